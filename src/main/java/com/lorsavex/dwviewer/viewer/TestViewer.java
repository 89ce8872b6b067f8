/*
 * Shows one content item in a full-screen DWSubscript view. onCreate reads the item index from the
 * launching intent, looks up its metadata in a TOCSet and adds the view over the layout. The
 * loader text stays visible until the view reports that its contents are loaded. Back presses go
 * first to the view; when it does not handle one, that press arms isClose and a second press
 * within 2000 ms finishes the activity, while closeHandle disarms it.
 */
package com.lorsavex.dwviewer.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsavex.archive.data.ContentMeta;
import com.lorsavex.archive.data.TOCSet;
import com.lorsavex.dwviewer.common.util.Debug;
import com.lorsavex.multisubscript.dwviewer.R;
import com.lorsavex.subscript.viewer.main.DWSubscript;
import com.lorsavex.subscript.viewer.main.listener.DWSubscriptListener;

public class TestViewer extends Activity
{
	DWSubscript subscript;
	TextView loader;
	boolean isClose = false;
	
	ContentMeta currentContent;
	TOCSet toc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		toc = new TOCSet(getApplicationContext());
		
		setContentView(R.layout.sampleviewer_main);
		
		loader = (TextView)findViewById(R.id.viewer_loader);
		
		// A missing "index" extra falls back to index 0.
		int currentContentIndex = this.getIntent().getIntExtra("index", 0);
		currentContent = toc.getContentMeta(currentContentIndex);
		Debug.Log(this, "TESTVIEWERX > " + currentContent.getTitile() + " / " + currentContentIndex);
		
		subscript = new DWSubscript(getApplicationContext(),
				this.getWindowManager(),
				getWindow(),
				currentContent);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		addContentView(subscript, params);
		
		subscript.setListener(new DWSubscriptListener()
		{
			
			@Override
			public void finishViewer()
			{
				finish();
			}
			
			@Override
			public void contentsLoaded()
			{
				loader.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isAction = false;
		
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			isAction = subscript.onBackAction();
			
			// 뷰어에서 뒤로 가기를 처리하지 않았으면 처리 한다.
			if(!isAction)
			{
				// Example: a first press at t=0 sets isClose and queues a reset for t=2000 ms; a
				// second press before then finishes the activity, and one after it only arms the
				// close again.
				if(!isClose)
				{
					isClose = true;
					Toast.makeText(this, R.string.viewer_close_message, 2000).show();
					closeHandle.sendEmptyMessageDelayed(0, 2000);
				}
				else
				{
					Debug.Log("ACTIVITY", "BACK Complete");
					this.finish();
				}
			}
			break;
			
		case KeyEvent.KEYCODE_MENU:
			subscript.onMenuAction();
			// The view sees the menu key first, and the method then returns whatever Activity's
			// default handling reports.
			isAction = super.onKeyDown(keyCode, event);
			break;
		}
		
		return isAction;
	}
	
	/**
	 * The handler is created with the activity on the main thread, so isClose is only changed on
	 * that thread.
	 */
	Handler closeHandle = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			isClose = false;
		}
		
	};
}
