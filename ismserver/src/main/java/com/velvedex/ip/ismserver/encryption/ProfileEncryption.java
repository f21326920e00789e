/*
 * Resolves the server's profile security mode once, when the class is first initialized, from the
 * "encryption" property, and logs which mode is active. It then offers mode checks and per-field
 * transforms for profile XML elements. A field counts as secret through its "crypt" attribute.
 * encrypt and decrypt Base64 encode and decode text, and the two array methods apply them element
 * by element to nodes whose crypt attribute is "true".
 */
package com.velvedex.ip.ismserver.encryption;

import com.velvedex.ip.ismserver.Base64Codec;
import com.velvedex.ip.ismserver.Monitor;
import com.velvedex.ip.ismserver.UtilityErrorlog;
import com.velvedex.ip.ismserver.UtilityXML;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * This class is used for encrypting and decrypting profile field values.
 * It is also used as an utility class to check whether a value is
 * considered secret or not.
 */
public final class ProfileEncryption {

    public static final int PLAINTEXT_MODE = 0;

    public static final int ENCRYPTION_MODE = 1;

    public static final int DYNAMIC_MODE = 2;

    public static final String ENCRYPTION_PROPERTY = "encryption";

    /**
     * Holds -1 until the static block replaces it with the result of getProfileEncryptionMode,
     * which only yields 0, 1 or 2; the field is public and not final, so other code can still
     * reassign it.
     */
    public static int PROFILE_SECURITY_MODE = -1;

    private static final String key = "";

    private static final Object encryptLocker = new Object();

    private static final Object decryptLocker = new Object();

    private static final Object fieldsLocker = new Object();

    static {
        // Runs once at class initialization, so a later change to the property is not seen by the
        // mode checks below.
        PROFILE_SECURITY_MODE = getProfileEncryptionMode();
        String desc = null;
        switch (PROFILE_SECURITY_MODE) {
            case PLAINTEXT_MODE: {
                desc = new String("Plaintext");
                break;
            }
            case ENCRYPTION_MODE: {
                desc = new String("Encrypted");
                break;
            }
            case DYNAMIC_MODE: {
                desc = new String("Dynamic Security");
                break;
            }
            // The clamped result of getProfileEncryptionMode never reaches this branch; it keeps
            // the logged text in step with the DYNAMIC_MODE fallback.
            default: {
                desc = new String("Dynamic Security");
                break;
            }
        }
        UtilityErrorlog.Add("ISM Server Profile policy is operating in the "
                + desc + " mode.",
                0);

    }

    /**
     * Each failure path falls back to DYNAMIC_MODE with a level 3 log entry: a missing property,
     * text that is not an integer such as "two", or a number outside 0-2 such as 5. Surrounding
     * spaces are trimmed first, so " 1 " yields ENCRYPTION_MODE.
     */
    public static int getProfileEncryptionMode() {
        String value = Monitor.GetProperty(ENCRYPTION_PROPERTY);
        if (value != null) {
            try {
                int intval = Integer.parseInt(value.trim());
                if (intval < PLAINTEXT_MODE || intval > DYNAMIC_MODE) {
                    UtilityErrorlog.Add("The Profile Encryption Mode value is out of 0-2 range. "
                            + "Using DYNAMIC_MODE=2",
                            3);
                    return DYNAMIC_MODE;
                }
                else {
                    return intval;
                }
            }
            catch (Exception ex) {
                UtilityErrorlog.Add("Cannot parse integer value for Profile Encryption Mode. "
                        + "Using DYNAMIC_MODE=2.",
                        3);
                return DYNAMIC_MODE;
            }
        }
        else {
            UtilityErrorlog.Add("The Profile Encryption Mode Property (encryption) has no value "
                    + "or does not exist. Using DYNAMIC_MODE=2.",
                    3);
            return DYNAMIC_MODE;
        }
    }

    public static boolean isPlainTextMode() {
        if (PROFILE_SECURITY_MODE == PLAINTEXT_MODE) {
            return true;
        }
        return false;
    }

