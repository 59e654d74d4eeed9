/*
 * RSA helpers for Base64 X.509 public keys, plus SHA-512 hashing to hex. Both RSA methods decode
 * the key, build a PublicKey, use RSA/ECB/PKCS1Padding, and run the cipher over the input in
 * fixed-size chunks, joining the outputs. The fixed sizes fit a 1024-bit key: a 128-byte cipher
 * block when decrypting, and 117 bytes (128 minus 11 bytes of PKCS#1 padding) of plain data when
 * encrypting. sha512 hashes the UTF-8 bytes of a string and formats the result with bytesToHex.
 */
package com.syroto.tyonline.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {

    /** <p>
     * 公钥解密
     * </p>
     *
     * @param encryptedData 已加密数据
     * @param publicKey     公钥（BASE64编码）
     */
    public static byte[] rsaDecryptByPublicKey(byte[] encryptedData,
                                               String publicKey) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The key must be a Base64 X.509 SubjectPublicKeyInfo; NO_WRAP means the decoded form has
        // no line breaks.
        byte[] keyBytes = Base64.decode(publicKey,Base64.NO_WRAP);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicK);

        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 128长逐段解密
        int MAX_DECRYPT_BLOCK = 128;
        // Input of 256 bytes is decrypted as two 128-byte blocks. Empty input skips the loop and
        // returns an empty array.
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(encryptedData, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(encryptedData, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is computed from the block count rather than by adding up output sizes.
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    /**
     * <p>
     * 公钥加密
     * </p>
     *
     * @param data 源数据
     * @param publicKey 公钥(BASE64编码)
     */
    public static byte[] rsaEncryptByPublicKey(byte[] data, String publicKey)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyBytes = Base64.decode(publicKey, Base64.NO_WRAP);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
        // 对数据加密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicK);

        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 117的长度逐段加密
        int MAX_ENCRYPT_BLOCK = 117;
        // For a 1024-bit key, 250 bytes split into 117, 117 and 16, and each produces a 128-byte
        // block, so 384 bytes come out.
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    /**
     * sha512散列
     */
    public static String sha512(final String strText) {
        // Any exception, including a null argument, is logged and the empty string is returned
        // instead.
        String strResult = "";

        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-512");

            messageDigest.update(strText.getBytes("UTF-8"));

            strResult = bytesToHex(messageDigest.digest());

        } catch (Exception e) {
            LogUtils.error("sha散列时发生异常");
        }
        return strResult;
    }

    /**
     * 字节数组转换成HEX字符串
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a signed byte into 0 to 255, so -1 becomes "ff". Single
            // digits are padded, so 10 becomes "0a", and a SHA-512 digest gives 128 characters.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
