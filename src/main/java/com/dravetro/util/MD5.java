/*
 * Computes MD5 hashes as lowercase hex, either from a string's UTF-8 bytes or from raw bytes; md5
 * feeds getMessageDigest.
 */
package com.dravetro.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要, 结果为32位小写十六进制串
 */
public class MD5 {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
			'e', 'f' };

	/**
	 * 字符串(UTF-8)的MD5, 用于密码加密
	 */
	public static String md5(String str) {
		try {
			return getMessageDigest(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 and MD5 are required on every Java platform, so these checked exceptions are
			// rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 字节数组的MD5 (微信支付签名用, 调用处再转大写)
	 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(buffer);
			char[] str = new char[digest.length * 2];
			int k = 0;
			for (byte b : digest) {
				// Example: byte 0xA7 is -89; -89 >>> 4 & 0xf is 0xA and -89 & 0xf is 7, giving
				// "a7", with the mask dropping the sign-extended bits.
				str[k++] = HEX_DIGITS[b >>> 4 & 0xf];
				str[k++] = HEX_DIGITS[b & 0xf];
			}
			return new String(str);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
