/*
 * Encrypts and decrypts strings with AES in CBC mode without padding, choosing the key from
 * KeyTable by a marker byte. encryptRandom picks a random table index, zero-pads the
 * default-charset bytes to whole blocks, encrypts with that key as both key and IV, appends the
 * index's hex character as one byte and Base64-encodes the result. decrypt reverses this: it
 * Base64-decodes, reads the last byte back as the table key, strips it, decrypts and cuts the
 * output at the first zero byte. getInstance hands out one shared ContentCipher, taken from the
 * host or falling back to DefaultContentCipher, which routes back into these static methods.
 */
package crypto;

import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import api.AppHost;
import api.ContentCipher;
import locator.Services;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Aes加密
 */
public class AesCipher {

    /**
     * Cached result of getInstance; it is public, so a value assigned here from outside is
     * returned as is.
     */
    public static ContentCipher instance;

    /**
     * Synchronized so concurrent first calls resolve the host once; Services.get throws
     * IllegalStateException when no AppHost is registered, and nothing is cached then.
     */
    public static synchronized ContentCipher getInstance() {
        if (instance != null) {
            return instance;
        }
        AppHost host = Services.get(AppHost.class);
        instance = host.getEventFactory();
        // A host that supplies no cipher gets the table-based default, which is then cached like
        // any other instance.
        if (instance == null) {
            instance = new DefaultContentCipher();
        }
        return instance;
    }

    // 用密钥表解密
    public static String decrypt(String data) {
        SparseArray<String> keyTable = KeyTable.getKeyTable();
        return decrypt(keyTable, data);
    }

    /**
     * Returns data unchanged when there is no table or no input, and returns null when any step of
     * decoding or decrypting throws.
     */
    public static String decrypt(SparseArray<String> keyTable, String data) {
        if (keyTable == null || keyTable.size() == 0 || data == null) {
            return data;
        }

        try {
            byte[] raw = Base64.decode(data, Base64.DEFAULT);

            // 末字节为密钥表中的键
            int index = Integer.valueOf(raw[raw.length - 1]);
            // The marker byte is a hex character such as 'c', and the table is keyed by char
            // codes, so keyTable.get('c') finds the key that encryption used; a byte that maps to
            // no key leaves key null, key.getBytes() below throws, and the catch returns null.
            String key = keyTable.get(index);
            // Drops the marker so only whole cipher blocks reach doFinal, e.g. 33 decoded bytes
            // become 32.
            if (!TextUtils.isEmpty(key)) {
                byte[] srcByte = raw;
                raw = new byte[srcByte.length-1];
                System.arraycopy(srcByte, 0, raw, 0, raw.length);
            }
            // With NoPadding the input length must be a multiple of 16, which the encrypt side
            // guarantees by zero-padding.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "AES");
            // The key bytes double as the IV, so every table key must encode to exactly 16 bytes.
            IvParameterSpec iv = new IvParameterSpec(key.getBytes());
            //使用CBC模式，需要一个向量iv
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            byte[] result = cipher.doFinal(raw);

            // Counts the bytes before the first zero, which undoes the zero padding; a zero byte
            // inside the original text also ends the result there.
            int realLength = 0;
            for (byte b : result) {
                if (b != 0)
                    realLength++;
                else
                    break;
            }

            // Uses the platform default charset, the same one getBytes used in encrypt.
            return new String(result, 0, realLength);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 随机选取密钥加密
    public static String encryptRandom(String data) {
        // Random index in 0..15 from a clock-seeded generator; encrypt appends the matching hex
        // character so decrypt can find the same key.
        int index = KeyTable.randomIndex();
        return encrypt(index, KeyTable.getKey(index), data);
    }

    /**
     * Returns data unchanged when key is null, as when getKey is given an index past the table;
     * any exception, including one from a null data, yields null.
     */
    public static String encrypt(int index, String key, String data) {
        if (key == null) {
            return data;
        }

        try {
            byte[] raw = key.getBytes();
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

            int blockSize = cipher.getBlockSize();

            byte[] dataBytes = data.getBytes();
            int plaintextLength = dataBytes.length;
            // Rounds the length up to the block size; e.g. 20 bytes with 16-byte blocks: 20 % 16 =
            // 4, so 12 zero bytes are added for 32.
            if (plaintextLength % blockSize != 0) {
                plaintextLength += (blockSize - (plaintextLength % blockSize));
            }

            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

            SecretKeySpec secretKey = new SecretKeySpec(raw, "AES");
            IvParameterSpec iv = new IvParameterSpec(raw);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

            // doFinal over whole blocks returns ciphertext of the same length, 32 bytes in that
            // example, before the marker makes it 33.
            byte[] encrypted = cipher.doFinal(plaintext);

            // 在密文末尾追加密钥对应的字符
            byte[] srcBytes = encrypted;
            byte[] finalBytes = new byte[srcBytes.length + 1];
            System.arraycopy(srcBytes, 0, finalBytes, 0, srcBytes.length);
            // hexCharAt(index) is the char whose code is the table key of the key just used, cast
            // to one byte; it throws for an index of 16 or more.
            byte[] sourceBytes={(byte) KeyTable.hexCharAt(index)};

            System.arraycopy(sourceBytes,0,finalBytes,srcBytes.length,sourceBytes.length);
            return Base64.encodeToString(finalBytes, Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
