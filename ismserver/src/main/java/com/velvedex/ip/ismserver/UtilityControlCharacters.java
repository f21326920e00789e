package com.velvedex.ip.ismserver;

import java.io.Serializable;

/**
 * All methods are static and return a new string. The argument is never changed, since Java
 * strings are immutable.
 */
public final class UtilityControlCharacters implements Serializable {

    /**
     *  This functions transforms special character use to represent encoded chars
     *
     *@param  strIntoProcess  This parameter is the string that will be processed
     *@return                 The string with its %XX codes decoded, or null if the input is null
     */
    public static String Convert(String strIntoProcess) {
        int position = 0;
        String sCONVERTEDSTRING = null;

        if (strIntoProcess == null) {
            return null;
        }

        /*
         * first part of the function changes
         * %25 to __PERCENT__ so that it is not
         * decoded together with the other % codes.
         */
        int i = 0;
        // %25 is parked as a placeholder first. This way a literal percent is not taken as the
        // start of another code by the loop below, and it is not dropped either, because
        // ConvertCode has no entry for it. For example, "a%3Db%25c" becomes "a=b%c".
        while ((i = strIntoProcess.indexOf("%25")) != -1) {
            strIntoProcess = strIntoProcess.substring(0, i) + "__PERCENT__" + strIntoProcess.substring(i + 3);
        }
        // Each pass rescans from the start and replaces the first '%' together with the two
        // characters after it. A code that ConvertCode does not know is removed entirely.
        // A '%' with fewer than two characters after it is kept as a literal percent.
        while ((position = strIntoProcess.indexOf('%')) != -1) {
            if (position + 2 >= strIntoProcess.length()) {
                strIntoProcess = strIntoProcess.substring(0, position) + "__PERCENT__" + strIntoProcess.substring(position + 1);
                continue;
            }
            sCONVERTEDSTRING = ConvertCode(strIntoProcess.charAt(position + 1), strIntoProcess.charAt(position + 2));
            strIntoProcess = strIntoProcess.substring(0, position) + sCONVERTEDSTRING + strIntoProcess.substring(position + 3);
        }

        /*
         * turns the %25 placeholders into % characters.
         */
        while ((i = strIntoProcess.indexOf("__PERCENT__")) != -1) {
            strIntoProcess = strIntoProcess.substring(0, i) + "%" + strIntoProcess.substring(i + 11);
        }

        return strIntoProcess;
    }

    /**
     * Maps the two hex digits of a %XX code to the character they encode. Only upper-case digits
     * match, so "3d" gives nothing. Any pair not listed returns an empty string.
     */
    public static String ConvertCode(char First, char Second) {
        // ;
        if ('3' == First && 'B' == Second)
            return (";");
        // /
        else if ('2' == First && 'F' == Second)
            return ("/");

        // ?
        else if ('3' == First && 'F' == Second)
            return ("?");

        // :
        else if ('3' == First && 'A' == Second)
            return (":");

        // @
        else if ('4' == First && '0' == Second)
            return ("@");

        // =
        else if ('3' == First && 'D' == Second)
            return ("=");

        // &
        else if ('2' == First && '6' == Second)
            return ("&");

        // <
        else if ('3' == First && 'C' == Second)
            return ("<");

        // >
        else if ('3' == First && 'E' == Second)
            return (">");

        // "
        else if ('2' == First && '2' == Second)
            return ("\"");

        // #
        else if ('2' == First && '3' == Second)
            return ("#");

        // {
        else if ('7' == First && 'B' == Second)
            return ("{");

        // }
        else if ('7' == First && 'D' == Second)
            return ("}");

        // |
        else if ('7' == First && 'C' == Second)
            return ("|");

        // \
        else if ('5' == First && 'C' == Second)
            return ("\\");

        // ^
        else if ('5' == First && 'E' == Second)
            return ("^");

        // ~
        else if ('7' == First && 'E' == Second)
            return ("~");

        // [
        else if ('5' == First && 'B' == Second)
            return ("[");

        // ]
        else if ('5' == First && 'D' == Second)
            return ("]");

        // `
        else if ('6' == First && '0' == Second)
            return ("`");

        // !
        else if ('2' == First && '1' == Second)
            return ("!");

        // £
        else if ('A' == First && '3' == Second)
            return ("£");

        // $
        else if ('2' == First && '4' == Second)
            return ("$");

        // (
        else if ('2' == First && '8' == Second)
            return ("(");

        // )
        else if ('2' == First && '9' == Second)
            return (")");

        // ¬
        else if ('A' == First && 'C' == Second)
            return ("¬");

        // '
        else if ('2' == First && '7' == Second)
            return ("'");

        // ¦
        else if ('A' == First && '6' == Second)
            return ("¦");

        // +
        else if ('2' == First && 'B' == Second)
            return ("+");

        // ,
        else if ('2' == First && 'C' == Second)
            return (",");

        // space
        else if ('2' == First && '0' == Second)
            return (" ");

        else
            return ("");

    }

    /**
     *  This functions detertiens if a string contains special characters that change a string, these special characters are used in strings for MICS Profiles
     *
     *@param  strIntoProcess  This parameter is the string that will be processed
     *@return                 This will return true if the string contains special characters
     */
    public static boolean ContainsSpecialChars(String strIntoProcess) {
        // strIntoProcess must not be null. Matching is case-sensitive, so "%3d" does not count.
        if (strIntoProcess.indexOf("%26") == -1 && strIntoProcess.indexOf("%3D") == -1)
            return false;
        else
            return true;
    }

