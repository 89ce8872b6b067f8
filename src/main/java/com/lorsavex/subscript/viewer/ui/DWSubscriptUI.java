/*
 * Builds the viewer's control overlay from a layout: title, page seek bar, home, language menu,
 * thumbnail toggle, three subscript-type buttons, and a full-size thumbnail strip laid over them.
 * It keeps the current page index, page total and language code. It forwards user choices to one
 * DWSubscriptUIListener as page changes, language changes or a request to finish. Callers set the
 * total with updateTotalPage before the bar or thumbnails are used, and build the language menu
 * with clearLanguageButtonPanel followed by addLanguage for each language.
 */
package com.lorsavex.subscript.viewer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorsavex.dwviewer.common.util.Debug;
import com.lorsavex.multisubscript.dwviewer.R;
import com.lorsavex.subscript.common.UtilSubscript;
import com.lorsavex.subscript.viewer.ui.controller.DWButton;
import com.lorsavex.subscript.viewer.ui.event.DWSubscriptThumbnailUIListener;
import com.lorsavex.subscript.viewer.ui.event.DWSubscriptUIListener;

import java.util.ArrayList;
import java.util.List;

public class DWSubscriptUI extends RelativeLayout {


	DWSubscriptThumbnailUI thumbui;
	/**
	 * Zero-based index, shown one-based in the page label.
	 */
	int currentPageIndex;
	int totalPage;
	
	DWSubscriptUIListener listener;
	/**
	 * Language code, ORIGIN for the original; used to mark the selected button when the menu
	 * opens.
	 */
	String currentLanguage;
	
	List<DWButton> langBtnList;
	
	TextView title;
	TextView pageTitle;
	
	SeekBar pageBar;
	
	LinearLayout languageMenu;
	ImageView homeBtn;
	Button languageBtn;
	Button thumbBtn;
	/**
	 * Tracks whether the thumbnail strip is shown; the thumbnail button toggles it and
	 * closeThumbnailList clears it.
	 */
	boolean isThumbnailListView;
	
	public DWSubscriptUI(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.dwviewer_controller, this, true);
		
		langBtnList = new ArrayList<DWButton>();
		homeBtn = (ImageView)findViewById(R.id.btn_home);
		
		title = (TextView)findViewById(R.id.controller_title);
		
		languageMenu = (LinearLayout)findViewById(R.id.controll_language);
		languageMenu.setVisibility(View.GONE);
		
		pageBar = (SeekBar)findViewById(R.id.page_seek);
		pageTitle = (TextView)findViewById(R.id.page_seek_info);
		pageBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The page is reported only when the drag ends, and the progress is the zero-based
				// page index.
				int p = seekBar.getProgress();
				
