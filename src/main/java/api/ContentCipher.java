package api;

/**
 * 内容加密
 */
public interface ContentCipher {
    /**
     * 内容加密
     */
    String encrypt(String string);

    /**
     * 解密
     */
    String decrypt(String string);
}
