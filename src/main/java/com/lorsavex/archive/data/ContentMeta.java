/*
 * Holds the fields of one table-of-contents entry, filled through its setters; only index, titile,
 * directory and cover can be read back.
 */
package com.lorsavex.archive.data;

/**
 * One toc.json entry. index is its position in the TOCSet list.
 */
public class ContentMeta {
	/**
	 * Set to the entry's position in the TOCSet list; ArchiveMainActivity uses it both to break
	 * covers into shelves and as the viewer's "index" extra.
	 */
	private int index;
	private int no;
	private String titile;
	private int totalPage;
	private String directory;
	private String cover;
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setNo(int no) {
		this.no = no;
	}
	public String getTitile() {
		return titile;
	}
	public void setTitile(String titile) {
		this.titile = titile;
	}
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	public String getDirectory() {
		return directory;
	}
	public void setDirectory(String directory) {
		this.directory = directory;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
}