				if(listener != null) {
					listener.ChangePageIndex(p);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Runs for drags and for a setProgress that changes the value alike, so the label
				// also follows updateCurrentPageIndex.
				pageTitle.setText((progress+1)+" / "+totalPage);
			}
		});
		
		homeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.finishViewer();
				}
			}
		});
		
		languageBtn = (Button)findViewById(R.id.btn_language);
		languageBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between GONE and VISIBLE; an INVISIBLE menu is left as it is.
				if(languageMenu.getVisibility() == View.VISIBLE) {
					languageMenu.setVisibility(View.GONE);
				}else if(languageMenu.getVisibility() == View.GONE) {
					
					// Marks the button matching currentLanguage before the menu appears.
					for(DWButton btn : langBtnList) {
						btn.selectedLanguage(currentLanguage);
					}
					languageMenu.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		thumbBtn = (Button)findViewById(R.id.btn_thubnail);
		thumbBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Debug.Log("Engine", "thumbnail button click");
				if(!isThumbnailListView) {
					isThumbnailListView = true;
					thumbui.show(currentPageIndex);
				}else {
					isThumbnailListView = false;
					thumbui.hide();
				}
			}
		});
		
		thumbui = new DWSubscriptThumbnailUI(getContext());
		thumbui.setListener(new DWSubscriptThumbnailUIListener() {
			@Override
			public void onPageChange(int pageIndex) {
				// Moves the seek bar to the tapped page before telling the listener; the strip
				// stays open.
				updateCurrentPageIndex(pageIndex);
				if(listener != null) {
					listener.onPageChange(pageIndex);
				}
			}
		});
		
		Button t1 = (Button)findViewById(R.id.type1);
		t1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each type button only writes the shared static UtilSubscript.SUBSCRIPT_TYPE (0,
				// 1 or 2), and no listener is notified.
				UtilSubscript.SUBSCRIPT_TYPE = 0;
			}
		});
		
		Button t2 = (Button)findViewById(R.id.type2);
		t2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UtilSubscript.SUBSCRIPT_TYPE = 1;
			}
		});
		
		Button t3 = (Button)findViewById(R.id.type3);
		t3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UtilSubscript.SUBSCRIPT_TYPE = 2;
			}
		});
		
		
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		
		thumbui.setLayoutParams(param);
		thumbui.setVisibility(View.GONE);
		// Added last, so the full-size strip draws above the inflated controls.
		addView(thumbui);
	}
	
	public void setListener(DWSubscriptUIListener lis) {
		listener = lis;
	}
	
	public boolean isThumbnailListView() {
		return isThumbnailListView;
	}
	
	/**
	 * Empties the language panel and adds the ORIGIN button first, so later addLanguage calls
	 * append after it.
	 */
	public void clearLanguageButtonPanel() {
		LayoutParams lbtnParam = (LayoutParams)languageBtn.getLayoutParams();
		LinearLayout langBtnLayer = (LinearLayout)findViewById(R.id.controll_language);
		langBtnLayer.removeAllViews();
		
		// Menu buttons are 5 pixels shorter than the language button's set height.
		LinearLayout.LayoutParams param =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, lbtnParam.height-5);
		
		DWButton originBtn = new DWButton(getContext());
		originBtn.setLayoutParams(param);
		originBtn.setText(R.string.origin_btn_title);
		originBtn.setLangCode("ORIGIN");
		originBtn.setOnClickListener(langBtnListener);
		originBtn.getBackground().setAlpha(0);
		langBtnLayer.addView(originBtn);
		langBtnList.add(originBtn);
	}
	
	public void setTitle(String t) {
		title.setText(t);
	}
	
	/**
	 * Adds a divider, then a button for langName; the button stores the code and shows the name
	 * from GET_LANG_NAME.
	 */
	public void addLanguage(final String langName) {
		LayoutParams lbtnParam = (LayoutParams)languageBtn.getLayoutParams();
		
		LinearLayout langBtnLayer = (LinearLayout)findViewById(R.id.controll_language);
		
		LinearLayout.LayoutParams sparam =new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		ImageView splitImg = new ImageView(getContext());
		splitImg.setBackgroundResource(R.drawable.devider);
		splitImg.setLayoutParams(sparam);
		langBtnLayer.addView(splitImg);
		
		LinearLayout.LayoutParams param =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, lbtnParam.height-5);
		
		DWButton langBtn = new DWButton(getContext());
		
		langBtn.setLayoutParams(param);
		langBtn.setText(UtilSubscript.GET_LANG_NAME(langName));
		langBtn.setLangCode(langName);
		langBtn.setOnClickListener(langBtnListener);
		langBtn.getBackground().setAlpha(0);
		langBtnLayer.addView(langBtn);
		
		
		langBtnList.add(langBtn);
	}
	
	public void updateTotalPage(int totalPage) {
		this.totalPage = totalPage;
		thumbui.setTotalPageCount(totalPage);
		// Progress runs from 0 to totalPage-1, so 10 pages give indexes 0 to 9.
		pageBar.setMax(totalPage-1);
	}
	
	public void updateCurrentPage(int page) {
		// Stores the index without moving the bar; showUI or updateCurrentPageIndex applies it.
		this.currentPageIndex = page;
		
	}
	
	/**
	 * The bar and label sync to currentPageIndex only when shown; the language is stored either
	 * way.
	 */
	public void showUI(boolean isShow, String currentLang) {
		if(isShow) {
			
			pageBar.setProgress(currentPageIndex);
			this.pageTitle.setText((currentPageIndex+1)+" / "+totalPage);
		}
		currentLanguage = currentLang;
		Debug.Log("Langx", "Current Language > "+currentLang);
		
	}
	
	public void updateCurrentPageIndex(int pageIndex) {
		currentPageIndex = pageIndex;
		pageBar.setProgress(currentPageIndex);
	}
	
	public void closeThumbnailList() {
		isThumbnailListView = false;
		thumbui.hide();
	}
	
	public void updateTitle(String title) {
		this.pageTitle.setText(title);
	}
	
	OnClickListener langBtnListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tapped button's code becomes currentLanguage, so the next time the menu opens
			// that button is marked.
			DWButton btn = (DWButton)view;
			languageMenu.setVisibility(View.GONE);
			languageBtn.setText(btn.getText());
			currentLanguage = btn.getLangCode();
			if(listener != null) {
				listener.ChangeLanguage(currentLanguage);
			}
		}
	};
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Hiding also closes the language menu, so the menu is closed when the overlay reappears.
	 */
	public void Show(boolean isShow) {
		if(isShow) {
			setVisibility(View.VISIBLE);
		}else {
			languageMenu.setVisibility(View.GONE);
			setVisibility(View.GONE);
		}
	}
	
}
