/*
 * Shows a horizontally scrolling strip of page thumbnails cut from one sheet image, each labelled
 * with its page number, and reports a tapped page to its listener. show builds the strip on first
 * use, scrolls the current page's cell to the left edge and makes the view visible; hide only
 * hides it. setTotalPageCount must come before the first show, since the strip is built once from
 * that count and never rebuilt.
 */
package com.lorsavex.subscript.viewer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsavex.dwviewer.common.util.Debug;
import com.lorsavex.dwviewer.common.util.Util;
import com.lorsavex.subscript.common.UtilSubscript;
import com.lorsavex.subscript.viewer.ui.controller.DWThumbnailForm;
import com.lorsavex.subscript.viewer.ui.event.DWSubscriptThumbnailUIListener;

import java.io.File;

public class DWSubscriptThumbnailUI extends RelativeLayout {
	
	/**
	 * Set once cutThumbnail has run, so the strip is built a single time.
	 */
	boolean isMade;
	
	HorizontalScrollView scroll;
	LinearLayout imgList;
	
	int pageIndex;
	int totalPageCount;
	
	DWSubscriptThumbnailUIListener listener;
	
	/**
	 * Size of each cell in the sheet; cells are shown at twice this size.
	 */
	int thumbWidth = 60;
	int thumbHeight = 90;
	
	public DWSubscriptThumbnailUI(Context context) {
		super(context);
		
		
		// The strip is 70% of the screen height, centred in this view.
		RelativeLayout.LayoutParams param =new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int)(UtilSubscript.SCREEN_HEIGHT()*0.7));
		
		//중앙배치
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		scroll = new HorizontalScrollView(context);
		scroll.setLayoutParams(param);
		scroll.setHorizontalScrollBarEnabled(false);
		scroll.setVerticalScrollBarEnabled(false);
		addView(scroll);

		RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		imgList = new LinearLayout(context);
		imgList.setLayoutParams(lparam);
		imgList.setGravity(Gravity.CENTER_VERTICAL);
		
		scroll.addView(imgList);
	}
	
	public void setListener(DWSubscriptThumbnailUIListener lis) {
		listener = lis;
	}
	
	public void setTotalPageCount(int tpc) {
		totalPageCount = tpc;
	}

	
	public void show(int currentPageIndex) {
		pageIndex = currentPageIndex;
		
		cutThumbnail();
		Debug.Log("Engine", "Scroll : "+((thumbWidth*2+10) * pageIndex));
		// Posted so the scroll runs after the strip is laid out. Each cell is twice the thumbnail
		// width plus its margin, so for page index 3 the offset is (60*2+10)*3 = 390.
		scroll.post(new Runnable() {
	        @Override
	        public void run() {
				scroll.scrollTo((thumbWidth*2+10) * pageIndex,0);
	        }
	    });
		setVisibility(View.VISIBLE);
	}

	Handler scrollHandle = new Handler() {
		public void handleMessage(Message msg) {
			int pageIndex = msg.arg1;
			scroll.scrollTo((thumbWidth*2+10) * pageIndex,0);
		}
	};
	
	/**
	 * Each cell is a DWThumbnailForm carrying its zero-based page index, which is passed to the
	 * listener unchanged.
	 */
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			DWThumbnailForm form = (DWThumbnailForm)view;
			int pidx = form.getPageIndex();
			if(listener != null) {
				listener.onPageChange(pidx);
			}
		}
	};
	
	public void hide() {
		setVisibility(View.GONE);
	}
	
	// Cuts the page thumbnails out of the combined thumbnail image, 10 per row
	private void cutThumbnail() {
		// It is set even when loading failed, so a failed strip is not retried on later show
		// calls.
		if(!isMade) {
			//Original Path
			String path = Util.MKDir(UtilSubscript.CODE);
			Bitmap bit = null;
			try {
				Debug.Log("Engine", "Path : "+path+" / thumb/thumbnail.png");
				File f = new File(path, "thumb/thumbnail.png");
				
				bit = Util.ImageLoad(f);
				
				int x = 0;
				int y = 0;
				int imgCount = 0;
				// Displayed size of each cell, twice the cut size: 120 by 180.
				int twidth = thumbWidth *2;
				int theight = thumbHeight * 2;
				int len = totalPageCount;
				for(int i = 0;i < len;i++) {
					
					// Cuts the cell at (x, y); a sheet too small for a cell throws and ends the
					// loop, leaving the cells already added.
					Bitmap tb = Bitmap.createBitmap(bit, x, y, thumbWidth, thumbHeight);
					// A sheet of exactly one cell comes back as itself: it is shown, so it is not recycled.
					if(tb == bit) bit = null;
					// The leftMargin of 10 is the per-cell gap that the scroll offset in show
					// adds.
					LinearLayout.LayoutParams fparam = new LinearLayout.LayoutParams(twidth, LinearLayout.LayoutParams.WRAP_CONTENT);
					fparam.leftMargin = 10;
					
					DWThumbnailForm thumbForm = new DWThumbnailForm(getContext());
					thumbForm.setLayoutParams(fparam);
					thumbForm.setGravity(Gravity.CENTER);
					thumbForm.setOrientation(LinearLayout.VERTICAL);
					
					thumbForm.setPageIndex(i);
					
					LinearLayout.LayoutParams iparam = new LinearLayout.LayoutParams(twidth, theight);
					
					ImageView iv = new ImageView(getContext());
					iv.setLayoutParams(iparam);
					iv.setImageBitmap(tb);
					thumbForm.addView(iv);
					
					LinearLayout.LayoutParams tparam =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					TextView tv = new TextView(getContext());
					tv.setLayoutParams(tparam);
					tv.setTextColor(Color.BLACK);
					// Labels are one-based, so index 0 shows "1 Page".
					tv.setText((i+1)+" Page");
					thumbForm.addView(tv);
					
					thumbForm.setOnClickListener(clickListener);
					imgList.addView(thumbForm);

					// Steps one cell right and wraps to the next row after 10, so page index 11 is
					// cut at x 60, y 90.
					x += thumbWidth;
					imgCount++;
					if(imgCount == 10) {
						imgCount = 0;
						x = 0;
						y += thumbHeight;
					}
				}
			} catch(Exception e) {
				Debug.Log("ENGINE","Bitmap load err ? "+e.getMessage());
			} finally {
				// The sheet is recycled once cutting ends, whether or not it succeeded, unless it is shown.
				if(bit != null) bit.recycle();
			}
			isMade = true;
		}
	}
	
	
}
