/*
 * Shows a multi-page subscript document as a row of full-screen page viewers that the user swipes
 * or taps through, with a menu overlay and floating caption views on top. A ParsingTask loads the
 * content; its result reaches initHandle, which fills the language buttons and calls initView to
 * build a window of up to five viewers around pageIndex. Touches go through a GestureDetector:
 * drags shift every viewer's left margin, and ACTION_UP or taps start translateLeftToRight or
 * translateRightToLeft. When the last viewer's animation ends, pageIndex changes and
 * aniCompleteHandler calls loadView, which adds one viewer on the far side and drops one from the
 * near side. Shared state (pageIndex, viewList, scrollStartList, moveDirection, isScrolling,
 * isAnimation, menuShow) ties these steps together, so they must keep the order described at each
 * step.
 */
package com.lorsavex.subscript.viewer.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lorsavex.archive.data.ContentMeta;
import com.lorsavex.dwviewer.common.util.Debug;
import com.lorsavex.multisubscript.dwviewer.R;
import com.lorsavex.subscript.common.UtilSubscript;
import com.lorsavex.subscript.data.area.Area;
import com.lorsavex.subscript.data.area.SubscriptData;
import com.lorsavex.subscript.data.common.CommonData;
import com.lorsavex.subscript.data.language.LanguageData;
import com.lorsavex.subscript.data.language.Subscript;
import com.lorsavex.subscript.parser.ParsingTask;
import com.lorsavex.subscript.parser.event.ParsingTaskListener;
import com.lorsavex.subscript.viewer.main.listener.DWSubscriptListener;
import com.lorsavex.subscript.viewer.main.listener.DWTranslateAnimationListener;
import com.lorsavex.subscript.viewer.selector.PageSelector;
import com.lorsavex.subscript.viewer.selector.data.PageSet;
import com.lorsavex.subscript.viewer.ui.DWSubscriptUI;
import com.lorsavex.subscript.viewer.ui.event.DWSubscriptUIListener;
import com.lorsavex.subscript.viewer.viewer.DWSubscriptCaption;
import com.lorsavex.subscript.viewer.viewer.DWSubscriptCaptionPointer;
import com.lorsavex.subscript.viewer.viewer.DWSubscriptViewer;
import com.lorsavex.subscript.viewer.viewer.event.DWSubscriptViewerListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DWSubscript extends FrameLayout {
	
	private ContentMeta contentMeta;
	private WindowManager wmanager;
	private Window window;
	
	// 언어
	private Map<String, LanguageData> language;
	/**
	 * Key into the parsed language map; every PageSelect call and language reload uses it, and the
	 * menu gets it in showUI.
	 */
	private String currentLang = "KOR";
	
	// 메뉴
	private DWSubscriptUI dwui;
	/**
	 * True while the menu overlay is open; it decides whether taps turn pages or open and close
	 * the menu, and it toggles the window's fullscreen flag.
	 */
	private boolean menuShow;
	
	// PageData
	private SubscriptData subscriptData;
	/**
	 * Zero-based index of the page on screen; viewers report one-based page numbers, so the
	 * current viewer is the one whose getPageIndex() equals pageIndex + 1.
	 */
	private int pageIndex = 0;
	
	private GestureDetector detector;
	/**
	 * Viewers kept in left-to-right page order; initView, loadView and the translate methods all
	 * rely on that order.
	 */
	private List<DWSubscriptViewer> viewList;
	/**
	 * Each viewer's left margin at touch-down, stored at the same position as the viewer in
	 * viewList, so onScroll can add the drag offset to a fixed start point.
	 */
	private List<Float> scrollStartList;
	
	private boolean isMove;
	/**
	 * Horizontal pixels a drag must exceed before it counts as a page swipe.
	 */
	int scrollDistance = 10;
	boolean isScrolling; 
	/**
	 * Signed horizontal drag since touch-down: positive when the finger moves right, which means
	 * going back a page.
	 */
	int movedDistance;
	/**
	 * Direction of the pending or running page turn; aniCompleteHandler reads it to decide which
	 * side loadView extends.
	 */
	CommonData.MOVE_DIRECTION moveDirection = CommonData.MOVE_DIRECTION.NONE;
	
	private DWSubscriptViewer currentView;
	
	RelativeLayout infoView;
	
	// 캡션 뷰어
	private DWSubscriptCaption captionView;
	private DWSubscriptCaptionPointer pointView;
	
	// 리스너
	DWSubscriptListener baseListener;
	
	// 전체 스크롤 여부
	boolean canScroll;
	
	public DWSubscript(Context context, WindowManager wm, Window win, ContentMeta cm) {
		super(context);
		
		contentMeta = cm;
		wmanager = wm;
		window = win;
		
		// These window flags let the page views and overlays lay out over the whole screen,
		// ignoring the normal window limits.
		window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		
		// UtilSubscript must be initialised before anything below asks it for SCREEN_WIDTH or
		// SCREEN_HEIGHT.
		UtilSubscript.Init(wmanager, context);
		
		detector = new GestureDetector(context, new TouchEventDelegate());
		
		viewList = new ArrayList<DWSubscriptViewer>();
		scrollStartList = new ArrayList<Float>();

		dwui = new DWSubscriptUI(context);
		dwui.setTitle(cm.getTitile());
		// Menu callbacks. Moving to the list and changing the language go through handlers, so
		// that work runs later on this view's thread instead of inside the UI callback.
		dwui.setListener(new DWSubscriptUIListener() {
			public void MoveToList() {
				toListHandle.sendEmptyMessage(0);
			}
			public void CloseMenu() {
				menuShow = false;
				dwui.Show(false);
			}
			public void ChangeLanguage(String code) {
				Message msg = new Message();
				msg.obj = code;
				changeLangHandle.sendMessage(msg);
			}
			public void ChangePageIndex(int pidx) {
				pageIndex = pidx;
				initView();
				dwui.bringToFront();
			}
			// Page dragging is off while the thumbnail list is shown.
			public void onThumbnailList(boolean isShow) {
				if (isShow) {
					canScroll = false;
				} else {
					canScroll = true;
				}
			}
			public void onPageChange(int pidx) {
				pageIndex = pidx;
				initView();
				dwui.bringToFront();
			}
			public void finishViewer() {
				if (baseListener != null) 
					baseListener.finishViewer();	
			}
		});
		// The menu is the first child, so later viewers would cover it; that is why every page
		// rebuild and menu opening calls dwui.bringToFront().
		FrameLayout.LayoutParams uparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		addView(dwui, uparams);
		dwui.Show(false);
		
		// 캡션뷰 생성
		FrameLayout.LayoutParams cparam = new FrameLayout.LayoutParams(UtilSubscript.SCREEN_WIDTH(), UtilSubscript.SCREEN_HEIGHT());
		captionView = new DWSubscriptCaption(getContext());
		captionView.setLayoutParams(cparam);
		captionView.setVisibility(View.GONE);
		
		// 포인트 뷰 생성
		FrameLayout.LayoutParams pparam = new FrameLayout.LayoutParams(UtilSubscript.SCREEN_WIDTH(), UtilSubscript.SCREEN_HEIGHT());
		pointView = new DWSubscriptCaptionPointer(getContext());
		pointView.setLayoutParams(pparam);
		
		// Caption and pointer start above the menu but are brought to the front each time a
		// caption is shown.
		addView(captionView);
		addView(pointView);
		
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infoView = (RelativeLayout) inflater.inflate(R.layout.dwviewer_control_info, this, false);
		
		addView(infoView);
		
		// Parsing starts last because its completion path uses dwui, infoView and the handlers.
		// The handler and listener fields are initialised before this constructor body runs, so
		// they already exist here.
		initContent();
	}
	
	public void setListener(DWSubscriptListener lis) {
		baseListener = lis;
	}
	
	/**
	 * Returns true when Back was used here, closing the thumbnail list first and otherwise the
	 * menu; false lets the caller handle Back itself.
	 */
	public boolean onBackAction() {
		boolean isAction = true;
		if (dwui.isThumbnailListView()) {
			dwui.closeThumbnailList();
		} else if (menuShow) {
			menuShow = false;
			dwui.Show(false);
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			isAction = false;
		}
		return isAction;
	}
	
	/**
	 * Toggles the menu. Opening leaves fullscreen so the system bars show; closing restores
	 * fullscreen and also closes an open thumbnail list.
	 */
	public void onMenuAction() {
		if (!menuShow) {
			menuShow = true;
			dwui.bringToFront();
			dwui.updateCurrentPage(pageIndex);
			dwui.showUI(true, currentLang);
			dwui.setVisibility(View.VISIBLE);
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			menuShow = false;
			dwui.Show(false);
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (dwui.isThumbnailListView())
				dwui.closeThumbnailList();
		}
	}
	
	/**
	 * Starts an asynchronous parse of the content directory; nothing page-related exists until
	 * ParseComplete fires and initHandle runs.
	 */
	private void initContent() {
		Debug.Log(this,"DWViewerX >> initContent!");
		ParsingTask parse = new ParsingTask(getContext(), contentMeta.getDirectory());
		parse.setListener(new ParsingTaskListener() {
			public void ParseComplete(SubscriptData sd, Map<String, LanguageData> lang) {
				subscriptData = sd;
				language = lang;

				// The parse result is handed to initHandle so the views are built on the thread
				// that created this view.
				initHandle.sendEmptyMessage(0);
			}
		});
		parse.execute();
		infoView.bringToFront();
	}
	
	private void toListProc() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage("").setTitle("")
		.setPositiveButton("확인", new DialogInterface.OnClickListener () {
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		}).setNegativeButton("취소", new DialogInterface.OnClickListener () {
			public void onClick(DialogInterface dialogInterface, int i) {
				
			}
		});
		builder.create();
	}
	
	/**
	 * Runs once the parse completes: adds one language button per map key in the map's iteration
	 * order, sets the total page count, builds the first page window, and keeps the info overlay
	 * on top for 1.5 seconds.
	 */
	Handler initHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dwui.clearLanguageButtonPanel();
			Debug.Log("ADD LANG","Start Adding Language List / " + language.size());
			Set<String> keyList = language.keySet();
			Iterator<String> keys = keyList.iterator();
			while(keys.hasNext()) {
				String k = keys.next();
				dwui.addLanguage(k);
			}
			
			dwui.updateTotalPage(subscriptData.getTotalPage());
			
			initView();
			
			infoView.bringToFront();
			// The delayed message hides the info overlay 1500 ms after the pages appear.
			hideInfoHandle.sendEmptyMessageDelayed(0, 1500);			
		}
	};
	
	Handler hideInfoHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			infoView.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Stores the new language code and asks PageSelector to rebuild each loaded viewer's PageSet
	 * for it. Viewers loaded later pick the language up through currentLang.
	 */
	Handler changeLangHandle = new Handler() {
		public void handleMessage(Message msg) {
			String code = (String)msg.obj;
			currentLang = code;
			Debug.Log("LANGUAGE","Lang Change : " + currentLang);
			LanguageData ldata = null;
			// A code missing from the map leaves ldata null, and null is what LanguageReLoad
			// receives.
			if (language.containsKey(currentLang)) {
				ldata = language.get(currentLang);
			}
			int len = viewList.size();
			for(int i=0;i<len;i++) {
				DWSubscriptViewer v = viewList.get(i);
				PageSet ps = v.getPageSet();
				PageSet tps = PageSelector.LanguageReLoad(ldata, ps, code);
				v.setPageSet(tps);
			}
		}
	};
	
	Handler toListHandle = new Handler() {
		public void handleMessage(Message msg) {
			toListProc();
		}
	};
	
	/**
	 * Rebuilds the viewers from scratch so the window covers up to five pages around pageIndex.
	 * With 10 pages: index 0 or 1 gives pages 0–4, index 5 gives 3–7, index 9 (last) gives 5–9,
	 * and index 8 gives start 6, so pages 6–9 after the cap.
	 */
	private void initView() {
		int start = 0;
		int totalPage = subscriptData.getTotalPage() - 1; // 총페이지수 - 1
		if (pageIndex == 0) {			// 첫페이지 
			start = pageIndex;
		} else if (pageIndex == 1) {	// 두번째페이지
			start = pageIndex - 1;
		} else if (pageIndex == totalPage) { // 마지막페이지
			start = totalPage - 4; 
		} else if (pageIndex < 2 && pageIndex > totalPage - 2) {
			if (pageIndex <= totalPage - 1)
				start = pageIndex - 3;
		} else {
			start = pageIndex - 2;
		}
		
		// A short document can push start below zero (3 pages, last index 2 gives 2 - 4 = -2), so
		// it is clamped to the first page.
		if (start < 0) {
			start = 0;
		}
		     
		// End is exclusive and capped at the page count, so fewer than five pages load near the
		// end or in short documents.
		int len = start + 5;
		if (len > subscriptData.getTotalPage()) {
			len = subscriptData.getTotalPage();
		}
		
		// 뷰가 이미 쌓여있다면 다 제거...
		if (viewList.size() != 0) {
			// Each old viewer is removed from the layout and its memory released before the list
			// is refilled.
			for(DWSubscriptViewer v : viewList) {
				removeView(v);
				v.clearMemory();
			}
			viewList.clear();
		}
		
		for(int i=start;i<len;i++) {
			Debug.Log("LoadView","Page Index > " + i + " / " + (i + 1));
			// PageSelect takes a one-based page number, hence i + 1.
			PageSet ps = PageSelector.PageSelect(getContext(), contentMeta, subscriptData, language.get(currentLang), i + 1);
			DWSubscriptViewer v = new DWSubscriptViewer(getContext(), ps);
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(UtilSubscript.SCREEN_WIDTH(), UtilSubscript.SCREEN_HEIGHT(), Gravity.NO_GRAVITY);
			// The current page sits at margin 0 and each neighbour one screen width further per
			// page; with width 1080 and pageIndex 5, page index 3 sits at -2160 and page index 7
			// at 2160.
			param.leftMargin = (i - pageIndex) * UtilSubscript.SCREEN_WIDTH();
			v.setLayoutParams(param);
			addView(v);
			viewList.add(v);
			if (i == pageIndex) {
				currentView = v;
				currentView.setListener(listener);
			} else {
				v.clearListener();
			}
			count++;
		}
		
		// If no viewer matched pageIndex, the first loaded viewer becomes current so captions and
		// the listener still attach to something.
		if (currentView == null) {
			Debug.Log("CVIEW","currentView is Null");
			currentView = viewList.get(0);
			currentView.setListener(listener);
		}
		
		if (currentView != null) {
			currentView.showFirstCaption(CommonData.MOVE_DIRECTION.RightToLeft);
		}
		
		// contentsLoaded is reported to the outer listener only after the first build, not after
		// later page jumps.
		if (isFirstLoad) {
			isFirstLoad = false;
			if (baseListener != null) {
				baseListener.contentsLoaded();
			}
		}
	}
	
	// 뷰 로딩
	private void loadView(CommonData.MOVE_DIRECTION direction) {
		// Called after a page turn, with pageIndex already updated: it slides the five-page window
		// by one page, then picks the new current viewer and shows its first caption. Skipping it
		// would leave the window stuck at its old pages, so the next turn could run past the
		// loaded viewers.
		Debug.Log("LoadView","Page Index : " + pageIndex);
		if (direction == CommonData.MOVE_DIRECTION.LeftToRight) {
			// Only while the current page is more than three from the end. Near the end the window
			// is anchored at the last five pages, so nothing new is needed.
			if (pageIndex < subscriptData.getTotalPage() - 3) {			// 마지막-3보다 작아야한다.
				int loadPageIndex = pageIndex - 2;
				Debug.Log("LoadView","Left To Right - load Page : "+loadPageIndex);
				if (loadPageIndex >= 0) {
					PageSet ps = PageSelector.PageSelect(getContext(), contentMeta, subscriptData, language.get(currentLang), loadPageIndex + 1);
					DWSubscriptViewer v = new DWSubscriptViewer(getContext(), ps);
					FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(UtilSubscript.SCREEN_WIDTH(), UtilSubscript.SCREEN_HEIGHT(), Gravity.NO_GRAVITY);
					// The page two to the left goes two screen widths left of the current one and
					// is inserted first to keep viewList in page order.
					param.setMargins(-2*UtilSubscript.SCREEN_WIDTH(), 0, 0, 0);
					v.setLayoutParams(param);
					viewList.add(0, v);
					addView(v);
				}
				
				// Example: at index 4 after going back from 5, the list 3–7 gains page 2, and
				// dropping the rightmost viewer leaves 2–6.
				if (viewList.size() >= 6) {
					DWSubscriptViewer v = viewList.get(viewList.size() - 1);
					v.clearMemory();
					removeView(v);
					viewList.remove(v);
				}
			}
		} else if (direction == CommonData.MOVE_DIRECTION.RightToLeft) {
			// Loads only from index 3 up to two before the end; earlier indexes are still covered
			// by the window initView built from page 0.
			if (pageIndex >= 3 && pageIndex <= subscriptData.getTotalPage() - 2) {
				int loadPageIndex = pageIndex + 2;
				Debug.Log("LoadView","Right To Left - Load Page : "+loadPageIndex);
				if (loadPageIndex < subscriptData.getTotalPage()) {
					PageSet ps = PageSelector.PageSelect(getContext(), contentMeta, subscriptData, language.get(currentLang), loadPageIndex + 1);
					DWSubscriptViewer v = new DWSubscriptViewer(getContext(), ps);
					FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(UtilSubscript.SCREEN_WIDTH(), UtilSubscript.SCREEN_HEIGHT(), Gravity.NO_GRAVITY);
					param.setMargins(2*UtilSubscript.SCREEN_WIDTH(), 0, 0, 0);
					v.setLayoutParams(param);
					viewList.add(v);
					addView(v);
				}
				
				// Example: moving from 5 to 6, the list 3–7 gains page 8, and dropping the
				// leftmost viewer leaves 4–8.
				if (viewList.size() >= 6) {
					DWSubscriptViewer v = viewList.get(0);
					v.clearMemory();
					removeView(v);
					viewList.remove(v);
				}
			}
		}
		
		DWSubscriptViewer v;
		int len = viewList.size();
		String ilist = " : " + pageIndex;
		// Only the current viewer keeps a listener, so caption and page-move callbacks come from
		// the visible page alone.
		for(int i=0;i<len;i++) {
			v = viewList.get(i);
			if (v.getPageIndex() == pageIndex + 1) {
				currentView = v;
			} else {
				v.setListener(null);
			}
			ilist += " > " + v.getPageIndex();
		} 
		Debug.Log("LoadView","Page Index List "+ilist);
		
		// The caption index is set from the direction of travel before the listener is attached
		// and the first caption is shown.
		currentView.initBottomCaptionIndex(direction);
		currentView.setListener(listener);
		Debug.Log(this,"Caption : " + direction);
		if (currentView != null) {
			currentView.showFirstCaption(direction);
		}
	}
	
	/**
	 * Linear search by one-based page number; false for an empty list.
	 */
	private boolean IsAddedView(int pidx) {
		boolean isAdded = false;
		for(DWSubscriptViewer v : viewList) {
			if (v.getPageIndex() == pidx) {
				isAdded = true;
				break;
			}
		}
		return isAdded;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Until the parsed content has built its pages there is no page to move or title to show.
		if (currentView == null) return super.dispatchTouchEvent(ev);
		// The detector sees every event first, so onDown has recorded start margins and onScroll
		// has set isScrolling before ACTION_UP is handled below.
		detector.onTouchEvent(ev);
		
		switch(ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// Finishing a drag is posted, so it runs after this dispatch and after the detector
			// has finished with the gesture.
			moveScreenHandle.sendEmptyMessage(0);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	int count = 0;
	/**
	 * Turns raw gestures into page drags, taps on the edge zones, menu toggling and double-tap
	 * zoom, all against the shared state of the outer view.
	 */
	class TouchEventDelegate extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			
			// Any scroll marks the gesture as moved, so the following tap confirmation will not
			// turn pages or toggle the menu.
			isMove = true;
			// 두손가락 이상이면 패스!
			if (e2.getPointerCount() <= 1 && !isAnimation && canScroll && !dwui.isThumbnailListView() && currentView.getScale() <= 1.0f
					&& !currentView.IsScaling() && subscriptData.getTotalPage() > 1) {
				captionView.setVisibility(View.GONE);
				pointView.setVisibility(View.GONE);
				
				float x1 = e1.getX();
				float x2 = e2.getX();
				int width = UtilSubscript.SCREEN_WIDTH();
				int height = UtilSubscript.SCREEN_HEIGHT();
				// e1 is the down event, so this is the total drag since touch-down, not the step
				// since the last callback.
				movedDistance = (int) (x2 - x1);
				
				if (Math.abs(movedDistance) > scrollDistance) {
					// On the first page only a leftward drag (to the next page) counts; on the
					// last page only a rightward one; between them both do. Any other case resets
					// the direction to NONE.
					if (pageIndex == 0 && movedDistance < 0) {
						moveDirection = CommonData.MOVE_DIRECTION.RightToLeft;
						isScrolling = true;
					} else if (pageIndex == subscriptData.getTotalPage() - 1 && movedDistance > 0) {
						moveDirection = CommonData.MOVE_DIRECTION.LeftToRight;
						isScrolling = true;
					} else if (pageIndex > 0 && pageIndex < subscriptData.getTotalPage() - 1) {
						if (movedDistance > 0) {
							moveDirection = CommonData.MOVE_DIRECTION.LeftToRight;
							isScrolling = true;
						} else if (movedDistance < 0) {
							moveDirection = CommonData.MOVE_DIRECTION.RightToLeft;
							isScrolling = true;
						} 
					} else {
						moveDirection = CommonData.MOVE_DIRECTION.NONE;
						isScrolling = false;
					}
				} else {
					isScrolling = false;
					moveDirection = CommonData.MOVE_DIRECTION.NONE;
				}
				
				Debug.Log("SCroll", "스크롤 : " + isScrolling + " / " + moveDirection);
				
				if (isScrolling) {
					int len = viewList.size();
					for(int i=0;i<len;i++) {
						DWSubscriptViewer v = viewList.get(i);
						v.hideCover();
						// Relies on onDown having filled scrollStartList for the same viewers, in
						// the same order, as viewList.
						Float f = scrollStartList.get(i);
						
						FrameLayout.LayoutParams np = new FrameLayout.LayoutParams(width, height, Gravity.NO_GRAVITY);
						
						// Every viewer moves by the same offset from its touch-down margin, so the
						// row slides as one; e.g. start -1080 with a drag of -200 gives -1280.
						np.leftMargin = (int)(f + movedDistance);
						Debug.Log(this, i +" > " + np.leftMargin);
						v.setLayoutParams(np);
					}
					invalidate();
					currentView.invalidate();
				}
				
			} else {
				currentView.setOnDrag(false);
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			if (!menuShow) {
				Debug.Log(this,"Fling!!");
			}
			
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			Debug.Log("Touch Magic", "onDown! / " + e.getPointerCount());
			
			// Resets the drag state for the new gesture; otherwise a stale isScrolling could start
			// a page turn on a plain tap.
			scrollStartList.clear();
			isMove = false;
			isScrolling = false;
			movedDistance = 0;
			
			if (menuShow) {
				// With the menu open, drags count only in the upper 80% of the screen (below 1536
				// px on a 1920 px screen), leaving the bottom strip to the menu.
				if (e.getY() < UtilSubscript.SCREEN_HEIGHT() * 0.8) {
					canScroll = true;
				} else {
					canScroll = false;
				}
			} else {
				canScroll = true;
			}
			
			float currentScale = 0.0f;
			int len = viewList.size();
			for(int i=0;i<len;i++) {
				DWSubscriptViewer v = viewList.get(i);
				FrameLayout.LayoutParams p = (FrameLayout.LayoutParams)v.getLayoutParams();
				// Start margins are recorded in viewList order so onScroll can match them by
				// index.
				scrollStartList.add(new Float(p.leftMargin));
				if (v.getPageIndex() == pageIndex + 1) {
					currentScale = v.getScale();
				}
			}
			
			Debug.Log("Scale","Scale : "+currentScale);
			if (currentView != null) {
				float s = currentView.getScale();
				PointF tp = currentView.getTrans();
				if (tp != null) {
					Debug.Log("MATRIX POINT","SCALE : " +s+" / " + tp.x + " / "+tp.y);
				}
			}
			
			return super.onDown(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			
			Debug.Log(this,"SingleTapConfirm");
			
			// Only taps without movement act; a drag is handled through ACTION_UP and
			// moveScreenHandle.
			if (!isMove) {
				
				// Left and right tap zones are each 30% of the width: on 1080 px, x < 324 goes
				// back and x > 756 goes forward.
				float leftGuidePoint = UtilSubscript.SCREEN_WIDTH() * 0.3f;
				float rightGuidePoint = UtilSubscript.SCREEN_WIDTH() - leftGuidePoint;
				float xp = e.getX();
				
				if (!menuShow && !isAnimation && xp < leftGuidePoint && subscriptData.getTotalPage() > 1) {
					// A page with no bottom captions turns the page on an edge tap; otherwise the
					// tap steps to the previous or next caption and the page stays.
					if (currentView.getPageSet().getBottomCaptionCount() == 0) {
						if (pageIndex > 0) {
							isAnimation = true;
							translateLeftToRight();
						}
					} else {
						currentView.getPreCaption();
					}
				} else if (!menuShow && !isAnimation && xp > rightGuidePoint && subscriptData.getTotalPage() > 1) {
					if (currentView.getPageSet().getBottomCaptionCount() == 0) {
						Debug.Log("BOTTOM","NEXT Page");
						if (pageIndex < subscriptData.getTotalPage() - 1) {
							isAnimation = true;
							translateRightToLeft();
						}
					} else {
						currentView.getNextCaption();
					}
				} else {
					if (menuShow && !dwui.isThumbnailListView()) {
						int screenWidth = UtilSubscript.SCREEN_WIDTH();
						// With the menu open, only a tap in the middle third closes it: on 1080 px
						// the band is 360 to 720.
						int area = (screenWidth / 3);
						int sx = ((screenWidth / 2) - (area / 2));
						int ex = sx + area;
						
						if (sx <  e.getX() && ex > e.getX()) {
							Debug.Log(this,"메뉴를 닫아야합니다.");
							menuShow = false;
							dwui.Show(false);
							window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						}
					} else {
						// Any other tap, including a side tap while the menu is open, opens the
						// menu and leaves fullscreen.
						menuShow = true;
						dwui.bringToFront();
						dwui.updateTitle(subscriptData.getTitle());
						dwui.updateCurrentPage(pageIndex);
						dwui.showUI(true, currentLang);
						dwui.setVisibility(View.VISIBLE);
						window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
				}
			}
			
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Debug.Log("TouchMatrix","Double Point : "+ e.getX() + " / " + e.getY());
			if (currentView != null) {
				// Zoom centres on the tapped point; while the page is zoomed above scale 1,
				// onScroll stops dragging pages.
				currentView.updateZoom(e.getX(), e.getY());
			}
			return super.onDoubleTap(e);
		}
	}
	
	boolean isFirstLoad = true;
	/**
	 * True from the start of a page-turn animation until the last viewer's animation ends; it
	 * blocks drags and edge-tap turns meanwhile.
	 */
	boolean isAnimation; 
	/**
	 * Runs on finger lift: if the drag passed the threshold, it animates the turn in the recorded
	 * direction, but not past the first or last page.
	 */
	Handler moveScreenHandle = new Handler() {
		public void handleMessage(Message msg) {
			if (isScrolling) {
				if (moveDirection == CommonData.MOVE_DIRECTION.LeftToRight) {
					Debug.Log("PageTouch",pageIndex+"왼쪽에서 오른쪽으로");
					if (pageIndex > 0) {
						isAnimation = true;
						translateLeftToRight();
					}
				} else if (moveDirection == CommonData.MOVE_DIRECTION.RightToLeft) {
					Debug.Log("PageTouch",pageIndex+" / " + subscriptData.getTotalPage()+" / 오른쪽에서 왼쪽으로");
					if (pageIndex < subscriptData.getTotalPage() - 1) {
						isAnimation = true;
						translateRightToLeft();
					}
				}
			}
		}
	};
	
	Handler defaultZoomHandle = new Handler() {
		public void handleMessage(Message msg) {
		}
	};
	
	Handler aniCompleteHandler = new Handler() {
		public void handleMessage(Message msg) {
			CommonData.MOVE_DIRECTION obj = (CommonData.MOVE_DIRECTION)msg.obj;
			
			// 페이지 넘어가면 다시 뷰로딩...
			if (moveDirection != CommonData.MOVE_DIRECTION.NONE) {
				// moveDirection is still the direction of the finished turn, and pageIndex has
				// already been changed by the animation end, so loadView extends the right side of
				// the window.
				loadView(moveDirection);
				dwui.updateCurrentPageIndex(pageIndex);
			}
			
			if (menuShow) {
				dwui.bringToFront();
			}
		}
	};
	
	DWSubscriptViewerListener listener = new DWSubscriptViewerListener() {
		// Places the pointer over the caption's area using the current view matrix so it matches
		// any zoom. The caption is brought to the front after the pointer, so it ends up on top.
		public void showCaption(Area area, Subscript sub) {
			captionView.updateCaption(sub);
			pointView.setArea(area);
			pointView.updateMaxtrix(currentView.getCurrentMatrix());
			pointView.bringToFront();
			pointView.setVisibility(View.VISIBLE);
			captionView.bringToFront();
			captionView.setVisibility(View.VISIBLE);
			Debug.Log(this, "Show Caption");
		}
	
		public void hideCaption() {
			pointView.setVisibility(View.GONE);
			captionView.setVisibility(View.GONE);
			Debug.Log(this, "Hide Caption");
		}
	
		// The viewer requests a page turn. Captions are hidden first so they don't linger over the
		// sliding pages. On the first or last page there is no page to turn to, and the caption stays.
		public void movePage(CommonData.MOVE_PAGE mp) {
			if (mp == CommonData.MOVE_PAGE.PRE ? pageIndex == 0 : pageIndex == subscriptData.getTotalPage() - 1) return;
			pointView.setVisibility(View.GONE);
			captionView.setVisibility(View.GONE);
			if (mp == CommonData.MOVE_PAGE.PRE) {
				isAnimation = true;
				translateLeftToRight();
			} else if (mp == CommonData.MOVE_PAGE.NEXT) {
				isAnimation = true;
				translateRightToLeft();
			}
		}
	
		// Keeps the pointer aligned when the page's zoom or pan changes.
		public void updateMatrix(Matrix matrix) {
			pointView.updateMaxtrix(matrix);
		}
	
		public void onScaleBegin() {
			Debug.Log("Scroll","onScaleBegin");
		}
	
		public void onScaleEnd() {
			Debug.Log("Scroll","onScaleEnd");
		}
	};
	
	/**
	 * Animates every viewer one screen to the right, to show the previous page. Each listener
	 * fixes its viewer's final margin; only the listener of the last viewer in the list updates
	 * pageIndex and notifies aniCompleteHandler.
	 */
	private void translateLeftToRight() {
		moveDirection = CommonData.MOVE_DIRECTION.LeftToRight;
		DWSubscriptViewer v;
		int len = viewList.size();
		for(int i=0;i<len;i++) {
			v = viewList.get(i);
			if (UtilSubscript.SUBSCRIPT_TYPE == 0 || UtilSubscript.SUBSCRIPT_TYPE == 2)
				v.hideCover();
			LayoutParams param = (LayoutParams)v.getLayoutParams();
			// Viewer page numbers are one-based, so the current page (pageIndex + 1) ends at one
			// screen width and the previous page ends at 0.
			int finalPosition = UtilSubscript.SCREEN_WIDTH() * (v.getPageIndex() - pageIndex);
			
			// The distance is measured from the viewer's current margin, which may already include
			// a drag offset, so the slide continues from where the finger left it.
			TranslateAnimation ani = new TranslateAnimation(1.0f, finalPosition - param.leftMargin, 0, 0);
			ani.setDuration(300);
			ani.setFillAfter(true);
			ani.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.decelerate_interpolator));
			DWTranslateAnimationListener aniListener = new DWTranslateAnimationListener() {
				public void onAnimationStart(Animation animation) {
					
				}
				public void onAnimationEnd(Animation animation) {
					DWSubscriptViewer v = getViewer();
					LayoutParams param = new LayoutParams(UtilSubscript.SCREEN_WIDTH(), UtilSubscript.SCREEN_HEIGHT(), Gravity.NO_GRAVITY);
					param.setMargins(getFinalPosition(), 0, 0, 0);
					v.setLayoutParams(param);
					// After the real margin is set, a zero-length animation replaces the
					// fill-after transform; otherwise the viewer would be shifted by both the
					// margin and the kept translation.
					TranslateAnimation ani = new TranslateAnimation(0, 0, 0, 0);
					ani.setDuration(0);
					v.startAnimation(ani);
					if (UtilSubscript.SUBSCRIPT_TYPE != 0)
						v.showCover();
					
					Message zoomMsg = new Message();
					zoomMsg.obj = v;
					defaultZoomHandle.sendMessage(zoomMsg);
					
					// 마지막 페이지에만 적용!
					if (isLastPage()) {
						isAnimation = false;
						// pageIndex is decremented only if it stays at 0 or above, and before
						// aniCompleteHandler runs, which loadView needs.
						if ((pageIndex - 1) > -1)
							pageIndex--;
						Message msg = new Message();
						msg.obj = CommonData.MOVE_DIRECTION.LeftToRight;
						aniCompleteHandler.sendMessage(msg);
					}
				}
				public void onAnimationRepeat(Animation animation) {
						
				}
			};
			aniListener.setFinalPosition(finalPosition);
			aniListener.setViewer(v);
			// Only the final viewer in the list gets the last-page flag, so exactly one end
			// callback finishes the turn.
			if (i==len-1) {
				aniListener.setLastPage(true);
			}
			ani.setAnimationListener(aniListener);
			v.startAnimation(ani);
		}
	}
	
	/**
	 * Mirror of translateLeftToRight for moving to the next page: everything slides one screen to
	 * the left.
	 */
	private void translateRightToLeft() {
		moveDirection = CommonData.MOVE_DIRECTION.RightToLeft;
		DWSubscriptViewer v;
		int len = viewList.size();
		for(int i=0;i<len;i++) {
			v = viewList.get(i);
			if (UtilSubscript.SUBSCRIPT_TYPE == 0 || UtilSubscript.SUBSCRIPT_TYPE == 2)
				v.hideCover();
			LayoutParams param = (LayoutParams)v.getLayoutParams();
			// Subtracting pageIndex + 2 puts the next page (number pageIndex + 2) at 0 and the
			// current page at minus one screen width.
			int finalPosition = UtilSubscript.SCREEN_WIDTH() * (v.getPageIndex() - (pageIndex + 2));
			
			TranslateAnimation ani = new TranslateAnimation(1.0f, finalPosition - param.leftMargin, 0, 0);
			ani.setDuration(300);
			ani.setFillAfter(true);
			ani.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.decelerate_interpolator));
			DWTranslateAnimationListener aniListener = new DWTranslateAnimationListener() {
				public void onAnimationStart(Animation animation) {
					
				}
				public void onAnimationEnd(Animation animation) {
					DWSubscriptViewer v = getViewer();
					LayoutParams param = new LayoutParams(UtilSubscript.SCREEN_WIDTH(), UtilSubscript.SCREEN_HEIGHT(), Gravity.NO_GRAVITY);
					param.setMargins(getFinalPosition(), 0, 0, 0);
					Debug.Log(this,"Position > "+v.getPageIndex() + " / " + getFinalPosition()+" / " + pageIndex );
					v.setLayoutParams(param);
					TranslateAnimation ani = new TranslateAnimation(0, 0, 0, 0);
					ani.setDuration(0);
					v.startAnimation(ani);
					if (UtilSubscript.SUBSCRIPT_TYPE != 0)
						v.showCover();
					
					Message zoomMsg = new Message();
					zoomMsg.obj = v;
					defaultZoomHandle.sendMessage(zoomMsg);
					
					// 마지막 페이지에만 적용!
					if (isLastPage()) {
						isAnimation = false;
						// pageIndex moves forward only while it stays below the page count, then
						// aniCompleteHandler loads the next page to the right.
						if ((pageIndex + 1) < subscriptData.getTotalPage())
							pageIndex++;
						Message msg = new Message();
						msg.obj = CommonData.MOVE_DIRECTION.RightToLeft;
						aniCompleteHandler.sendMessage(msg);
					}
				}
				
				public void onAnimationRepeat(Animation animation) {
						
				}
			};
			aniListener.setFinalPosition(finalPosition);
			aniListener.setViewer(v);
			// As in translateLeftToRight, only the last viewer's listener updates pageIndex and
			// notifies aniCompleteHandler.
			if (i==len-1) {
				aniListener.setLastPage(true);
			}
			ani.setAnimationListener(aniListener);
			v.startAnimation(ani);
		}
	}
	
	
}
