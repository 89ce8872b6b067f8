/*
 * Holds one page, its subscripts and the count of BOTTOM-type captions among them, and loads the
 * page image from the app's assets on demand. addSubscript keeps the count in step with the list,
 * and clearSubscript resets both, while setSubscript and setBottomCaptionCount replace either one
 * alone. getSource needs setPage to have been called first, since it builds the asset path from
 * the page's file.
 */
package com.lorsavex.subscript.viewer.selector.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lorsavex.archive.data.ContentMeta;
import com.lorsavex.dwviewer.common.util.Debug;
import com.lorsavex.subscript.data.area.Page;
import com.lorsavex.subscript.data.language.Subscript;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PageSet {

	Page page;
	List<Subscript> subscript;
	Bitmap source;
	/**
	 * Incremented only by addSubscript and reset to zero by clearSubscript.
	 */
	int bottomCaptionCount;
	
	Context context;
	ContentMeta contentMeta;
	
	public PageSet(Context ctx, ContentMeta cm) {
		context = ctx;
		contentMeta = cm;
		subscript = new ArrayList<Subscript>();
	}

	public void addSubscript(Subscript sub) {
		if("BOTTOM".equals(sub.getCaptionType()))
			bottomCaptionCount++;
		subscript.add(sub);
	}
	
	/**
	 * Decodes a new bitmap on every call from the asset at directory/file, at 4444 colour depth
	 * (two bytes per pixel instead of four). It returns null if opening or decoding fails, and
	 * never reads the source field.
	 */
	public Bitmap getSource() {
		Bitmap bit = null;
		InputStream is = null;
		try{
			Debug.Log(this, "DwViewerx >> "+contentMeta.getDirectory()+"/"+page.getFile());
			is = context.getAssets().open(contentMeta.getDirectory()+"/"+page.getFile());
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inDither = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			bit = BitmapFactory.decodeStream(is,null,options);
			
		}catch(Exception e) {
			Log.i("DWViewer", "DWViewerx >> "+e.getMessage());
			
		}finally {
			if(is != null) {
				try {
					is.close();
				}catch(Exception e) {}
			}
		}
		return bit;
	}
	public void setSource(Bitmap source) {
		this.source = source;
	}
	public Page getPage() {
		return page;
	}
	public void setPage(Page page) {
		this.page = page;
	}
	public List<Subscript> getSubscript() {
		return subscript;
	}
	public void setSubscript(List<Subscript> subscript) {
		this.subscript = subscript;
	}
	public int getBottomCaptionCount() {
		return bottomCaptionCount;
	}
	public void setBottomCaptionCount(int bottomCaptionCount) {
		this.bottomCaptionCount = bottomCaptionCount;
	}
	
	/**
	 * Empties the list and its count of BOTTOM captions, so a reload counts only its own.
	 */
	public void clearSubscript() {
		if(subscript != null) {
			subscript.clear();
		}
		bottomCaptionCount = 0;
	}
}