    /**
     *  This method finds the encoded special characters %26 and %3D in strings and replaces them with tokens.
     *
     *@param  strIntoProcess  The string to process
     *@return                 The string with the special characters replaced by tokens
     */
    public static String ConvertSpecialChars(String strIntoProcess) {
        int position = 0;
        String tmpStr = strIntoProcess;

        // A string without %26 or %3D comes back as the same object.
        if (false == ContainsSpecialChars(strIntoProcess))
            return strIntoProcess;

        // The tokens contain no '%', so Convert passes them through unchanged, and
        // RemoveSpecialChars can later turn them into & and =. For example, "a%26b%3Dc" becomes
        // "a__AMPASAND__b__EQUALS__c" and then "a&b=c".
        while ((position = tmpStr.indexOf("%26")) != -1)
            tmpStr = tmpStr.substring(0, position) +
                    "__AMPASAND__" +
                    tmpStr.substring(position + 3);

        while ((position = tmpStr.indexOf("%3D")) != -1)
            tmpStr = tmpStr.substring(0, position) +
                    "__EQUALS__" +
                    tmpStr.substring(position + 3);

        return tmpStr;
    }

    /**
     *  Put back special chars in string after conversion, turning the tokens into & and =.
     *
     *@param  strIntoProcess  The string to process
     *@return                 The string with the tokens replaced by the special characters
     */
    public static String RemoveSpecialChars(String strIntoProcess) {
        int position = 0;
        String tmpStr = strIntoProcess;

        // 12 and 10 are the lengths of the two tokens being removed.
        while ((position = tmpStr.indexOf("__AMPASAND__")) != -1)
            tmpStr = tmpStr.substring(0, position) + "&" + tmpStr.substring(position + 12);

        while ((position = tmpStr.indexOf("__EQUALS__")) != -1)
            tmpStr = tmpStr.substring(0, position) + "=" + tmpStr.substring(position + 10);

        return tmpStr;
    }

    /**
     * Encodes every character listed in CHARACTER_ARRAY as its %XX code, and '%' itself as %25.
     * For example, "a&b%" becomes "a%26b%25".
     */
    public static String InverseConvert(String strCharConvert) {
        char CHARACTER_ARRAY[] = {  '&', '=', ',', '+', '¦', '\'', '¬', ')', '(', '$', '£', '!', '`', ']', '[', '~', '^', '\\', '|',
                                    '}', '{', '#', '"', '>', '<', '@', ':', '?', '/', ';', ' ' };

        // Must stay the same length and order as CHARACTER_ARRAY. Entry i is the code for
        // character i, and the loop bound is taken from this array.
        String ENCODED_CHARACTER_ARRAY[] =
        { "%26", "%3D", "%2C", "%2B", "%A6", "%27", "%AC", "%29", "%28", "%24", "%A3", "%21", "%60", "%5D", "%5B", "%7E", "%5E",
                "%5C", "%7C", "%7D", "%7B", "%23", "%22", "%3E", "%3C", "%40", "%3A", "%3F", "%2F", "%3B", "%20" };

        int iArrPosition = 0, iPosition = 0;

        /*
         * first part of the function changes
         * % to __PERCENT__ to be able to convert
         * all % chars without unconverting
         * exiting %26, etc. in strCharConvert.
         * then these are converted back to %25
         * when the function is done.
         */
        while ((iPosition = strCharConvert.indexOf("%")) != -1) {
            strCharConvert = strCharConvert.substring(0, iPosition) + "__PERCENT__" + strCharConvert.substring(iPosition + 1);
        }

        // The codes produced contain only '%', digits and A-F, and none of these is in
        // CHARACTER_ARRAY. So a character that has been encoded is not encoded again by a later
        // entry.
        for (int i = 0; i < ENCODED_CHARACTER_ARRAY.length; ++i) {
            while ((iArrPosition = strCharConvert.indexOf(CHARACTER_ARRAY[i])) != -1) {
                strCharConvert = strCharConvert.substring(0, iArrPosition) + ENCODED_CHARACTER_ARRAY[i] + strCharConvert.substring(iArrPosition + 1);
            }
        }

        /*
         * returns the %25 back again.
         */
        while ((iPosition = strCharConvert.indexOf("__PERCENT__")) != -1) {
            strCharConvert = strCharConvert.substring(0, iPosition) + "%25" + strCharConvert.substring(iPosition + 11);
        }
        return strCharConvert;
    }

    /**
     * inputString must not be null. Every backslash is doubled first, then a backslash is put
     * before every quote. The backslashes go first so that the ones added before quotes are not
     * doubled. For example, a'b\c becomes a\'b\\c.
     */
    public static String EscapeSingleQuote(String inputString) {
        if ((inputString.indexOf("\\") != -1) || (inputString.indexOf("'") != -1)) {
            inputString = convert(convert(inputString, "\\\\", "\\"), "\\'", "'");
        }
        return inputString;
    }

    /**
     * Accepts null. Turns each \\ into \ and then each \' into '.
     */
    public static String UnescapeSingleQuote(String inputString) {
        if (inputString == null) {
            return null;
        }
        if ((inputString.indexOf("\\\\") != -1) || (inputString.indexOf("\\'") != -1)) {
            inputString = convert(convert(inputString, "\\", "\\\\"), "'", "\\'");
        }
        return inputString;
    }

    /**
     * Replaces every replaceString with escapeString. The search resumes after the inserted text,
     * so that text is not scanned again. This is what lets escapeString contain replaceString, as
     * when one backslash becomes two.
     */
    private static String convert(String inputString, String escapeString, String replaceString) {
        int indOfStr = 0;
        int index = 0;
        do {
            indOfStr = inputString.indexOf(replaceString, index);
            if (indOfStr != -1) {
                inputString = inputString.substring(0, indOfStr) + escapeString + inputString.substring(indOfStr + replaceString.length(), inputString.length());
                index = indOfStr + escapeString.length();
            }
        } while (indOfStr != -1);

        return inputString;
    }
}
