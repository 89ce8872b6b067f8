/*
 * Carries one caption's text together with how it is drawn. Font name, size and colour are kept as
 * strings, alongside bold, italic and underline flags, alignment and the two direction settings
 * from CommonData, and a ContentCenter offset. Every field is filled through a setter.
 */
package com.lorsavex.subscript.data.language;

import com.lorsavex.subscript.data.common.CommonData;

/**
 * Text of one caption with its font and placement.
 */
public class Content {
	private String fontname;
	/**
	 * Kept as a string, so any parse to a number happens in the code that reads it.
	 */
	private String fontsize;
	private String fontcolor;
	private boolean bold;
	private boolean italic;
	private boolean underline;
	private CommonData.Align align;
	private CommonData.Direction direction;
	private CommonData.WriteDirection writedirection;
	/**
	 * Offset from the area centre; null until setCenter is called.
	 */
	private ContentCenter center;
	private String text;
	
	public String getFontname() {
		return fontname;
	}
	public void setFontname(String fontname) {
		this.fontname = fontname;
	}
	public String getFontsize() {
		return fontsize;
	}
	public void setFontsize(String fontsize) {
		this.fontsize = fontsize;
	}
	public String getFontcolor() {
		return fontcolor;
	}
	public void setFontcolor(String fontcolor) {
		this.fontcolor = fontcolor;
	}
	public boolean isBold() {
		return bold;
	}
	public void setBold(boolean bold) {
		this.bold = bold;
	}
	public void setItalic(boolean italic) {
		this.italic = italic;
	}
	public void setUnderline(boolean underline) {
		this.underline = underline;
	}
	public CommonData.Align getAlign() {
		return align;
	}
	public void setAlign(CommonData.Align align) {
		this.align = align;
	}
	public void setDirection(CommonData.Direction direction) {
		this.direction = direction;
	}
	public void setWritedirection(CommonData.WriteDirection writedirection) {
		this.writedirection = writedirection;
	}
	public ContentCenter getCenter() {
		return center;
	}
	public void setCenter(ContentCenter center) {
		this.center = center;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
}
