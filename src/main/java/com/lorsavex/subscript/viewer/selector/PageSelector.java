/*
 * Builds a PageSet for one page and fills it with the subscripts whose page number equals that
 * page's number. PageSelect makes a fresh set from the page at an index. LanguageReLoad reuses an
 * existing set, clearing its subscripts before refilling them from another language.
 */
package com.lorsavex.subscript.viewer.selector;

import android.content.Context;

import com.lorsavex.archive.data.ContentMeta;
import com.lorsavex.subscript.data.area.Page;
import com.lorsavex.subscript.data.area.SubscriptData;
import com.lorsavex.subscript.data.language.LanguageData;
import com.lorsavex.subscript.data.language.Subscript;
import com.lorsavex.subscript.viewer.selector.data.PageSet;

import java.util.List;

public class PageSelector {
	/**
	 * Matching uses the page's own number, not a list position; a null ldata leaves the set with
	 * no subscripts and a BOTTOM count of zero.
	 */
	public static PageSet LanguageReLoad(LanguageData ldata, PageSet ps, String code) {
		Page p = ps.getPage();
		if(ldata != null) {
			List<Subscript> subList = ldata.getSubscript();
			int pageIndex = p.getNo();
			ps.clearSubscript();
			for(int i = 0, len = subList.size();i < len;i++) {
				Subscript s = subList.get(i);
				if(s.getPage() == pageIndex) {
					ps.addSubscript(s);
				}
			}
		}else {
			ps.clearSubscript();
		}

		return ps;
	}
	
	/**
	 * The index picks from sdata, while matching compares against p.getNo(), so the two numbers
	 * need not be equal.
	 */
	public static PageSet PageSelect(Context context, ContentMeta cm, SubscriptData sdata, LanguageData ldata, int index) {
		PageSet ps = new PageSet(context, cm);
		//1. Bitmap
		Page p = sdata.getPage(index);
		ps.setPage(p);
		//2. Subscript
		int pageIndex = p.getNo();
		if(ldata != null) {
			List<Subscript> slist = ldata.getSubscript();
			for(int i = 0, len = slist.size();i < len;i++) {
				Subscript s = slist.get(i);
				if(s.getPage() == pageIndex) {
					ps.addSubscript(s);
				}
			}
		}
		
		return ps;
	}
}
