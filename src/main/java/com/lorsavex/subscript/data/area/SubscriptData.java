/*
 * Holds one caption document's header strings and its Pages container, and answers page lookups
 * over the list that container holds. Page numbers given to getPage count from 1, while the list
 * counts from 0. When no Pages object was set, getPage returns null, getTotalPage returns 0 and
 * addSubscript does nothing.
 */
package com.lorsavex.subscript.data.area;

import com.lorsavex.subscript.data.language.Subscript;

import java.util.List;

public class SubscriptData {
	
	private String code;
	private String title;
	private String publisher;
	private String translator;
	private Pages pages;
	
	
	public void setCode(String code) {
	  this.code = code;
	}
	
	public void setTitle(String title) {
	  this.title = title;
	}
	
	public void setPublisher(String publisher) {
	  this.publisher = publisher;
	}
	
	public void setTranslator(String translator) {
	  this.translator = translator;
	}
	
	public void setPages(Pages pages) {
	  this.pages = pages;
	}
	
	public String getCode() {
	  return code;
	}
	
	public String getTitle() {
	  return title;
	}
	
	public String getPublisher() {
	  return publisher;
	}
	
	public String getTranslator() {
	  return translator;
	}
	
	public Pages getPages() {
	  return pages;
	}
	
	public void addSubscript(Subscript sub) {
		// Without a Pages object the caption is dropped silently.
		if(pages != null) {
			pages.addSubscript(sub);
		}
	}
	
	/**
	 * 페이지 번호에 해당하는 page 데이터를 리턴한다.
	 * @param index
	 * @return
	 */
	public Page getPage(int index) {
		Page p = null;
		
		if(pages != null) {
			List<Page> plist = pages.getPage();
			// Converts the 1-based page number to a list index: index 1 reads element 0, and index
			// 0, negatives or any value above the list size give null instead of throwing.
			int idx = index - 1;
			if((plist != null) && (idx > -1) && (idx < plist.size())) {
				p = plist.get(idx);
			}
		}
		
		return p;
	}
	
	/**
	 * 전체 페이지 수
	 * @return
	 */
	public int getTotalPage() {
		int pc = 0;
		
		if(pages != null) {			
			List<Page> plist = pages.getPage();
			// Counts the Page entries in the list rather than reading the count stored through
			// setCount.
			pc = plist.size();
		}
		
		return pc;
	}
	
}
