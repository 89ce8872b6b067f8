/*
 * Holds one area of a page as read from data: its number, box bounds, box colour as a string,
 * opacity and polygon points. The bounds and opacity are only set here.
 */
package com.lorsavex.subscript.data.area;

import java.util.List;

/**
 * One subscript area of a page: its bounds, box colour and polygon points.
 */
public class Area {
	private int no;
	private int x;
	private int y;
	private int width;
	private int height;
	private String boxcolor;
	private float opacity;
	/**
	 * Polygon outline of the area; null until setPoint is called.
	 */
	private List<Point> point;
	
	public int getNo() {
		return no;
	}
	public void setNo(int no) {
		this.no = no;
	}
	public void setX(int x) {
		this.x = x;
	}
	public void setY(int y) {
		this.y = y;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public String getBoxcolor() {
		return boxcolor;
	}
	public void setBoxcolor(String boxcolor) {
		this.boxcolor = boxcolor;
	}
	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}
	public List<Point> getPoint() {
		return point;
	}
	public void setPoint(List<Point> point) {
		this.point = point;
	}
}
