/*
 * Static helpers for the server's string handling: splitting text into tokens, building file paths
 * from the home directory and separator that Monitor reports, and parsing "name=value&..." input
 * into parallel name and value lists or a Hashtable with lower-cased keys. They also convert
 * between arrays, Vectors and ArrayLists, pad and truncate display lists, and escape characters
 * for HTML output. No state is held, so the methods can be called in any order. Several build on
 * others: ParseString uses Tokenise, populateHashtable uses SetNameValuePairs and Empty, and
 * ConvertReportValue uses ConvertSignToHTML.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public final
class UtilityStringFunction implements Serializable {

	/**
	 * Given the desired position, extract the token.
	 * 
	 * @param s
	 *            the target string.
	 * @param which
	 *            the position we are after (Numbered from 1 to n).
	 * @param delim
	 *            the desired delimiter.
	 */
	public static
	String ParseString( String s, int which, String delim ) {
		if (null == s) {
			return null;
		}
		// Tokenise never returns empty tokens, so positions count only non-empty fields: "a,,b"
		// with "," gives "b" for position 2. A position of 0 or less indexes outside the array and
		// throws.
		String tokens[] = Tokenise( s, delim );
		if (which > tokens.length) {
			return null;
		}
		return tokens[which - 1];
	}

	/**
	 * Joins home, "ism", "profiles", "active" or "inactive", and name plus ".xml" with the
	 * platform separator; with home "/opt/n", separator '/', name "p1" and active true the result
	 * is "/opt/n/ism/profiles/active/p1.xml".
	 */
	public static
	String BuildPath( String name, boolean active ) {
		String status = null;
		String path = null;
		String full = null;

		char slash = Monitor.GetSeparator();

		if (true == active) {
			status = "active";
		} else {
			status = "inactive";
		}

		path = Monitor.GetNChome();

		full = path + slash + "ism" + slash + "profiles" + slash + status
		+ slash + name + ".xml";

		return full;
	}

	/**
	 * Return the correctly formatted path-name string.
	 * 
	 * @param type
	 *            one of profile, data etc.
	 * @param name
	 *            the name of the file you are creating.
	 * @return <code>String</code> a correctly formatted path-name.
	 */
	public static
	String BuildPath( String type, String name ) {
		String path = null;
		String full = null;
		String ism = null;

		char slash = Monitor.GetSeparator();

		path = Monitor.GetNChome();

		ism = path + slash + "ism";

		// Unlike the profile overload, no extension is appended, so name must carry its own.
		full = ism + slash + type + slash + name;

		return full;
	}

	public static
	String QuotesToHtml( String target ) {
		int loc = 0;
		String OUT = null;

		if (null == target) {
			return null;
		}
		if (target.equals( "" )) {
			return target;
		}
		// Every double quote becomes &quot;, e.g. say "hi" gives say &quot;hi&quot;; rescanning
		// from 0 ends because &quot; holds no quote.
		loc = target.indexOf( '\"', 0 );

		// Only the first quote is replaced here; the loop below rescans the growing string for the
		// rest.
		if (loc != -1) {
			OUT = target.substring( 0, loc );
			OUT += "&quot;";
			OUT += target.substring( loc + 1 );

			loc = 0;

			while (-1 != (loc = OUT.indexOf( '\"', 0 ))) {
				OUT = OUT.substring( 0, loc ) + "&quot;" + OUT.substring( loc + 1 );
			}

			return OUT;
		}
		return target;
	}

	public static
	void SetNameValuePairs( String input, ArrayList names, ArrayList values ) {
		String s = null;
		StringTokenizer t = null;

		if (null == input) {
			return;
		}
		// Both '=' and '&' are delimiters, so tokens alternate name and value and empty fields
		// vanish. Empty is therefore checked before a value is taken, or the next name would be
		// read as this value. For example "a=1&b=&c=2" gives tokens a,1,b,c,2 and yields names
		// a,b,c with values "1","","2".
		t = new StringTokenizer( input, "=&" );

		try {
			while (true == t.hasMoreTokens()) {
				s = t.nextToken();
				names.add( s );
				if (false == Empty( input, s )) {
					s = t.nextToken();
					s = s.replace( '+', ' ' );
					s = UtilityControlCharacters.Convert( s );
					s = UtilityControlCharacters.RemoveSpecialChars( s );
					values.add( s );
				} else {
					values.add( "" );
				}
			}
		} catch (NoSuchElementException e) {
			// A final name with no token after it, as in "a=1&b" or "a=1&b=", makes nextToken
			// throw after the name is stored; adding "" keeps the two lists the same length.
			values.add( "" );
		}
	}

	public static
	boolean Empty( String input, String seek ) {
		// Looks for a name with an empty value as literal text, either at the start ("b=&...") or
		// after an ampersand ("...&b=&..."). A trailing "b=" matches neither, since no '&'
		// follows, and falls to the caller's exception path.
		if (input.indexOf( seek ) == 0
		&& input.startsWith( seek + "=&" )) {
			return true;
		}
		if ((input.indexOf( "&" + seek + "=&" ) != -1)) {
			return true;
		}
		return false;
	}

	public static
	int GetInteger( String text ) {
		int value = 0;

		try {
			// Any unparseable text, including null, gives -1, which callers cannot tell apart from
			// a parsed "-1".
			value = Integer.parseInt( text );
		} catch (NumberFormatException e) {
			return -1;
		}
		return value;
	}

	public static
	long GetLong( String text ) {
		long value = 0L;

		try {
			// Same -1 convention as GetInteger; a null text also ends in NumberFormatException
			// here.
			value = new Long( text ).longValue();
		} catch (NumberFormatException e) {
			return -1L;
		}
		return value;
	}

	public static
	int GetTokenIndex( String token, String t[] ) {
		if (null == token || null == t) {
			return -1;
		}
		int i = 0;

		// Returns the first position whose entry equals token; entries of t must be non-null,
		// since equals is called on them.
		for (i = 0; i < t.length; i++) {
			if (t[i].equals( token )) {
				return i;
			}
		}
		return -1;
	}

	public static
	String[] listToArray( ArrayList list ) {

		if (list == null) {
			return null;
		}
		// Every element must be a String, or toArray throws ArrayStoreException.
		return (String[]) list.toArray( new String[list.size()] );

	}

	public static
	String[] VectorToArray( Vector list ) {
		String list_as_array[] = new String[list.size()];

		for (int i = 0; i < list_as_array.length; i++) {
			// Each element is cast to String, so any other type throws ClassCastException.
			list_as_array[i] = (String) list.elementAt( i );
		}

		return list_as_array;
	}

	public static
	Vector ArrayToVector( Object[] origArray ) {
		Vector v = new Vector( origArray.length );
		for (int i = 0; i < origArray.length; i++) {
			v.addElement( origArray[i] );
		}

		return v;
	}

	public static
	ArrayList arrayToList( String o[] ) {

		ArrayList list = new ArrayList( o.length );

		for (int i = 0; i < o.length; i++) {
			list.add( o[i] );
		}

		return list;
	}

	public static
	String SetSeparator( String parameter ) {
		if (null == parameter) {
			return null;
		}
		// When the separator is not '/', every forward slash becomes a backslash, e.g. "ism/data"
		// becomes "ism\data".
		if (Monitor.GetSeparator() == '/') {
			return parameter;
		} else {
			return parameter.replace( '/', '\\' );
		}
	}

	public static
	String[] PutFirstInStringArray( String var[], String first_element ) {
		ArrayList t = null;

		if (null == var) {
			return null;
		}
		if (null == first_element || first_element.equals( "" )) {
			return var;
		}
		// A null, blank or absent first_element returns the very array passed in. Otherwise a new
		// array is built, e.g. {"a","b","c"} with "c" gives {"c","a","b"}; ArrayList.remove drops
		// only the first equal entry, so a duplicate stays in place.
		if (-1 == UtilityStringFunction.GetTokenIndex( first_element, var )) {
			return var;
		}

		t = UtilityStringFunction.arrayToList( var );
		t.remove( first_element );
		t.add( 0, first_element );

		return UtilityStringFunction.listToArray( t );
	}

	public static
	void SortStrings( String s[] ) {
		int i = 0;
		int x = 0;
		String temp = null;

		// In-place exchange sort, quadratic in length and ordered by compareTo, so it is
		// case-sensitive: "Zeta" sorts before "alpha". Null entries throw.
		for (i = 0; i < s.length - 1; i++) {
			for (x = i + 1; x < s.length; x++) {
				if (s[i].compareTo( s[x] ) > 0) {
					temp = s[i];
					s[i] = s[x];
					s[x] = temp;
				}
			}
		}

	}

	public static
	String Replace( String input, char c ) {
		// Only the input's length is used: "abc" with '*' gives "***".
		char x[] = new char[input.length()];
		String t = null;

		for (int i = 0; i < input.length(); i++) {
			x[i] = c;
		}

		t = new String( x );
		return t;
	}


	public static
	String replaceNonAlpha( String input ) {
		// Each character that is not a letter or digit becomes '_' and the length is kept: "a-b c"
		// gives "a_b_c".
		char x[] = new char[input.length()];
		String t = null;
		char c;

		for (int i = 0; i < input.length(); i++) {
			c = input.charAt( i );
			if (true == Character.isLetterOrDigit( c )) {
				x[i] = c;
			} else {
				x[i] = '_';
			}
		}

		t = new String( x );
		return t;
	}

	/**
	 * Goes through "__TEMP__" before putting in after; Replace resumes past each substitution, so
	 * inserted text is never matched again.
	 */
	public static
	String[] ReplaceString( String var[], String orig, String after ) {

		int i = 0;
		String s[] = new String[var.length];

		for (i = 0; i < var.length; i++) {
			s[i] = Replace( var[i], orig, "__TEMP__" );
			s[i] = Replace( s[i], "__TEMP__", after );
		}
		return s;
	}

	/**
	 * Resumes scanning after each inserted outString, so outString may contain inString.
	 */
	private static
	String Replace( String input, String inString, String outString ) {
		int index = 0;
		int from = 0;
		int length = inString.length();
		String output = null;

		if (input == null || inString == null || outString == null) {
			return null;
		}

		output = input;

		// Replacing "X" with "YY" in "aXbX": the match at 1 gives "aYYbX" and from becomes 3, past
		// the inserted text; the match at 4 gives "aYYbYY", and the search from 6 ends. Both
		// branches build the same string; the first covers only a match at the very end.
		while (-1 != (index = output.indexOf( inString, from ))) {
			if (index + length == output.length()) {
				output = output.substring( 0, index );
				output = output + outString;
			} else {
				output = output.substring( 0, index ) + outString + output.substring( index + length );
			}
			from = index + outString.length();
		}

		return output;
	}

	public static
	String RemoveChar( String input, char c ) {
		// Keeps every other character in order: "a-b-c" with '-' gives "abc".
		char list[] = input.toCharArray();
		String temp = "";

		for (int i = 0; i < list.length; i++) {
			if (list[i] != c) {
				temp = temp + list[i];
			}
		}
		return temp;
	}

	public static
	boolean ContainsIgnoreCase( String seek, String in ) {

		if (null == seek || null == in) {
			return false;
		}

		int length = seek.length(); // put this in to save computation.
		// windowCount is the number of start positions where seek fits inside in; it is zero or
		// negative when seek is longer, so the loop is skipped and false returned.
		int windowCount = in.length() - length + 1;
		String hold = null;

		if (seek.equalsIgnoreCase( in )) {
			return true;
		}
		// Each window is compared without regard to case: "AB" in "xaby" matches the window "ab"
		// at 1. An empty seek matches the first empty window and gives true.
		for (int i = 0; i < windowCount; i++) {
			hold = in.substring( i, i + length );
			if (hold.equalsIgnoreCase( seek )) {
				return true;
			}
		}
		return false;
	}

	public static
	void InitialiseStringArray( String s[], String value ) {
		if (null == s) {
			return;
		}
		for (int i = 0; i < s.length; i++) {
			s[i] = value;
		}
	}

	public static
	String[] AddStringToArray( String array[], String element ) {
		// If element is present, its last occurrence is removed before it goes to index 0, so
		// {"a","b"} with "b" gives {"b","a"} and {"x"} with "y" gives {"y","x"}; earlier
		// duplicates remain. A null array throws in arrayToList.
		ArrayList t = UtilityStringFunction.arrayToList( array );

		if (true == t.contains( element )) {
			int index = t.lastIndexOf( element );

			t.remove( index );
		}
		t.add( 0, element );
		return UtilityStringFunction.listToArray( t );
	}

	public static
	String PadSpaceBefore( String text, int size ) {
		int diff = 0;
		String pad = null;

		// Right-aligns by prefixing spaces: "7" at size 3 gives "  7". Text already at or over
		// size is returned as is and never cut.
		diff = size - text.length();
		if (diff < 1) {
			return text;
		}

		pad = BuildSpaceString( diff );

		return pad + text;
	}

	/**
	 * Pads every entry with leading spaces up to the longest entry's length.
	 * 
	 * @param list
	 *            the strings to pad in place.
	 */
	public static
	void PadSpaceBefore( String list[] ) {

		// Entries must be non-null; an empty array is left as is.
		int length = GetLongestLength( list );

		for (int i = 0; i < list.length; i++) {
			list[i] = PadSpaceBefore( list[i], length );
		}
	}

	public static
	String PadSpaceAfter( String text, int size ) {
		int diff = 0;
		String pad = null;

		// Left-aligns by appending spaces: "ab" at size 4 gives "ab  ".
		diff = size - text.length();
		if (diff < 1) {
			return text;
		}

		pad = BuildSpaceString( diff );

		return text + pad;
	}

	public static
	String[] AddSpace( String list[] ) {
		String rehash[] = null;
		int longest = GetLongestLength( list );

		// The clone leaves the caller's array unpadded; every copy is padded to the longest
		// entry's length.
		rehash = list.clone();

		for (int i = 0; i < list.length; i++) {
			rehash[i] = PadSpaceAfter( rehash[i], longest );
		}

		return rehash;
	}

	private static
	String BuildSpaceString( int diff ) {
		String pad = "";

		for (int i = 0; i < diff; i++) {
			pad = pad + " ";
		}
		return pad;
	}


	public static
	String[] ConvertSignToHTML( String[] list ) {
		String input[] = new String[list.length];

		for (int i = 0; i < input.length; i++) {
			input[i] = ConvertSignToHTML( list[i] );
		}

		return input;
	}

	public static
	String ConvertSignToHTML( String input ) {

		// Each character goes through convertHTML, so "a<b!" gives "a&lt;b&#033;" and other
		// characters pass through unchanged.
		char char_array[] = input.toCharArray();
		String hold = "";

		for (int i = 0; i < char_array.length; i++) {
			hold = hold + convertHTML( char_array[i] );
		}

		return hold;
	}

	public static
	String convertHTML( char input ) {

		switch (input) {
			case '!':
				return "&#033;";
			case '>':
				return "&gt;";
			case '<':
				return "&lt;";
		}

		return "" + input;
	}

	public static
	void AddUnique( ArrayList unique, String array[] ) {
		// Entries are appended in array order and skipped when already present, so duplicates
		// within array are dropped as well: {"a"} with {"b","a","b"} becomes {"a","b"}.
		for (int i = 0; i < array.length; i++) {
			if (!unique.contains( array[i] )) {
				unique.add( array[i] );
			}
		}
	}

	public static
	String[] Tokenise( String line, String delim ) {

		String o[] = null;

		int n = 0;
		// Each character of delim is a separate delimiter and runs of them count as one, so "a,,b"
		// with "," gives {"a","b"}. countTokens sizes the array before the tokens are read.
		StringTokenizer t = new StringTokenizer( line, delim );

		o = new String[t.countTokens()];
		while (t.hasMoreTokens()) {
			o[n++] = t.nextToken();
		}
		return o;
	}



	/**
	 * The HTML conversion runs first, so the arrow prefix is matched as " -&gt; " (7 chars), not "
	 * -> ".
	 */
	public static
	String ConvertReportValue( String value ) {
		value = ConvertSignToHTML( value );
		int start = 0;

		StringBuffer s = new StringBuffer( value.length() );

		if (value.startsWith( " -&gt; " )) {
			start = 7;
			s.append( " -&gt; " );
		}
		char array[] = value.toCharArray();
		// The guard skips capitalising when nothing follows the prefix, as for "" or a bare "
		// -&gt; ".
		if (array.length >= start + 1) {
			array[start] = Character.toUpperCase( array[start] );
		}
		// A space goes between a lowercase letter and the uppercase one after it: "freeMemory"
		// gives "Free Memory", and " -> diskUsed" gives " -&gt; Disk Used".
		for (int i = start; i < array.length; i++) {
			s.append( array[i] );
			if (i > 0 && i < (array.length - 1)) {
				// split camel case words with a space
				if (Character.isLowerCase( array[i] ) && Character.isUpperCase( array[i + 1] )) {
					s.append( ' ' );
				}
			}
		}
		return s.toString();
	}

	public static
	String[] ConvertReportValue( String[] values ) {
		String outcome[] = new String[values.length];

		for (int i = 0; i < values.length; i++) {

			outcome[i] = ConvertReportValue( values[i] );
		}
		return outcome;
	}

	public static
	String[] ContractValues( String input[] ) {
		String outcome[] = new String[input.length];
		int i = 0;
		int n = input.length;

		for (i = 0; i < n; i++) {
			// Text from the last '-' on is dropped only when that '-' sits at index 2 or later:
			// "disk-01" gives "disk", while "a-b" and "-x" are kept whole.
			int k = input[i].lastIndexOf( '-' );
			if (k > 1) {
				outcome[i] = input[i].substring( 0, k );
			} else {
				outcome[i] = input[i];
			}
		}
		return outcome;
	}

	public static
	String[] ConvertDVCValue( String[] values ) {
		String outcome[] = new String[values.length];

		for (int i = 0; i < values.length; i++) {
			outcome[i] = ConvertReportValue( values[i] );

			// Capitalises the first character of the converted value, which is a space and stays
			// unchanged when the arrow prefix is present; an empty entry throws
			// StringIndexOutOfBoundsException.
			char a = Character.toUpperCase( outcome[i].charAt( 0 ) );
			outcome[i] = "" + a + outcome[i].substring( 1 );
		}

		return outcome;
	}

	public static
	boolean ArrayContainsString( String[] source, String sought ) {
		int index = -1;

		index = GetTokenIndex( sought, source );

		if (-1 == index) {
			return false;
		}

		return true;
	}

	public static
	String[] ConcatArrays( String[] array1, String[] array2 ) {


		// The entries of array1 come first, then those of array2, each in order; neither array may
		// be null.
		String outcome[] = new String[array1.length + array2.length];

		for (int i = 0; i < array1.length; i++) {
			outcome[i] = array1[i];
		}

		for (int i = array1.length; i < outcome.length; i++) {
			outcome[i] = array2[i - array1.length];
		}

		return outcome;
	}

	/**
	 * Remove elements that match s.
	 */
	public static
	String[] RemoveStringFromArray( String a[], String s ) {

		ArrayList array = new ArrayList();

		for (int i = 0; i < a.length; i++) {
			// Every entry equal to s is dropped, not just the first; a null s removes nothing,
			// while a null entry throws.
			if (!a[i].equals( s )) {
				array.add( a[i] );
			}
		}

		return listToArray( array );
	}

	public static
	int GetLongestLength( String array[] ) {

		// An empty array gives 0; entries must be non-null.
		int biggest = 0;

		for (int i = 0; i < array.length; i++) {
			if (array[i].length() > biggest) {
				biggest = array[i].length();
			}
		}

		return biggest;
	}

	public static
	String[] truncateListForImages( String list[], int MAX_CHARACTERS ) {
		if (null == list) {
			return null;
		}

		int length = list.length;
		String outcome[] = new String[length];

		for (int i = 0; i < length; i++) {
			// Entries of MAX_CHARACTERS or more are cut to that many characters: "abcdef" with 4
			// gives "abcd".
			if (list[i].length() < MAX_CHARACTERS) {
				outcome[i] = list[i];
			} else {
				outcome[i] = list[i].substring( 0, MAX_CHARACTERS );
			}
		}
		return outcome;
	}

	public static
	String[] truncateList( String list[], int MAX_CHARACTERS ) {

		if (null == list) {
			return null;
		}

		int length = list.length;
		String outcome[] = new String[length];

		for (int i = 0; i < length; i++) {

			// For entries containing '/', only the last path segment is kept: "/a/b/c" gives "c".
			// A trailing slash uses the segment before it ("/a/b/" gives "b"), and a leading " ->
			// " is put back in front (" -> /x/y" gives " -> y").
			int index = list[i].lastIndexOf( '/' );

			if (index == -1) {
				if (list[i].length() < MAX_CHARACTERS)
					outcome[i] = list[i];
				else
					outcome[i] = list[i].substring( 0, MAX_CHARACTERS );
			} else {
				// set a quick way to check this at the begining.

				boolean point = list[i].startsWith( " -> " );

				if (list[i].length() - 1 == index) {
					int new_index = list[i].lastIndexOf( '/', index - 1 );
					// When the trailing slash is the only one, as in "dir/" or "/", the whole
					// entry is kept before the length cut.
					if (new_index == -1) {
						outcome[i] = list[i];
					} else if (point)
						outcome[i] = " -> " + list[i].substring( new_index + 1, index );
					else
						outcome[i] = list[i].substring( new_index + 1, index );
				} else {
					if (point) {
						outcome[i] = " -> " + list[i].substring( index + 1 );
					} else {
						outcome[i] = list[i].substring( index + 1 );
					}
				}
				// The cut comes after the prefix is restored, so " -> " counts toward
				// MAX_CHARACTERS.
				if (outcome[i].length() >= MAX_CHARACTERS) {
					outcome[i] = outcome[i].substring( 0, MAX_CHARACTERS );
				}
			}
		}
		return outcome;
	}

	/**
	 * Takes a "name=value&amp;..." string and puts the values in a Hashtable
	 * for quick searching, keyed by lower-cased name.
	 * 
	 * @see UtilityStringFunction#SetNameValuePairs(String, ArrayList,
	 *      ArrayList)
	 */
	public static
	Hashtable populateHashtable( String nameValue ) {
		Hashtable table = new Hashtable();
		String key = null;
		Object value = null;
		ArrayList name = new ArrayList();
		ArrayList values = new ArrayList();

		UtilityStringFunction.SetNameValuePairs( nameValue, name, values );

		// Keys are lower-cased, so "Name" and "name" share one entry and the later value wins;
		// null input yields an empty table. A size mismatch is logged at level 3 and null is
		// returned.
		if (name.size() != values.size()) {
			UtilityErrorlog.Add( "Names and values are inconsistent " + nameValue, 3 );

			return null;
		}

		Iterator keyIt = name.iterator();
		Iterator it = values.iterator();

		while (keyIt.hasNext()) {
			key = (String) keyIt.next();
			value = it.next();
			table.put( key.toLowerCase(), value );
		}

		return table;
	}

	public static
	String removeExtraSpaces( String input ) {
		StringBuffer out = new StringBuffer();
		StringTokenizer tokens = new StringTokenizer( input );

		// Splits on the default whitespace set (space, tab, newline, carriage return, form feed)
		// and rejoins with single spaces, then drops the last space: "  a \t b " gives "a b", and
		// all-whitespace input gives "".
		while (tokens.hasMoreTokens()) {
			out.append( tokens.nextToken() + " " );
		}
		if (out.length() != 0)
			out.deleteCharAt( out.length() - 1 );
		return out.toString();
	}


}
