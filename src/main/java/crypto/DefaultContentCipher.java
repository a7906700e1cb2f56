/*
 * Fallback ContentCipher: encrypts with a random KeyTable key and decrypts using the key marker
 * the ciphertext carries.
 */
package crypto;

import api.ContentCipher;

/**
 *
 * 默认加密实现
 */
public class DefaultContentCipher implements ContentCipher {

    @Override
    public String encrypt(String string) {
        return AesCipher.encryptRandom(string);
    }

    @Override
    public String decrypt(String string) {
        return AesCipher.decrypt(string);
    }
}
