package com.lorsavex.dwviewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;

import com.lorsavex.archive.ArchiveMainActivity;
import com.lorsavex.dwviewer.common.util.Debug;
import com.lorsavex.multisubscript.dwviewer.R;

public class IntroActivity extends Activity {
	/**
	 * Created on the main thread, so handleMessage runs there and may start activities.
	 */
	Handler runner = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(IntroActivity.this, ArchiveMainActivity.class);
			// Started for result so that when the archive closes, onActivityResult finishes the
			// intro too instead of showing it again.
			startActivityForResult(intent, 0);
			overridePendingTransition(-1, R.anim.out_bottom);
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_ui);
		
		// The intro stays for 3 seconds before the archive screen opens.
		runner.sendEmptyMessageDelayed(0, 3000);
		
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.intro, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Leaving the intro (back, or a new instance after rotation) drops its pending start of the archive.
		runner.removeMessages(0);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Debug.Log("Intro", "onActivityResult");
		finish();
	}
}
