/*
 * Static helpers for the subscript code. Init stores a WindowManager and a Context, captures
 * scaledDensity and builds a map from four language codes to their titles. The other methods read
 * that shared state, so Init must run before them, or context and wmanager are null.
 */
package com.lorsavex.subscript.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lorsavex.dwviewer.common.util.Debug;
import com.lorsavex.multisubscript.dwviewer.R;

import java.util.HashMap;
import java.util.Map;

public class UtilSubscript {
	private static Map<String, String> langName;
	private static WindowManager wmanager;
	private static Context context;
	public static int SUBSCRIPT_TYPE = 2;
	public static String CODE = "KOR";
	
	private static float SCALE_DENSITY;
	
	public static void Init(WindowManager manager, Context _context )	{
		
		wmanager = manager;
		
		context = _context;
		Resources res = context.getResources();
		
		SCALE_DENSITY = res.getDisplayMetrics().scaledDensity;
		
		// The map is filled only on the first Init, so later calls keep the titles from that first
		// context.
		if (langName == null)	{
			langName = new HashMap<String, String>();
			langName.put("KOR", res.getString(R.string.lang_kor_title));
			langName.put("JPN", res.getString(R.string.lang_jpn_title));
			langName.put("ENG", res.getString(R.string.lang_eng_title));
			langName.put("CHN", res.getString(R.string.lang_chn_title));
		}
	}
	
	/**
	 * Logs px divided by scaledDensity (for example, 30 px at 1.5 gives 20) but returns px as
	 * given.
	 */
	public static float PixcelToSP(float px)	{
		Resources res = context.getResources();
		float scale = res.getDisplayMetrics().scaledDensity;
		
		Debug.Log("Zoomx", "P : " + px + " / " + scale + " / " + (px / scale));
		
		return px;
	}
	
	public static String GET_LANG_NAME(String code)	{
		String ln = "";
		if (langName != null && langName.containsKey(code))	{
			ln = langName.get(code);
		}
		
		return ln;
	}
	
	/**
	 * The metrics are read on each call, so the width follows the display's current state, such as
	 * after a rotation.
	 */
	public static int SCREEN_WIDTH()	{
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wmanager.getDefaultDisplay().getMetrics(displayMetrics);
	    int pxWidth = displayMetrics.widthPixels;
		
		return pxWidth;
	}

	public static int SCREEN_HEIGHT()	{
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wmanager.getDefaultDisplay().getMetrics(displayMetrics);
		int pxHeight = displayMetrics.heightPixels;
		
		return pxHeight;
	}
}
