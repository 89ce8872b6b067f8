/*
 * Generates an AES key when constructed and uses it to stream one file, encrypted, into another.
 * The key lives only in the private field and is not written out by this class.
 */
package com.lorsavex.dwviewer.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Encrypts files with AES under a key generated for this coder. The key is kept in memory only.
 */
public class AESFileCoder {
	private SecretKey key;
	
	public AESFileCoder() {
		try {
			// If generation fails, the error is logged and key stays null, so a later encrypt
			// fails when cipher.init is called.
			key = KeyGenerator.getInstance("AES").generateKey();
		} catch (Exception e) {
			Debug.Log(this, "Key Err : " + e.getMessage());
		}
	}
	
	public void encrypt(File src, File dest) throws Exception {
		// Plain "AES" leaves the mode and padding to the provider's default.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		FileInputStream fis = null;
		CipherOutputStream cos = null;
		try {
			fis = new FileInputStream(src);
			cos = new CipherOutputStream(new FileOutputStream(dest), cipher);
			byte[] buff = new byte[1024];
			int len;
			while ((len = fis.read(buff)) != -1) {
				cos.write(buff, 0, len);
			}
		} finally {
			if (fis != null) try { fis.close(); } catch (Exception e) {}
			// Closing the cipher stream writes the final padded block, so dest is complete only
			// after this close.
			if (cos != null) try { cos.close(); } catch (Exception e) {}
		}
	}
}
