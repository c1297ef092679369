package com.teldanor.orange.autoescuelas.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * La clase SecureData permite encriptar o desencriptar información
 * gracias a los métodos expuestos.
 * 
 */
public class SecureData {

/**
 * Initialisation vector used by both encrypt and decrypt; both must use the same bytes or
 * decryption will not recover the text.
 */
static byte[]	iv	= new byte[] { 0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f };

private static final String	AES		= "AES";
private static final String	CIPHER	= "AES/CBC/PKCS5Padding";
private static final String	UTF		= "UTF-8";


/**
 * The UTF-8 bytes are encrypted and Base64-encoded on one line. PKCS5 padding extends the
 * ciphertext to the next multiple of 16 bytes, adding a full block when the length already is one,
 * so a 5-byte string gives 16 bytes and 24 Base64 characters.
 */
public static String encryptData(final String data, Context con) throws Exception{
	byte[] t1 = encrypt(buildKey(con), data.getBytes(UTF));
	return Base64.encodeToString(t1, Base64.NO_WRAP);
}

public static String decryptData(final String data, Context con) throws Exception{
	// DEFAULT decoding also accepts the unwrapped output of encryptData. The key is rebuilt from
	// the device's accounts on each call, so text encrypted while a different Google account came
	// first cannot be recovered.
	byte[] enc = Base64.decode(data, Base64.DEFAULT);
	byte[] result = decrypt(buildKey(con), enc);
	return new String(result, UTF);
}

// Key is the MD5 of the first Google account name plus a salt; all zeros if there is none
private static byte[] buildKey(Context con) throws NoSuchAlgorithmException, UnsupportedEncodingException {
	// Sized to the 16-byte MD5 digest, so the key is always 16 bytes and AES runs with a 128-bit
	// key.
	byte[] mdBytes = new byte [16];
	
	AccountManager manager = AccountManager.get(con);
	Account[] accounts = manager.getAccounts();
	
	// Only the first account of type com.google, in getAccounts order, is used.
	for (Account account : accounts){
		if (account.type.equals("com.google")){
	    	MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			mdBytes = md.digest((account.name + "SALT_PLACEHOLDER").getBytes(UTF));
			break;
		}		
	}
	return mdBytes;
}

private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
	SecretKeySpec skeySpec = new SecretKeySpec(raw, AES);
	Cipher cipher = Cipher.getInstance(CIPHER);
	AlgorithmParameterSpec ivParameterSpec = new IvParameterSpec(iv);
	cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
	return cipher.doFinal(clear);
}

/**
 * The input length must be a multiple of 16 bytes, as encrypt produces.
 */
private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
	SecretKeySpec skeySpec = new SecretKeySpec(raw, AES);
	Cipher cipher = Cipher.getInstance(CIPHER);
	AlgorithmParameterSpec ivParameterSpec = new IvParameterSpec(iv);
	cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
	return cipher.doFinal(encrypted);
}

}
