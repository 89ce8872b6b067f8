/*
 * Turns the two JSON documents of a caption set into objects with the org.json API. subscriptParse
 * builds SubscriptData with its pages, their areas and each area's outline points, and
 * languageParse builds LanguageData with one Subscript per caption and its styled Content. Numbers
 * and flags are read with getString and converted here, so each required key must be present and
 * well formed. A missing key or a bad number raises an exception that goes straight to the caller,
 * and no partial result is returned.
 */
package com.lorsavex.subscript.parser;

import com.lorsavex.dwviewer.common.util.Debug;
import com.lorsavex.subscript.data.area.Area;
import com.lorsavex.subscript.data.area.Page;
import com.lorsavex.subscript.data.area.Pages;
import com.lorsavex.subscript.data.area.Point;
import com.lorsavex.subscript.data.area.SubscriptData;
import com.lorsavex.subscript.data.common.CommonData;
import com.lorsavex.subscript.data.language.Content;
import com.lorsavex.subscript.data.language.ContentCenter;
import com.lorsavex.subscript.data.language.LanguageData;
import com.lorsavex.subscript.data.language.Subscript;
import com.lorsavex.subscript.parser.base.IParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultParser implements IParser {
	  @Override
	  public SubscriptData subscriptParse(String data) throws Exception {
		  // The empty result graph is wired up first, so pages added later land in the list
		  // SubscriptData already points to.
		  SubscriptData sd = new SubscriptData();
		  Pages pages = new Pages();
		  List<Page> pageList = new ArrayList<Page>();
		  sd.setPages(pages);
		  pages.setPage(pageList);
		  
		  try {
			  JSONObject json = new JSONObject(data);
			  String code = json.getString("code");
			  String title = json.getString("title");
			  String publisher = json.getString("publisher");
			  String translator = json.getString("translator");
			  
			  sd.setCode(code);
			  sd.setTitle(title);
			  sd.setPublisher(publisher);
			  sd.setTranslator(translator);
			  
			  JSONObject pageObj = json.getJSONObject("pages");
			  
			  if(pageObj != null) {
				  
				  // The count value is read as text and parsed, so a non-numeric value such as
				  // "two" throws NumberFormatException. It is stored as given and is not checked
				  // against the length of the page array.
				  pages.setCount(Integer.parseInt(pageObj.getString("count")));
				  
				  
				  JSONArray pagesObj = pageObj.getJSONArray("page");
				  if(pagesObj != null && pagesObj.length() != 0) {
					  int len = pagesObj.length();
					  for(int i=0; i<len; i++) {
						  Page page = new Page();
						  // Pages keep the order of the JSON array, so list index 0 is the first
						  // entry, which SubscriptData.getPage returns for page number 1.
						  pageList.add(page);
						  
						  List<Area> areaList = new ArrayList<Area>();
				
						  
						  JSONObject obj = pagesObj.getJSONObject(i);
						  
						  String no = obj.getString("no");
						  String areacount = obj.getString("areacount");
						  String file = obj.getString("file");
						  
						  page.setNo(Integer.parseInt(no));
						  page.setAreacount(Integer.parseInt(areacount));
						  page.setArea(areaList);
						  page.setFile(file);
						  
						  JSONArray areas = obj.getJSONArray("area");
						  
						  // An empty area array leaves this page with an empty area list.
						  if(areaList != null && areas.length() != 0) {
							  int xlen = areas.length();
							  for(int x=0; x<xlen; x++) {
								  Area area = new Area();
								  areaList.add(area);
								  
								  List<Point> pointList = new ArrayList<Point>();
								  area.setPoint(pointList);
								  
								  JSONObject o = areas.getJSONObject(x);
								  
								  String ano = o.getString("no");
								  String ax = o.getString("x");
								  String ay = o.getString("y");
								  String width = o.getString("width");
								  String height = o.getString("height");
								  String boxcolor = o.getString("boxcolor");
								  String opacity = o.getString("opacity");
								  
								  String point = o.getString("point");
								  area.setNo(Integer.parseInt(ano));
								  area.setX(Integer.parseInt(ax));
								  area.setY(Integer.parseInt(ay));
								  area.setWidth(Integer.parseInt(width));
								  area.setHeight(Integer.parseInt(height));
								  area.setBoxcolor(boxcolor);
								  // Opacity is the one fractional value and is parsed as a float,
								  // for example "0.5".
								  area.setOpacity(Float.parseFloat(opacity));
								  
								  
								  // points are "x,y" pairs separated by spaces
								  String[] pList = point.split(" ");
								  // For "10,20 30,40" this loop adds Point(10,20) and then
								  // Point(30,40); a token without a comma, or with nothing after
								  // it, throws ArrayIndexOutOfBoundsException at ps[1].
								  for(int y=0, ylen=pList.length; y<ylen; y++) {
									  String p = pList[y];
									  String[] ps = p.split(",");
									  String px = ps[0];
									  String py = ps[1];
									  Point pp = new Point();
									  
									  pp.setX(Integer.parseInt(px));
									  pp.setY(Integer.parseInt(py));
									  
									  pointList.add(pp);
								  }
								  
							  }
						  }
					  }
				  }
				  
			  }
			  
		  } catch(Exception e) {
			  // Exceptions are rethrown unchanged, so the caller sees the JSONException or
			  // NumberFormatException itself.
			  throw e;
		  }
	  
	  
	    return sd;
	  }
	  
	  @Override
	  public LanguageData languageParse(String data) throws Exception {
		  LanguageData ld = new LanguageData();
		  List<Subscript> subList = new ArrayList<Subscript>();
		  ld.setSubscript(subList);
	  
		  // The whole raw input is passed to Debug.Log before parsing.
		  Debug.Log(this, "Data : " + data);
		  
		  try {
			  JSONObject json = new JSONObject(data);
			        
			  String language = json.getString("language");
			  String code = json.getString("code");
			  String created = json.getString("created");
			        
			  ld.setCode(code);
			  ld.setLanguage(language);
			  ld.setCreated(created);
			  
			  JSONArray subs = json.getJSONArray("subscript");
			  
	          // An empty subscript array yields LanguageData with an empty list that is not null.
	          if(subs != null && subs.length() != 0) {
				  int len = subs.length();
				  for(int i=0; i<len; i++) {
					  Subscript subscript = new Subscript();
					  
					  JSONObject o = subs.getJSONObject(i);
					  
					  String no = o.getString("no");
					  String page = o.getString("page");
					  String scene = o.getString("scene");
					  
					  subscript.setNo(Integer.parseInt(no));
					  subscript.setPage(Integer.parseInt(page));
					  subscript.setScene(Integer.parseInt(scene));
					  // The JSON key "type" is stored as the caption type.
					  subscript.setCaptionType(o.getString("type"));
					  
					  JSONObject contentObj = o.getJSONObject("content");
					  if(contentObj != null) {
						  Content content = new Content();
						  
						  String fontname = contentObj.getString("fontname");
						  String fontsize = contentObj.getString("fontsize");
						  String bold = contentObj.getString("bold");
						  String italic = contentObj.getString("italic");
						  String underline = contentObj.getString("underline");
						  String align = contentObj.getString("align");
						  String direction = contentObj.getString("direction");
						  contentObj.getString("angle");
						  String writedirection = contentObj.getString("writedirection");
						  String center = contentObj.getString("center");
						  String text = contentObj.getString("text");
						  String fontcolor = contentObj.getString("fontcolor");
						  
						  content.setFontname(fontname);
						  content.setFontsize(fontsize);
						  content.setFontcolor(fontcolor);
						  
						  // Only the exact lowercase string "true" sets a flag; "True", "1" or
						  // "yes" all give false.
						  content.setBold("true".equals(bold) ? true : false);
						  content.setItalic("true".equals(italic) ? true : false);
						  content.setUnderline("true".equals(underline) ? true : false);
						  
						  // Matching is case-sensitive and falls back to LEFT, so "center" or an
						  // unknown value gives LEFT, and only "CENTER" or "RIGHT" change it.
						  CommonData.Align ta = CommonData.Align.LEFT;
						  if("CENTER".equals(align)) {
							  ta = CommonData.Align.CENTER;
						  } else if("RIGHT".equals(align)) {
							  ta = CommonData.Align.RIGHT;
						  }
						  content.setAlign(ta);
						  
						  // Any value other than exactly "VERTICAL" means HORIZONTAL.
						  CommonData.Direction d = CommonData.Direction.HORIZONTAL;
						  if("VERTICAL".equals(direction)) {
							  d = CommonData.Direction.VERTICAL;
						  }
						  content.setDirection(d);
						  
						  // Any value other than exactly "RightToLeft" means LeftToRight.
						  CommonData.WriteDirection wd = CommonData.WriteDirection.LeftToRight;
						  if("RightToLeft".equals(writedirection)) {
							  wd = CommonData.WriteDirection.RightToLeft;
						  }
						  content.setWritedirection(wd);
						  
						  // Center is an "x,y" string: "120,45" gives x 120 and y 45, and a value
						  // without a comma throws at c[1].
						  String[] c = center.split(",");
						  
						  ContentCenter cc = new ContentCenter();
						  
						  cc.setX(Integer.parseInt(c[0]));
						  cc.setY(Integer.parseInt(c[1]));
						  
						  content.setCenter(cc);
						  
						  content.setText(text);
						  
						  subscript.setContent(content);
					  }
					  
					  // Captions are appended in array order, with no sorting by page or number
					  // and no check for duplicate numbers.
					  subList.add(subscript);
				  }
	          }
	      
		  } catch(Exception e) {
			  throw e;
		  }
		  
		  return ld;
	  }
}
