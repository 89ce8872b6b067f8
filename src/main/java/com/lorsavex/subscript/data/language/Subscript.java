package com.lorsavex.subscript.data.language;

/**
 * Plain holder for one caption. DefaultParser fills no, page, scene, captionType and content, but
 * never area, so that stays null.
 */
public class Subscript {
private String captionType;
private int no;
private int page;
private int scene;
private SubscriptArea area;
private Content content;


public String getCaptionType() {
	return captionType;
}




public void setCaptionType(String captionType) {
	this.captionType = captionType;
}




public int getNo() {
	return no;
}




public void setNo(int no) {
	this.no = no;
}




public int getPage() {
	return page;
}




public void setPage(int page) {
	this.page = page;
}




public int getScene() {
	return scene;
}




public void setScene(int scene) {
	this.scene = scene;
}




public SubscriptArea getArea() {
	return area;
}




public void setArea(SubscriptArea area) {
	this.area = area;
}




public Content getContent() {
	return content;
}




public void setContent(Content content) {
	this.content = content;
}


	
	

}
