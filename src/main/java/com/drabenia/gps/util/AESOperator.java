/*
 * Builds a request token by encrypting the current time in milliseconds with AES in CBC mode under
 * a fixed key and IV, then Base64-encoding the ciphertext without line breaks.
 */
package com.drabenia.gps.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密：生成请求用的token（当前时间毫秒数经 AES/CBC/PKCS5Padding 加密后再Base64）
 */
public class AESOperator {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	// 与服务端约定的16位密钥和偏移量
	private static final String KEY = "drabeniaGpsKey16";
	private static final String IV = "drabeniaGpsIv016";

	private static String encrypt(String src) throws Exception {
		// A new Cipher is created on each call because Cipher instances are not thread-safe to
		// share.
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes("UTF-8"), "AES");
		IvParameterSpec ivSpec = new IvParameterSpec(IV.getBytes("UTF-8"));
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		byte[] encrypted = cipher.doFinal(src.getBytes("UTF-8"));
		// NO_WRAP keeps the token on one line so it can go into a request unchanged.
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	/**
	 * 以当前时间生成token
	 */
	public static String makeToken() throws Exception {
		// A 13-digit millisecond string pads to one 16-byte block, so the token is 24 Base64
		// characters.
		return encrypt(String.valueOf(System.currentTimeMillis()));
	}
}
