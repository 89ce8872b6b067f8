/*
 * Width and height pair in floats, set only by the constructor.
 */
package com.lorsavex.subscript.common.data;

public class DWSize {
	private float width;
	private float height;
	
	public DWSize(float width, float height) {
		this.width = width;
		this.height = height;
	}
	public float getWidth() {
		return width;
	}
	public float getHeight() {
		return height;
	}
}
