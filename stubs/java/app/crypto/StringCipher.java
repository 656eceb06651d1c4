package app.crypto;

/**
 * Stand-in for the app's string cipher, which is not part of this source. It decodes nothing: every call
 * hands back the text it is given (a blank stays blank, a hex token stays that token).
 */
public final class StringCipher {
    public String encrypt(String plaintext, String key) {
        return plaintext;
    }

    public String decrypt(String ciphertext, String key) {
        return ciphertext;
    }

    public boolean isValid(String keyID, String key) {
        return keyID != null;
    }
}
