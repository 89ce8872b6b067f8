/*
 * Builds push-server URLs, appending the given id to the registration path.
 */
package com.lorsavex.common.net;

public class NetData {

	private static final String ROOT = "http://api.push.example/gcm";
	
	public static String RegistID(String id) {
		return ROOT + "/registration/android/bubble/" + id;
	}
}
