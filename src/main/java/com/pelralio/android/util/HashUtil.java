/*
 * Hashes a string with a named MessageDigest and returns the digest as lowercase hex, or null if
 * the algorithm is unknown.
 */
package com.pelralio.android.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public final class HashUtil
{

    /**
     * 计算Java String的信息摘要
     *
     * @return 返回以16进制字符串表示的摘要信息
     */
    static String digest(String input, String algorithm)
    {
        String result = null;
        try {
            final MessageDigest digester = MessageDigest.getInstance(algorithm);
            digester.update(input.getBytes());
            // Signum 1 keeps the value positive. toString(16) drops leading zeros, so an MD5 hex
            // string may have fewer than 32 digits.
            final BigInteger code = new BigInteger(1, digester.digest());
            result = code.toString(16);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
