/*
 * Gets one content package ready and opens it in TestViewer. If the package is already downloaded,
 * the viewer opens at once. Otherwise the user starts a download: off Wi-Fi a confirmation panel
 * comes first. Then the content info JSON is fetched, the zip is downloaded and extracted, and the
 * file daewon.comp is written. Each stage hands off to the next through a chain of Handlers:
 * downloadHandler, contentDownHandle, LaunchViewer, downUpdateHandle for progress, unzipHandle,
 * then viewLauncher. Callback results therefore reach the views as messages on the main thread.
 * When the viewer returns, or back is pressed, the activity finishes with RESULT_OK.
 */
package com.lorsavex.dwviewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsavex.dwviewer.common.data.CommonData;
import com.lorsavex.dwviewer.common.net.download.DownloadUtil;
import com.lorsavex.dwviewer.common.net.download.event.DownloadUtilListener;
import com.lorsavex.dwviewer.common.net.http.HTTPUtil;
import com.lorsavex.dwviewer.common.net.http.event.HTTPUtilListener;
import com.lorsavex.dwviewer.common.util.AESFileCoder;
import com.lorsavex.dwviewer.common.util.Debug;
import com.lorsavex.dwviewer.common.util.Util;
import com.lorsavex.dwviewer.common.util.ZipUtil;
import com.lorsavex.dwviewer.common.util.event.ZipUtilListener;
import com.lorsavex.dwviewer.data.content.ContentList;
import com.lorsavex.dwviewer.main.ContentListAdapter;
import com.lorsavex.dwviewer.viewer.TestViewer;
import com.lorsavex.multisubscript.dwviewer.R;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class MainActivity extends Activity {
	
	/**
	 * State panels the handlers switch between, so the visible one shows which stage is running.
	 */
	RelativeLayout downloadProgressPanel;
	RelativeLayout downloadPanel;
	RelativeLayout checkPanel;
	ProgressBar downloadBar;
	TextView downloadInfo;
	
	RelativeLayout servicePanel;
	Button serviceConfirmBtn;
	Button serviceCancelBtn;
	
	Button btn;
	ListView list;
	ContentListAdapter adapter;
	
	Handler notiHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(adapter != null) adapter.notifyDataSetChanged();
		}
	};
	/**
	 * Starts a download attempt by showing the checking panel and requesting the info for
	 * CommonData.CONTENT_CODE.
	 */
	Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			servicePanel.setVisibility(View.GONE);
			downloadPanel.setVisibility(View.GONE);
			checkPanel.setVisibility(View.VISIBLE);
			HTTPUtil http = new HTTPUtil();
			http.setListener(new HTTPUtilListener() {
				
				@Override
				public void GETComplete(String result, String cookie) {
					Debug.Log("INFOS", result);
					// A null body, or JSON missing any of the four keys, only logs. The attempt
					// then ends with the checking panel still showing.
					if(result == null) return;
					try {
						JSONObject json = new JSONObject(result);
						ContentList cl = new ContentList();
						cl.setCode(json.getString("code"));
						cl.setTitle(json.getString("title"));
						cl.setThumbnail(json.getString("thumbnail"));
						cl.setContent(json.getString("content"));
						// The parsed info travels as a Message, so the panel changes in
						// contentDownHandle run on the main thread instead of the HTTP callback's
						// thread.
						Message msg = new Message();
						msg.obj = cl;
						contentDownHandle.sendMessage(msg);
					} catch (Exception e) {
						Debug.Log("INFOS", ">>" + e.getMessage());
					}
				}
			});
			String infoPath = CommonData.Path("/content.jsp?code="+CommonData.CONTENT_CODE);
			http.execute(infoPath);
		}
	};
	/**
	 * Switches to the progress panel, reset to 0%, before LaunchViewer either opens the viewer or
	 * starts the download.
	 */
	Handler contentDownHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			downloadPanel.setVisibility(View.GONE);
			checkPanel.setVisibility(View.GONE);
			downloadProgressPanel.setVisibility(View.VISIBLE);
			downloadBar.setProgress(0);
			downloadInfo.setText("0%");
			ContentList cl = (ContentList)msg.obj;
			if(cl != null) LaunchViewer(cl);
			
		};
	};

	Handler downUpdateHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int now = msg.arg1;
			int total = msg.arg2;
			// Float division keeps the fraction before scaling, so 512 of 2048 gives 0.25 × 100 =
			// 25. Integer division would give 0 until the end. With a total of 0, the cast turns
			// NaN into 0 and infinity into Integer.MAX_VALUE.
			int per = (int)(now/(float)total * 100);
			downloadBar.setProgress(per);
			downloadInfo.setText(per + "%");
		};
	};
	
	Handler unzipHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String code = (String)msg.obj;
			// Extracts the package named by the content code in msg.obj. On completion it writes
			// daewon.comp containing "Complete" into that code's directory under the root, then
			// hands the code to viewLauncher.
			ZipUtil.unzip(code, new ZipUtilListener() {
				
				@Override
				public void ZipExtractComplete(String path, String fileName, String code) {
					Debug.Log(this, "완료 : " + path);
					File f = new File(Util.ROOT_DIR() + "/" + code, "daewon.comp");
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(f);
						fos.write("Complete".getBytes());
					} catch (Exception e) {
						
					}finally {
						if(fos != null) try { fos.close(); } catch (Exception e ) {}
					}
					// The viewer launch follows even when writing daewon.comp failed, because
					// write errors are swallowed above.
					Message msg = new Message();
					msg.obj = code;
					viewLauncher.sendMessage(msg);
				}
				
				@Override
				public void ZipExtracting(String fileName, int counter, int total) {
					
				}
			});
		};
	};
	

	Handler extractUpdateHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int n = msg.arg1;
			int t = msg.arg2;
			int i = (int)(n/(float)t * 100);
		};
	};
	
	/**
	 * The last step of both the fresh and the already-downloaded paths. It hides the panels, stops
	 * the timer, and opens TestViewer with the code in the "code" extra. The viewer's return is
	 * handled by onActivityResult.
	 */
	Handler viewLauncher = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			downloadPanel.setVisibility(View.GONE);
			checkPanel.setVisibility(View.GONE);
			downloadProgressPanel.setVisibility(View.GONE);
			Util.TimerStop();
			String code = (String)msg.obj;
			Intent intent = new Intent(MainActivity.this, TestViewer.class);
			intent.putExtra("code", code);
			startActivityForResult(intent, 0);
		};
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Util is initialised with the application context before the download check below uses
        // it. onResume repeats this on every resume.
        Util.Init(getApplicationContext());
        
        
        checkPanel = (RelativeLayout) findViewById(R.id.main_check_view);
        downloadProgressPanel = (RelativeLayout) findViewById(R.id.main_download_progress_view);
        downloadPanel = (RelativeLayout) findViewById(R.id.main_download_view);
        downloadBar = (ProgressBar) findViewById(R.id.main_download_progress_bar);
        downloadInfo = (TextView) findViewById(R.id.main_download_progress_info);
        
        servicePanel = (RelativeLayout) findViewById(R.id.main_service_view);
        serviceConfirmBtn = (Button) findViewById(R.id.main_service_confirm_btn);
        serviceCancelBtn = (Button) findViewById(R.id.main_service_cancel_btn);

        // Confirming on the service panel starts the download without checking the network again.
        serviceConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadHandler.sendEmptyMessage(0);
            }
        });
        // Cancelling returns to the download panel without downloading.
        serviceCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadPanel.setVisibility(View.VISIBLE);
                servicePanel.setVisibility(View.GONE);
            }
        });
        
        // Content already on disk skips every panel. The viewer opens once this message is
        // handled, after onCreate returns.
        if( Util.DownloadedContent(CommonData.CONTENT_CODE) ) {
        	Message msg = new Message();
        	msg.obj = CommonData.CONTENT_CODE;
        	viewLauncher.sendMessage(msg);
        }else {
            checkPanel.setVisibility(View.GONE);
            downloadPanel.setVisibility(View.VISIBLE);
            Button downBtn = (Button) findViewById(R.id.main_download_btn);
            downBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On Wi-Fi the download starts immediately; otherwise the service panel asks
                    // the user to confirm first.
                    if (Util.IsWifi()) {
                        downloadHandler.sendEmptyMessage(0);
                    } else {
                        downloadPanel.setVisibility(View.GONE);
                        servicePanel.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
    
    private void LaunchViewer(ContentList cl) {
    	// The code comes from the server JSON and becomes a directory name, so it must resolve
    	// inside the root directory. A rejected code only logs and leaves the progress panel at
    	// 0%.
    	if(!isWithinRootDir(cl.getCode())) {
    		Debug.Log(this, "Invalid content code : " + cl.getCode());
    		return;
    	}
    	if(Util.DownloadedContent(cl.getCode())) {
    		Message msg = new Message();
        	msg.obj = cl.getCode();
        	viewLauncher.sendMessage(msg);
    	}else {
    		Util.ROOT_DIR();
    		// MKDir gives the content's directory. The zip is saved there as content.zip, fetched
    		// from the server path named by the content field.
    		String path = Util.MKDir(cl.getCode());
    		DownloadUtil du = new DownloadUtil(cl.getCode(), path + "/content.zip", CommonData.Path("/"+cl.getContent()), new DownloadUtilListener() {
    			
    			@Override
    			public void NetError(int e) {
    				
    				
    			}
    			
    			@Override
    			public void DownloadProcess(int now, int total) {
    				// Progress goes through downUpdateHandle so that the bar and label update on
    				// the main thread.
    				Message msg = new Message();
    				msg.arg1 = now;
    				msg.arg2 = total;
    				downUpdateHandle.sendMessage(msg);
    				
    			}
    			
    			// Extraction starts with the code the download reports back.
    			@Override
    			public void DownloadComplete(String code) {
    				Debug.Log(this, "Download Complete! - Zip !!!");
    				extractFile(code);
    			}
    		});
    		du.execute();
    	}
    }
    
    /**
     * Accepts a code only if it names a path strictly below the root. A null code, or a failure
     * while resolving the path, is rejected.
     */
    private boolean isWithinRootDir(String code) {
    	if(code == null) return false;
    	try {
    		File base = new File(Util.ROOT_DIR(), ".").getCanonicalFile();
    		File target = new File(Util.ROOT_DIR(), code).getCanonicalFile();
    		// Canonical paths resolve "..", "." and symbolic links. With root /r, "a/../b" becomes
    		// /r/b and passes, while "../x" becomes /x and fails. The added separator rejects the
    		// root itself, as "." gives. It also rejects a sibling such as "../rX", whose /rX
    		// shares the /r prefix.
    		return target.getPath().startsWith(base.getPath() + File.separator);
    	} catch (Exception e) {
    		return false;
    	}
    }
    
    /**
     * Starts the timer that viewLauncher stops, then hands extraction to unzipHandle as a message.
     */
    private void extractFile(String code) {
    	Util.TimerStart("Viewer Run");
    	Debug.Log(this, "압축을 해제합니다.");
    	Message msg = new Message();
    	msg.obj = code;
    	unzipHandle.sendMessage(msg);
    }
    

    private void encryptImage () {
    	AESFileCoder asc = new AESFileCoder();
    	String path =  Util.MKDir(CommonData.CONTENT_CODE) + "/page"; 
    	String enpath =  Util.MKDir(CommonData.CONTENT_CODE) + "/encrypt_page";
    	File enDir = new File(enpath);
    	if(!enDir.exists()) enDir.mkdir();
    	
    	File flist = new File(path);
    	File[] fs = flist.listFiles();
    	for(File f : fs) {
    		File ef = new File(enpath, f.getName());
    		try {
    			asc.encrypt(f, ef);
    		}catch (Exception e) {
				Debug.Log("Encrypt", "File Encrypt Err : " + ef.getPath());
			}
    	}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            // Back ends the activity with RESULT_OK; other keys fall through to the default
            // handling.
            case KeyEvent.KEYCODE_BACK:
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any return from the viewer, whatever its result code, also finishes this activity with
     * RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Debug.Log("ACTIVITY", "onActivityResult");
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onResume() {
        Util.Init(getApplicationContext());
        super.onResume();
    }
}
