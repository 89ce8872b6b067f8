/*
 * Static helpers share one Context that Init must set before dipToPixels or IsWifi run, since both
 * read it directly. TimerStart and TimerStop share one stopwatch. MKROOT builds the storage root
 * on external storage and keeps it in SD_ROOT. ROOT_DIR creates that root on first use, and MKDir
 * and DownloadedContent build their paths under it. The rest reads files and images, reports
 * memory to the log and deletes directory trees.
 */
package com.lorsavex.dwviewer.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

public class Util {
	/**
	 * TimerStop resets this to -1, so a second stop without a new start logs a reminder instead of
	 * a time.
	 */
	private static long startTime; 
	private static String TIMER_NAME;
	
	/**
	 * Null until MKROOT runs, which is what makes ROOT_DIR create the directories on first use.
	 */
	public static String SD_ROOT;
	
	protected static Context context;
	public static void Init(Context c) {
		context = c;
	}

	/**
	 * Uses the display density of the Init context, so 10dp at density 2.0 gives 20 pixels.
	 */
	public static float dipToPixels(float dipValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dipValue, metrics);
		return pixels;
	}

	/**
	 * There is only one timer: a new start replaces the previous name and start time.
	 */
	public static void TimerStart(String tn) {
		TIMER_NAME = tn;
		startTime = System.currentTimeMillis();
	}

	public static void TimerStop() {
		if (startTime != -1) {
			long endTime = System.currentTimeMillis();
			long lTime = endTime - startTime;
			Debug.Log("Timer", ">> " + TIMER_NAME + " << Time Result : " + lTime
					+ "(ms)");
			startTime = -1;
		} else {
			Debug.Log("Timer", "First Call TimerStart Method");
		}
	}

	/* 와이파이 연결 체크 */
	public static boolean IsWifi() {
		boolean isWifi = false;
		// Any exception raised while reading the Wi-Fi state is logged, and the method then
		// reports false.
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr != null) {
			try {
				NetworkInfo net = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				isWifi = (net.getState() == NetworkInfo.State.CONNECTED) ? true : false;
			} catch (Exception e) {
				Debug.Log("Viewer Info", e.getMessage());
			}
		}
		return isWifi;
	}

	/* 데이터 루트 디렉토리 */
	public static void MKROOT() {
		// Builds <external storage>/daewon/subscript, creating the parent before the child because
		// mkdir makes only one level.
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		File dwRoot = new File(root, "daewon");
		Debug.Log("MKROOT", "Root > " + dwRoot.getPath());
		if (!dwRoot.exists()) {
			dwRoot.mkdir();
		}

		File rootFile = new File(dwRoot.getPath(), "subscript");
		Debug.Log("MKROOT", "Subscript > " + rootFile.getPath());
		if (!rootFile.exists()) {
			rootFile.mkdir();
		}
		
		SD_ROOT = rootFile.getPath(); 
	}

	/**
	 * Lazily initialises the root, so callers need not call MKROOT first.
	 */
	public static String ROOT_DIR() {
		if (SD_ROOT == null) MKROOT();
		return SD_ROOT;
	}

	/**
	 * Creates a single level under the root and returns the path whether or not it already
	 * existed.
	 */
	public static String MKDir(String dirName) {
		String root = ROOT_DIR();
		File point = new File(root, dirName);
		if (!point.exists()) {
			point.mkdir();
		}

		return point.getPath();
	}

	/**
	 * A code counts as downloaded when the marker file ROOT_DIR/code/daewon.comp exists; the rest
	 * of the content is not checked.
	 */
	public static boolean DownloadedContent(String code) {
		File root = new File(ROOT_DIR() + "/" + code, "daewon.comp");
		return root.exists();
	}
	
	/* IMAGE FILE LOAD */
	public static Bitmap ImageLoad(File imageFile) throws Exception {
		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			fis = new FileInputStream(imageFile);
			BitmapFactory.Options option = new BitmapFactory.Options();
			// Decodes at four bytes per pixel.
			option.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmap = BitmapFactory.decodeStream(fis, null, option);
		} catch (Exception e) {
			throw e;
		} finally {
			if (fis != null) try { fis.close();	} catch (Exception ee) {}
		}
		return bitmap;
	}
	
	/* FILE LOAD */
	public static String FileLoad(File file) throws Exception {
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;

		String Content = "";
		String Line;

		try {
			fis = new FileInputStream(file);
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);
			// readLine drops line terminators, so lines are joined with no separator: "a\nb"
			// becomes "ab".
			while ((Line = br.readLine()) != null) {
				Content += Line;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (br != null) try { br.close(); } catch (Exception ex) {}
			if (isr != null) try { isr.close(); } catch (Exception ex) {}
			if (fis != null) try { fis.close(); } catch (Exception ex) {}
		}

		return Content;
	}

	/* 메모리 상태 */
	public static void SHOW_MEMORY() {
		DecimalFormat format = new DecimalFormat("###,###,###.##");
		Runtime rt = Runtime.getRuntime();
		long mMAX = rt.maxMemory();
		long mALL = rt.totalMemory();
		long mFREE = rt.freeMemory();
		Debug.Log("SHOW_MEMORY", "Memory - Max : " + mMAX + " / Total : " + mALL + " / Free : " + mFREE);
	}

	public static void DELDirectory(String path) {
		File f = new File(path);
		deleteRecursive(f);
	}

	/* Deletes a directory and everything below it */
	private static void deleteRecursive(File f) {
		// A missing path or a plain file is left untouched.
		if (f.exists() && f.isDirectory()) {
			File[] list = f.listFiles();
			for (File ff : list) {
				Debug.Log("DWSubscriptUI", ">> " + ff.getPath());
				if (ff.isDirectory()) {
					deleteRecursive(ff);
				} else {
					ff.delete();
				}
			}
			// The directory is removed last, once its children are gone, because a non-empty
			// directory cannot be deleted.
			f.delete();
		}
	}

}
