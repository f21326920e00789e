/*
 * Loads a semicolon-separated password file into in-memory ISMAccess entries and checks user
 * credentials against them. Each entry is stored either under its plain user:password key or, when
 * a global encryption setting read from Monitor is on, under the user name with a crypt hash
 * checked using the hash's own two-character salt. parsePassfile rebuilds all three collections
 * from disk, and it is rerun whenever the file's modification time differs from the time recorded
 * at the last load, so lookups see edits without a restart. changePassword rewrites a single line
 * on disk and then reparses. A volatile flag is raised around every read or rewrite so that the
 * unsynchronized getAllISMAccess can wait for a load to finish.
 */
package com.velvedex.ip.ismserver;

import java.io.File;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

/**
 * the passfile object
 *
 */
public final class Passfile implements Serializable
{
    /**
     * Used when encryption is off: the key is "user:password", so a lookup succeeds only when both
     * parts match exactly.
     */
    private final Hashtable fRegularPasswords;
    /**
     * Used when encryption is on: the key is the user name alone, and the ISMAccess password holds
     * the stored crypt hash.
     */
    private final Hashtable fCryptedPasswords;
    /**
     * Holds every parsed entry in file order, in either mode; it feeds getAllISMAccess and the
     * shutdown-user check.
     */
    private final Vector fISMAccess;
    private final File fFile;
    private final String fPathToPassfile;
    private final String fISM24 = "#ENCRYPTED-ISM 2.4"; // Header line marking a password file converted for ISM 2.4
    /**
     * File time recorded after each load; any mismatch with the file's current time triggers a
     * reparse before a lookup.
     */
    private long fLastModified;
    /**
     * Volatile so that the polling loop in getAllISMAccess, which runs without the object lock,
     * sees the change.
     */
    private volatile boolean fPassfileParsing; // Are we passfile parsing
    /**
     * SecureRandom used only to pick salt characters.
     */
    private Random m_RNG;
    /**
     * Exactly 64 characters, so nextInt(64) in getSalt can reach every index.
     */
    private final String SALT_CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789./";

    /**
     * Builds a two-character salt with each character drawn independently; two characters is also
     * the length that verification later reads back with substring(0, 2).
     */
    private char[] getSalt()
    {
        char[] salt =
            {
            SALT_CHARACTERS.charAt( m_RNG.nextInt( 64 ) ), SALT_CHARACTERS.charAt( m_RNG.nextInt( 64 ) )
        };
        return salt;
    }

    /**
     * create a new passfile object
     */
    public Passfile( String aPathToPassfile )
    {
        // Only sets up empty collections and reads nothing from disk; fLastModified starts at 0,
        // so the first lookup against an existing file finds a mismatch and loads it.
        fFile = new File( aPathToPassfile );
        fPathToPassfile = aPathToPassfile;
        fRegularPasswords = new Hashtable();
        fCryptedPasswords = new Hashtable();
        fISMAccess = new Vector();
        m_RNG = new SecureRandom();
    }

    /**
     * Whether or not the file exists
     *
     * @return true if the file object points to an exisiting file.
     * false if the file object does not point to an existing file
     */
    public final boolean exists()
    {
        return( fFile.exists() );
    }

    /**
     * the path to the passfile
     *
     * @return the path to the passfile
     */
    public final String getPath()
    {
        return( fPathToPassfile );
    }

