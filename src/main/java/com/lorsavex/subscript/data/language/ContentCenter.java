package com.lorsavex.subscript.data.language;

/**
 * Offset of the text from the centre of its area.
 */
public class ContentCenter {
	private int x;
	private int y;
	
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
}
