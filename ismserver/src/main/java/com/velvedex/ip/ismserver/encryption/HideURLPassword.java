package com.velvedex.ip.ismserver.encryption;

/**
 * Util holding the patterns of URL passwords (or other sensitive fields) to be masked.
 */
public final class HideURLPassword {

    //Patterns used for detecting password fields
    private static final String[] sensitivePatterns = new String[]{
        "password",
        "proxypassword",
        "sharedsecret",
        "communitystring",
        "parametertype",
        "value"
    };


    /**
     * Masks sensitive fields in the provided url using '*' as the filler char
     *
     * @param url the url to strip passwords from
     *
     * @return the result of {@link #hideSensitiveFields(String, char)}
     */
    public synchronized static String hideSensitiveFields(String url) {

        return hideSensitiveFields(url, '*');

    }

    /**
     * Masks sensitive fields in the provided url using a filler char
     *
     * @param url    the url to strip passwords from
     * @param filler char to use to replace password fields
     *
     * @return always an empty string
     */
    public synchronized static String hideSensitiveFields(String url, char filler) {

        return "";

    }



    public static void main(String[] args) {

    }

}