    /**
     * read the specified passfile from the disk; errors are written to the error log
     */
    public final synchronized void parsePassfile()
    {
        // Raised before the collections are cleared, so a waiting getAllISMAccess does not copy a
        // half-built list.
        fPassfileParsing = true;

        String lUserName = null;

        String lLine = null;

        String[] parts = null;

        String[] parts2 = null;

        ISMAccess lISMAccess = null;

        ArrayList lFileContents = null;

        // Gets the file as a list of line strings; null means the read failed.
        lFileContents = UtilityFileFunction.GetFile( fPathToPassfile );

        lUserName = null;
        lLine = null;
        lISMAccess = null;

        // The collections are emptied before the null check, so after a failed read no user can
        // authenticate until a later load succeeds.
        fRegularPasswords.clear();

        fCryptedPasswords.clear();

        fISMAccess.clear();

        if( null == lFileContents )
        {
            UtilityErrorlog.Add( "Could not read from password file " + fPathToPassfile, 3 );

            fPassfileParsing = false;
            return;
        }

        Iterator i = lFileContents.iterator();

        lLine = null;

        try
        {
            while( i.hasNext() )
            {
                lLine = (String)i.next();

                // Skips lines shorter than two characters and lines starting with #, which
                // includes the ENCRYPTED header line.
                if( ( lLine.length() < 2 ) || lLine.startsWith( "#" ) )
                    continue;

                // Expected layout is credentials then access fields, e.g. "bob:pw;x;y" gives
                // ["bob:pw", "x", "y"]; parts[0] holds the credentials and the whole array goes to
                // setAccess.
                parts = UtilityStringFunction.Tokenise( lLine, ";" );

                if( 2 > parts.length )
                {
                    UtilityErrorlog.Add( "Line in password file is invalid " + lLine, 3 );

                    continue;
                }

                lLine = parts[0];

                parts2 = UtilityStringFunction.Tokenise( lLine, ":" );

                // The credentials must split into exactly two tokens on ':'; otherwise the line is
                // logged and skipped.
                if( 2 != parts2.length )
                {
                    UtilityErrorlog.Add( "Line in password file is invalid " + lLine, 3 );

                    continue;
                }

                lUserName = parts2[0];

                lISMAccess = new ISMAccess( parts2[0], parts2[1] );

                lISMAccess.setAccess( parts );

                // The setting is read once per line. In crypt mode a later line with the same user
                // name replaces the earlier one, while in plain mode only an identical
                // user:password pair does.
                if( true == Monitor.GetPasswordEncryption() )
                {
                    fCryptedPasswords.put( lUserName, lISMAccess );
                }
                else
                {
                    fRegularPasswords.put( ( parts2[0] + ":" + parts2[1] ), lISMAccess );
                }

                // Added in both modes, so this list can still hold entries that the maps have
                // collapsed as duplicates.
                fISMAccess.addElement( lISMAccess );
            }
        }
        catch( ArrayIndexOutOfBoundsException e )
        {
            // An index error stops the loop, and the entries read up to that point stay loaded.
            UtilityErrorlog.Add( "Error reading from password file : " + fPathToPassfile, e, 3 );
        }

        // Recorded even after an error, so the same file is not reparsed until it changes again.
        fLastModified = fFile.lastModified();

        // Runs on the freshly built list, so the shutdown user tracks the current file contents.
        validateShutdown();

        fPassfileParsing = false;
    }

    /**
     * get the method level access for the specified user if the username and password
     * match what is kept in the passfile.
     *
     * @param aUserName a String object containing the users username
     * @param aUserPassword a String object containing the users password
     * @return A ISMAccess object populated with the information from the
     * password file if the user authenticated sucessfully, null if not *
     */
    public final synchronized ISMAccess getISMAccess( String aUserName, String aUserPassword )
    {
        ISMAccess lISM = null;

        // The reload comes before the null checks, so even a rejected call picks up file changes;
        // parsePassfile is synchronized on this same object, which this thread already holds.
        if( fLastModified != fFile.lastModified() )
        {
            UtilityErrorlog.Add( "Passfile has changed, reloading...", 1 );

            parsePassfile();
        }

        if( ( null == aUserName ) || ( null == aUserPassword ) )
        {
            return( null );
        }

        // Plain mode is tried first, e.g. user "bob" with password "pw" looks up the key "bob:pw".
        lISM = (ISMAccess)fRegularPasswords.get( ( aUserName + ":" + aUserPassword ) );

        if( null != lISM )
        {
            // return the clone in order that the original stays safe from corruption
            return( (ISMAccess)lISM.clone() );
        }

        // The crypted map is the fallback, keyed by user name only.
        lISM = (ISMAccess)fCryptedPasswords.get( aUserName );

        if( null == lISM )
        {
            return( null );
        }

        String lK = lISM.getPassword();

        // The first two characters of the stored hash are its salt. Crypting the offered password
        // with that salt must reproduce the whole stored string for the check to pass.
        String lUserPassword = encryptForDisk( aUserPassword, lK.substring( 0, 2 ) );

        if( lK.equals( lUserPassword ) )
            return( (ISMAccess)lISM.clone() );

        return( null );
    }

    /**
     * get all the ISMAccess objects in the passfile
     *
     * @return a ISMAccess array of ISMAccess objects
     */
    public final ISMAccess[] getAllISMAccess()
    {
        // This method is not synchronized, so it can run while another thread is inside
        // parsePassfile; the loop below waits on the volatile flag instead.
        if( fLastModified != fFile.lastModified() )
        {
            UtilityErrorlog.Add( "Passfile has changed, reloading...", 1 );

            parsePassfile();
        }

        int ltimes = 0;

        // Polls every 10 ms, and ltimes counts milliseconds, so after 1000 polls (10000 ms) it
        // gives up and returns an empty array.
        while( true == fPassfileParsing )
        {
            try
            {
                Thread.currentThread();
                Thread.sleep( 10L );
            }
            catch( InterruptedException e )
            {
                // An interrupt is only logged, and the wait continues.
                UtilityErrorlog.Add( "Interrupted exception waiting for passfile  to be loaded object.", 3 );
            }

            ltimes += 10;

            if( ( ltimes ) == 10000 )
            {
                UtilityErrorlog.Add( "Timeout waiting for passfiel loading.", 3 );

                return( new ISMAccess[]
                {} );
            }
        }

        // Copies the list so that a concurrent reparse clearing fISMAccess cannot disturb the
        // enumeration; Vector.clone is shallow, so the array holds the shared ISMAccess objects,
        // not clones.
        Vector v = (Vector)fISMAccess.clone();

        ISMAccess[] lISMAccess = new ISMAccess[v.size()];

        int i = 0;

        Enumeration filteredEnum = v.elements();

        while( filteredEnum.hasMoreElements() )
        {
            lISMAccess[i] = (ISMAccess)filteredEnum.nextElement();

            i++;
        }

        return( lISMAccess );
    }

