/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters.
 */
package app.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * md5 加密
     */
    public static String md5(String string) throws NoSuchAlgorithmException {
        //加密工具
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        //设置要加密的内容
        md5.update(string.getBytes());
        StringBuilder stringBuilder = new StringBuilder();
        //加密后的字节数组
        byte[] bytes = md5.digest();
        String temp;
        for (byte by : bytes) {
            //十六进制
            temp = Integer.toHexString(by & 0xFF);
            while (temp.length() < 2) {
                //补0
                temp = "0" + temp;
            }
            stringBuilder.append(temp);
        }
        return stringBuilder.toString();

    }

}
