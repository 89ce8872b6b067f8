package com.lorsavex.subscript.data.area;

import com.lorsavex.subscript.data.language.Subscript;

import java.util.ArrayList;
import java.util.List;

/**
 * The page list with its stated count, and the subscripts added through SubscriptData.
 */
public class Pages {
	private int count;
	private List<Page> page;
	private List<Subscript> subscript = new ArrayList<Subscript>();
	
	public void setCount(int count) {
		this.count = count;
	}
	public List<Page> getPage() {
		return page;
	}
	public void setPage(List<Page> page) {
		this.page = page;
	}
	public void addSubscript(Subscript sub) {
		subscript.add(sub);
	}
}