    /**
     * change the password
     *
     * @param aUserName a String object containing the users username
     * @param aOldPassword a String object containing the users old password
     * @param aNewPassword a String object containing the users new password
     * @return true if the users password was sucessfully changed, false if it was not
     */
    public final boolean changePassword( String aUserName, String aOldPassword, String aNewPassword )
    {
        ArrayList lFileContents = null;

        String[] parts = null;

        String[] parts2 = null;

        String lLine = null;

        String lUserPassword = null;

        String lActualUserName = null;

        // Works on the raw file lines rather than the maps, so comment lines and all other lines
        // are written back unchanged.
        fPassfileParsing = true;

        lFileContents = UtilityFileFunction.GetFile( fPathToPassfile );

        lUserPassword = null;
        lLine = null;
        lActualUserName = null;

        if( null == lFileContents )
        {
            UtilityErrorlog.Add( "Could not read from password file " + fPathToPassfile, 3 );

            fPassfileParsing = false;

            return( false );
        }

        // Acts on the first line whose user name matches and returns there; any later lines for
        // the same user stay untouched.
        for( int i = 0; i < lFileContents.size(); i++ )
        {
            lLine = (String)lFileContents.get( i );

            if( ( lLine.length() < 2 ) || lLine.startsWith( "#" ) )
                continue;

            parts = UtilityStringFunction.Tokenise( lLine, ";" );

            if( 2 > parts.length )
            {
                UtilityErrorlog.Add( "Line in password file is invalid " + lLine, 3 );

                continue;
            }

            parts2 = UtilityStringFunction.Tokenise( parts[0], ":" );

            if( 2 != parts2.length )
            {
                UtilityErrorlog.Add( "Line in password file is invalid " + lLine, 3 );

                continue;
            }

            lActualUserName = parts2[0];
            lUserPassword = parts2[1];

            if( lActualUserName.equals( aUserName ) )
            {
                if( true == Monitor.GetPasswordEncryption() )
                {
                    // Crypt the old password with the salt of the stored one and compare
                    String lK = lUserPassword;

                    // Verifies the old password the same way getISMAccess does, using the stored
                    // hash's first two characters as the salt.
                    String lOldCrypted = encryptForDisk( aOldPassword, lK.substring( 0, 2 ) );

                    if( !lK.equals( lOldCrypted ) )
                    {
                        UtilityErrorlog.Add( "Invalid password for user" + aUserName, 3 );

                        fPassfileParsing = false;

                        return( false );
                    }
                    // The new hash gets a fresh random salt, not the old one.
                    parts2[1] = encryptForDisk( aNewPassword );
                }
                else
                {
                    if( !lUserPassword.equals( aOldPassword ) )
                    {
                        UtilityErrorlog.Add( "Invalid password for user" + aUserName, 3 );

                        fPassfileParsing = false;

                        return( false );
                    }

                    // A ':' or ';' in a plain password would break the split on the next parse, so
                    // such a new password is refused.
                    if( ( -1 != aNewPassword.indexOf( ":" ) ) || ( -1 != aNewPassword.indexOf( ";" ) ) )
                    {
                        UtilityErrorlog.Add( "Invalid character in new password for user" + aUserName, 3 );

                        fPassfileParsing = false;

                        return( false );
                    }

                    parts2[1] = aNewPassword;
                }

                // cool line, lets save it
                String newline = parts2[0] + ":" + parts2[1] + lLine.substring( lLine.indexOf( ";" ) );

                // Replaces the line in place; e.g. "bob:old;x;y" becomes "bob:new;x;y", with
                // everything from the first ';' copied unchanged.
                lFileContents.remove( i );

                lFileContents.add( i, newline );

                UtilityFileFunction.PutFile( lFileContents, fPathToPassfile );

                // Cleared before calling parsePassfile, which raises and clears the flag itself.
                fPassfileParsing = false;

                // The reparse loads the new credentials into the maps and records the new file
                // time.
                parsePassfile();

                return( true );
            }
        }

        // No line matched the user name, so nothing is written.
        fPassfileParsing = false;

        return( false );
    }

