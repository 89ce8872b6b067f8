/*
 * Reads bundled asset files, either as raw bytes or as a string decoded with the platform default
 * charset. Errors pass silently: LoadAsset returns null and LoadAssetText returns an empty string.
 */
package com.lorsavex.common;

import android.content.Context;

import java.io.InputStream;

public class Util {
	
	public static String LoadAssetText(Context context, String path) {
		byte[] buff = LoadAsset(context, path);
		String content = "";
		if(buff!= null)content=  new String(buff);
		return content;
	}
	
	public static byte[] LoadAsset(Context context, String path) {
		InputStream is = null;
		byte[] buff = null;
		try {
			is = context.getAssets().open(path);
			int size = is.available();

			// Read the entire asset into a local byte buffer.
			buff = new byte[size];
			is.read(buff);
		}catch (Exception e) {
			
		}finally {
			if(is != null) try { is.close(); } catch (Exception e) {}
		}
		return buff;
	}
}