    public static boolean isEncryptMode() {
        if (PROFILE_SECURITY_MODE == ENCRYPTION_MODE) {
            return true;
        }
        return false;
    }

    public static boolean isDynamicMode() {
        if (PROFILE_SECURITY_MODE == DYNAMIC_MODE) {
            return true;
        }
        return false;
    }

    public static boolean isSensitiveField(Element element) {
        // Any non-blank crypt value, whatever its text, marks the element as sensitive; a null or
        // whitespace-only attribute does not.
        String value = UtilityXML.GetAttributeValue(element, "crypt");
        if (value != null) {
            value = value.trim();
        }
        if (value != null && value.trim().length() >= 1) {
            return true;
        }
        else {
            return false;
        }
    }

    // Values are Base64 encoded
    public static String encrypt(String text) {
        // Null or blank input returns an empty string instead of being encoded, so whitespace-only
        // text such as "  " is dropped rather than preserved.
        synchronized (encryptLocker) {
            String buffer = null;
            if (text != null && !text.trim().equals("")) {
                buffer = Base64Codec.encode(text);
            }
            else {
                buffer = new String("");
            }
            return buffer;
        }
    }

    // Values are Base64 decoded
    public static String decrypt(String text) {
        // Follows the same blank rule as encrypt: null or whitespace-only input yields "" without
        // reaching the decoder.
        synchronized (decryptLocker) {
            String buffer = null;
            if (text != null && !text.trim().equals("")) {
                buffer = Base64Codec.decode(text);
            }
            else {
                buffer = new String("");
            }
            return buffer;
        }
    }

    /**
     * The output keeps the order and length of nodes, with one entry per element. Only a crypt
     * attribute equal to "true", ignoring case and surrounding spaces, triggers decoding; every
     * other node passes its value through unchanged.
     */
    public static String[] getAllFieldsDecrypted(Element[] nodes) {
        // Shares fieldsLocker with getAllFieldsEncrypted, so the two array conversions never run
        // at the same time, while encrypt and decrypt take their own separate locks inside.
        synchronized (fieldsLocker) {
            ArrayList thefields = new ArrayList();
            String buffer = null;
            for (int i = 0; i < nodes.length; i++) {
                String value = UtilityXML.GetAttributeValue(nodes[i], "crypt");
                if (value != null && value.trim().equalsIgnoreCase("true")) {
                    thefields.add(ProfileEncryption.decrypt(UtilityXML.GetNodeValue(nodes[i])));
                }
                else {
                    thefields.add(UtilityXML.GetNodeValue(nodes[i]));
                }
            }
            String[] asthefields = new String[thefields.size()];
            for (int i = 0; i < asthefields.length; i++) {
                asthefields[i] = (String) thefields.get(i);
            }
            thefields = null;
            return asthefields;
        }
    }

    /**
     * Mirrors getAllFieldsDecrypted but encodes instead. For example, nodes holding "a" with
     * crypt="true" and "b" with no crypt attribute give the Base64 form of "a" followed by "b"
     * unchanged.
     */
    public static String[] getAllFieldsEncrypted(Element[] nodes) {
        synchronized (fieldsLocker) {
            ArrayList thefields = new ArrayList();
            String buffer = null;
            for (int i = 0; i < nodes.length; i++) {
                String value = UtilityXML.GetAttributeValue(nodes[i], "crypt");
                if (value != null && value.trim().equalsIgnoreCase("true")) {
                    thefields.add(ProfileEncryption.encrypt(UtilityXML.GetNodeValue(nodes[i])));
                }
                else {
                    thefields.add(UtilityXML.GetNodeValue(nodes[i]));
                }
            }
            String[] asthefields = new String[thefields.size()];
            for (int i = 0; i < asthefields.length; i++) {
                asthefields[i] = (String) thefields.get(i);
            }
            thefields = null;
            return asthefields;
        }
    }
}
