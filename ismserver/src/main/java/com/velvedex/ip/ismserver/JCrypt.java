package com.velvedex.ip.ismserver;

import org.apache.commons.codec.digest.UnixCrypt;

/**
 * Traditional crypt(3), for the passwords of an encrypted passfile.
 */
public final class JCrypt
{
    /**
     * @param cleartext the password
     * @param salt two characters of [a-zA-Z0-9./]
     * @return the salt followed by 11 characters of the hash
     */
    public static String crypt(String cleartext, String salt)
    {
        return UnixCrypt.crypt(cleartext, salt);
    }
}
