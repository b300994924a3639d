/*
 * Encrypts UTF-8 text with AES, using the given string's UTF-8 bytes directly as the key, and
 * returns the ciphertext as unwrapped Base64. Encoding failures and cipher failures are both
 * rethrown as CryptoException.
 */
package app.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    /**
     * AES加密
     */
    public static String encryptAes(String sk, String soure) throws CryptoException {
        try {
            // The key must be 16, 24 or 32 bytes long. Any other length fails in init and reaches
            // the caller as CryptoException.
            byte[] pwdbyte = sk.getBytes("UTF-8");
            // 创建密钥规范
            SecretKeySpec sRawKey = new SecretKeySpec(pwdbyte, "AES");
            // 创建加密器
            Cipher encrypt = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // 加密初始化：设置模式和密钥
            encrypt.init(Cipher.ENCRYPT_MODE, sRawKey);
            // 加密数据
            // 此类提供数据字节转换为 Base-64字符串，以及用于解码以 Base-64格式编码的数据的方法。
            byte[] ss2 = encrypt.doFinal(soure.getBytes("UTF-8"));
            // NO_WRAP keeps the output on a single line with no trailing newline.
            return Base64.encodeToString(ss2, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        } catch (GeneralSecurityException e) {
            // 加密过程中异常抛出
            throw new CryptoException(e);
        }
    }

    /**
     * Extends GeneralSecurityException, so callers that catch that type also catch this one.
     */
    public static class CryptoException extends GeneralSecurityException {

        public CryptoException() {
            super();
        }

        public CryptoException(String msg) {
            super(msg);
        }

        public CryptoException(String message, Throwable cause) {
            super(message, cause);
        }

        public CryptoException(Throwable cause) {
            super(cause);
        }

    }

}
