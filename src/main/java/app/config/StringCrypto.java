/*
 * Static wrappers that forward each call to one shared StringCipher instance, always passing the
 * same fixed key string.
 */
package app.config;

import app.crypto.StringCipher;

public final class StringCrypto {
    private static final StringCipher CIPHER = new StringCipher();

    public static String encrypt(String plaintext) {
        return CIPHER.encrypt(plaintext, "YOUR_STRING_KEY");
    }

    public static String decrypt(String ciphertext) {
        return CIPHER.decrypt(ciphertext, "YOUR_STRING_KEY");
    }

    /**
     * Hands keyID to the cipher's own validity check, together with that same fixed key.
     */
    public static boolean isValid(String keyID) {
        return CIPHER.isValid(keyID, "YOUR_STRING_KEY");
    }
}
