/*
 * Sends info-level log lines under one shared tag, each prefixed by the caller's runtime class
 * name or a label.
 */
package com.lorsavex.dwviewer.common.util;

import android.util.Log;

public class Debug {
	private static final String LOG_TAG="SUBSCRIPT";
	public static void Log(Object obj,String message){
		Log.i(LOG_TAG, obj.getClass().getName() + " >>> " + message);
	}
	
	public static void Log(String tag,String message){
		Log.i(LOG_TAG, tag + " >> " + message);
	}
}
