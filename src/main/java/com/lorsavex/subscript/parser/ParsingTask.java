/*
 * Loads and parses subtitle assets on an AsyncTask worker thread: first dwm_area.json under the
 * given asset folder, then every file in its language subfolder, each keyed by its language code.
 * The listener is called from doInBackground itself, so it runs on the worker thread, and either
 * result may be null when its loading failed or found nothing.
 */
package com.lorsavex.subscript.parser;

import android.content.Context;
import android.os.AsyncTask;

import com.lorsavex.dwviewer.common.util.Debug;
import com.lorsavex.dwviewer.common.util.Util;
import com.lorsavex.subscript.data.area.SubscriptData;
import com.lorsavex.subscript.data.language.LanguageData;
import com.lorsavex.subscript.data.language.Subscript;
import com.lorsavex.subscript.parser.base.IParser;
import com.lorsavex.subscript.parser.event.ParsingTaskListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParsingTask extends AsyncTask<Void, Void, Void>
{
	private Context context;
	private String dir;
	private SubscriptData subscriptData;
	private Map<String,LanguageData> language;
	private ParsingTaskListener listener;

	public ParsingTask(Context context, String d)
	{
		this.context = context;
		this.dir = d;
	}

	public void setListener(ParsingTaskListener lis)
	{
		listener = lis;
	}

	@Override
	protected Void doInBackground(Void... arg0)
	{
		IParser parser = new JacksonParser();
		Util.TimerStart("JSON Parsing");
		loadSubscriptData(parser);
		Util.TimerStop();

		Util.TimerStart("JSON Parsing");
		loadLanguageData(parser);
        Util.TimerStop();

        if(listener != null)
			listener.ParseComplete(subscriptData , language);

		return null;
	}

	private void loadSubscriptData(IParser parser)
	{
		try
		{
            // The imported Util is a different class, so the asset loader is named in full; a read
            // or parse failure is caught below and leaves subscriptData null.
            String json = com.lorsavex.common.Util.LoadAssetText(context, dir+"/dwm_area.json");
            subscriptData = parser.subscriptParse(json);
            Debug.Log(this,"DWViewerX >> "+dir+"/dwm_area.json Parsing완료");
		}
		catch(Exception e)
		{
			Debug.Log(this,"에러 발생! : "+e.getMessage());
		}
	}

	private void loadLanguageData(IParser parser)
	{
		Debug.Log(this,"DWViewerX >> 언어별 데이터 파싱 : "+dir+"/language");

		try
		{
			String[] files = context.getAssets().list(dir+"/language");
			if(files.length != 0)
			{
				// With no files the map is never created, so the listener receives null rather
				// than an empty map.
				language = new HashMap<String, LanguageData>();
			}
			else
			{
				Debug.Log(this,"DWViewerX >> "+dir+"/language 하위에 파일이 없습니다.");
			}

			for(String p : files)
			{
				Debug.Log(this,"DWViewerX >> Parsing > "+p);
				String json = com.lorsavex.common.Util.LoadAssetText(context, dir+"/language/"+p);
				LanguageData ld = parser.languageParse(json);
				// Keyed by the language inside each file, so a later file with the same language
				// replaces an earlier one; an exception ends the loop, keeping the files already
				// parsed.
				language.put(ld.getLanguage(), ld);
				List<Subscript> slist = ld.getSubscript();
				// Checked before get(0) so a file with no captions only logs its language.
				if(slist == null || slist.size() == 0)
				Debug.Log(this,"PARSE TASK : "+ld.getLanguage());
				else
				Debug.Log(this,"PARSE TASK : "+ld.getLanguage()+" / "+ld.getSubscript().get(0).getContent());
				Debug.Log(this,"DWViewerX >> "+p+" Parsing완료");
			}
		}
		catch(Exception e)
		{
			Debug.Log(this,"DWViewerX >> 자막데이터 파싱에러 >> "+e.getMessage());
		}
	}
}
