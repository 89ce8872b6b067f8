/*
 * Builds an in-memory table of contents from the bundled toc.json asset as soon as it is
 * constructed. Each element of the "contents" array becomes a ContentMeta whose index is its
 * position in that array. Callers then read entries by position or take the whole list.
 */
package com.lorsavex.archive.data;

import android.content.Context;

import com.lorsavex.common.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TOCSet {
	
	private Context context;
	private ArrayList<ContentMeta> contentList;
	
	public TOCSet(Context context) {
		this.context = context;
		this.contentList = new ArrayList<ContentMeta>();
		parseToc();
	}
	
	private void parseToc() {
		// A missing asset yields an empty string, which the JSON parser rejects, so the list stays
		// empty.
		String result = Util.LoadAssetText(context, "toc.json");
		
		try {
			JSONObject jobj = new JSONObject(result);
			JSONArray clist = jobj.getJSONArray("contents");
			
			if(clist.length() == 0) return;
			
			int len = clist.length();
			for(int i=0; i< len ; i++) {
				JSONObject o = clist.getJSONObject(i);
				ContentMeta cm = new ContentMeta();
				cm.setIndex(i);
				cm.setNo(Integer.parseInt(o.getString("no")));
				cm.setTitile(o.getString("title"));
				cm.setTotalPage(Integer.parseInt(o.getString("totalpage")));
				cm.setDirectory(o.getString("directory"));
				cm.setCover(o.getString("cover"));
				
				addContentMeta(cm);
			}
			
		} catch (Exception e) {
			// Any parse failure, such as a non-numeric "no" or "totalpage", stops the loop.
			// Entries added before it stay in the list.
			return;
		}
		
	}
	
	public void addContentMeta(ContentMeta cm) {
		contentList.add(cm);
	}
	public ContentMeta getContentMeta(int index) {
		ContentMeta cm = null;
		// An out-of-range index returns null instead of throwing.
		if(index < 0 || index >= contentList.size()) return cm;
		cm = contentList.get(index);
		return cm;
	}
	public int getCount() {
		return contentList.size();
	}
	public ArrayList<ContentMeta> getContentList() {
		return this.contentList;
	}
}
