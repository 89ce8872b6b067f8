/*
 * One page with its number, image file name and the Area objects on it. areacount is stored
 * alongside and is not checked against the list size.
 */
package com.lorsavex.subscript.data.area;

import java.util.List;

/**
 * One page: its 1-based number, image file and areas.
 */
public class Page {
	private int no;
	private int areacount;
	private String file;
	private List<Area> area;
	
	public int getNo() {
		return no;
	}
	public void setNo(int no) {
		this.no = no;
	}
	public void setAreacount(int areacount) {
		this.areacount = areacount;
	}
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public List<Area> getArea() {
		return area;
	}
	public void setArea(List<Area> area) {
		this.area = area;
	}
}