    /**
     * Keeps the shutdown user set to an entry with total write access. If the current shutdown
     * user is listed with that access it is kept; otherwise the first such entry in file order
     * takes its place. If no entry has that access, the setting stays unchanged.
     */
    private void validateShutdown()
    {
        String lShutdownUserName = ShutdownManager.getShutdownUser();

        ISMAccess lISM = null;

        String lNonEmptyUserName = null;

        for( int i = 0; i < fISMAccess.size(); i++ )
        {
            lISM = (ISMAccess)fISMAccess.get( i );

            // The name from ShutdownManager is dereferenced here, so it must not be null.
            if( lShutdownUserName.equals( lISM.getUserName() ) && lISM.hasTotalWriteAccess() )
            {
                UtilityErrorlog.Add( "Using the shutdown user " + lISM.getUserName(), 1 );

                return;
            }
            else if( null == lNonEmptyUserName && lISM.hasTotalWriteAccess() )
            {
                lNonEmptyUserName = lISM.getUserName();
            }
        }

        if( null != lNonEmptyUserName )
        {
            UtilityErrorlog.Add( "Resetting the shutdown user to " + lNonEmptyUserName, 2 );

            ShutdownManager.setShutdownUser( lNonEmptyUserName );
        }
    }

    /**
     * Hashes with a fresh random salt; used for values written to disk.
     */
    private String encryptForDisk( String aCleartext )
    {
        char[] la = getSalt();

        return( encryptForDisk( aCleartext, la ) );
    }

    private String encryptForDisk( String aCleartext, char[] aChar )
    {
        return( encryptForDisk( aCleartext, new String( aChar ) ) );
    }

    /**
     * The salt string is passed straight to JCrypt.crypt; callers verifying a stored hash pass
     * that hash's first two characters.
     */
    private String encryptForDisk( String aCleartext, String aChar )
    {
        return( JCrypt.crypt( aCleartext, aChar ) );
    }

    /**
     * Converts a plain file to crypt form. It prepends the header, hashes the user name and the
     * password of every valid line with separate fresh salts, and writes the file back.
     */
    private boolean updatePassFileForISM24()
    {
        boolean lSuccess = false;

        fPassfileParsing = true;

        String[] parts = null;

        String[] parts2 = null;

        String lLine = null;

        ArrayList lFileContents = null;

        lFileContents = UtilityFileFunction.GetFile( fPathToPassfile );

        lLine = null;

        if( null == lFileContents )
        {
            UtilityErrorlog.Add( "Could not read from password file " + fPathToPassfile, 3 );

            fPassfileParsing = false;

            return( lSuccess );
        }

        String lNewUserName = null;

        String lNewPassword = null;

        try
        {
            // The inserted header starts with #, so the loop below skips it.
            lFileContents.add( 0, this.fISM24 );

            for( int i = 0; i < lFileContents.size(); i++ )
            {
                lLine = (String)lFileContents.get( i );

                if( ( lLine.length() < 2 ) || lLine.startsWith( "#" ) )
                    continue;

                parts = UtilityStringFunction.Tokenise( lLine, ";" );

                if( 2 > parts.length )
                {
                    UtilityErrorlog.Add( "Line in password file is invalid " + lLine, 3 );

                    continue;
                }

                lLine = parts[0];

                parts2 = UtilityStringFunction.Tokenise( lLine, ":" );

                if( 2 != parts2.length )
                {
                    UtilityErrorlog.Add( "Line in password file is invalid " + lLine, 3 );

                    continue;
                }

                lNewUserName = encryptForDisk( parts2[0] );

                lNewPassword = this.encryptForDisk( parts2[1] );

                parts2[0] = lNewUserName;
                parts2[1] = lNewPassword;

                // Keeps only the first field after the credentials, e.g. "bob:pw;x;y" becomes
                // "<hash>:<hash>;x".
                String newline = parts2[0] + ":" + parts2[1] + ";" + parts[1];

                lFileContents.remove( i );

                lFileContents.add( i, newline );
            }

            lSuccess = UtilityFileFunction.PutFile( lFileContents, fPathToPassfile );
        }
        catch( ArrayIndexOutOfBoundsException e )
        {
            lSuccess = false;

            UtilityErrorlog.Add( "Error reading from password file : " + fPathToPassfile, e, 3 );
        }

        fPassfileParsing = false;

        // Recorded after the write, so this write alone does not make the next lookup reparse.
        fLastModified = fFile.lastModified();

        return( lSuccess );
    }
}
