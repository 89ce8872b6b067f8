/*
 * Plain holder for one catalog entry from the content server: its code, title, thumbnail path and
 * zip path, each read and written through a getter and setter.
 */
package com.lorsavex.dwviewer.data.content;

/**
 * One content entry of the server: code, title, thumbnail path and zip path.
 */
public class ContentList
{
	private String code;
	private String title;
	private String thumbnail;
	/**
	 * The zip path, not the content itself.
	 */
	private String content;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
