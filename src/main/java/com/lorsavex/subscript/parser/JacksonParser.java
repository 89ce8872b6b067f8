/*
 * Turns JSON text into the subscript model with Jackson's streaming parser, reading one token at a
 * time instead of binding to classes. subscriptParse fills a SubscriptData tree of pages, areas
 * and outline points, and languageParse fills a LanguageData with its list of captions and their
 * styling. Both walk the input with nested loops, each running until the END_OBJECT or END_ARRAY
 * that closes its own level. Each matched field name is followed by one nextToken call to reach
 * its value. Each call creates its own parser and closes it before returning or throwing.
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
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.ArrayList;
import java.util.List;

public class JacksonParser implements IParser {

	@Override
	public SubscriptData subscriptParse(String data) throws Exception {
		Debug.Log(this, "Gson 통과!");
		long startTime = System.currentTimeMillis();
		// Lists are attached to their owners before they are filled, so the loops below only add
		// to them and never reassign them.
		SubscriptData sd = new SubscriptData();
		Pages pages = new Pages();
		List<Page> pageList = new ArrayList<Page>();
		sd.setPages(pages);
		pages.setPage(pageList);
		JsonParser parser = null;
		try {
			JsonFactory factory = new JsonFactory();
			parser = factory.createJsonParser(data);

			// The first token is the root START_OBJECT, whose current name is null and so matches
			// no branch; the loop ends at the root END_OBJECT, since every nested END_OBJECT is
			// consumed by an inner loop first.
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				// At the end of the input nextToken gives null, never END_OBJECT: an empty file ends
				// here instead of looping forever.
				if (!parser.hasCurrentToken()) throw new JsonParseException(parser, "Unexpected end of input");
				String fn = parser.getCurrentName();

				if ("code".equals(fn)) {
					parser.nextToken();
					sd.setCode(parser.getText());
				}
				else
				if ("title".equals(fn)) {
					parser.nextToken();
					sd.setTitle(parser.getText());
					Debug.Log(this, "Title : "+sd.getTitle());
				}
				else
				if ("publisher".equals(fn)) {
					parser.nextToken();
					sd.setPublisher(parser.getText());
				}
				else
				if ("translator".equals(fn)) {
					parser.nextToken();
					sd.setTranslator(parser.getText());
				}
				else
				if ("pages".equals(fn)) {
					// Moves from the pages field name onto its START_OBJECT, so the next loop
					// reads that object's fields.
					parser.nextToken();
					while(parser.nextToken() != JsonToken.END_OBJECT)
					{
						String pfn = parser.getCurrentName();

						if ("count".equals(pfn)) {
							parser.nextToken();
							// getText gives the token's text for a JSON number as well as for a
							// string, so both 12 and "12" parse; a non-numeric value throws
							// NumberFormatException out of the method.
							pages.setCount(Integer.parseInt(parser.getText()));
						}
						else
						if ("page".equals(pfn)) {
							parser.nextToken();
							// Each turn of this loop lands on the START_OBJECT of one page, or on
							// END_ARRAY after the last; the page is created and added before its
							// fields are read.
							while(parser.nextToken() != JsonToken.END_ARRAY)
							{
								Page page = new Page();
								pageList.add(page);
								List<Area> areaList = new ArrayList<Area>();
								page.setArea(areaList);

								while(parser.nextToken() != JsonToken.END_OBJECT)
								{
									String pageFN = parser.getCurrentName();

									if ("no".equals(pageFN)) {
										parser.nextToken();
										page.setNo(Integer.parseInt(parser.getText()));
									}
									else
									if ("areacount".equals(pageFN)) {
										parser.nextToken();
										page.setAreacount(Integer.parseInt(parser.getText()));
									}
									else
									if ("file".equals(pageFN)) {
										parser.nextToken();
										page.setFile(parser.getText());
										Debug.Log(this, "File Path : "+page.getFile());
									}
									else
									if ("area".equals(pageFN)) {
										parser.nextToken();

										// Same pattern as the page array: one Area per array
										// element, added to areaList before its fields are set.
										while(parser.nextToken() != JsonToken.END_ARRAY)
										{
											Area area = new Area();
											areaList.add(area);
											List<Point> pointList = new ArrayList<Point>();
											area.setPoint(pointList);

											while(parser.nextToken() != JsonToken.END_OBJECT)
											{
												String afn = parser.getCurrentName();

												if ("no".equals(afn)) {
													parser.nextToken();
													area.setNo(Integer.parseInt(parser.getText()));
												}
												else
												if ("x".equals(afn)) {
													parser.nextToken();
													area.setX(Integer.parseInt(parser.getText()));
												}
												else
												if ("y".equals(afn)) {
													parser.nextToken();
													area.setY(Integer.parseInt(parser.getText()));
												}
												else
												if ("width".equals(afn)) {
													parser.nextToken();
													area.setWidth(Integer.parseInt(parser.getText()));
												}
												else
												if ("height".equals(afn)) {
													parser.nextToken();
													area.setHeight(Integer.parseInt(parser.getText()));
												}
												else
												if ("boxcolor".equals(afn)) {
													parser.nextToken();
													area.setBoxcolor(parser.getText());
												}
												else
												if ("opacity".equals(afn)) {
													parser.nextToken();
													// Opacity is read as a float, so a value such as 0.5
													// keeps its fraction.
													area.setOpacity(Float.parseFloat(parser.getText()));
												}
												else
												if ("point".equals(afn)) {
													// The outline arrives as one string of
													// space-separated x,y pairs: "10,20 30,40" splits
													// into "10,20" and "30,40", giving Point(10,20) then
													// Point(30,40) in that order.
													parser.nextToken();
													String point = parser.getText();
										            String[] pList = point.split(" ");

										            for(String p : pList)
										            {
										        		// A pair without a comma leaves ps with one element,
										        		// so ps[1] throws ArrayIndexOutOfBoundsException;
										        		// two spaces in a row give an empty piece that fails
										        		// in parseInt.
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
							}
						}
					}
				}
			}
		}
		finally
		{
			// Runs whether parsing succeeded or threw, so the parser is released before any
			// exception reaches the caller.
			if(parser != null)
				parser.close();
		}
		// Elapsed wall-clock milliseconds for the whole parse, used only for the log line.
		long endTime = System.currentTimeMillis();
		long lTime = endTime - startTime;
		Debug.Log("DWSubscript", "Page Parse TIME : "+lTime+"(ms)");
		return sd;
	}

	@Override
	public LanguageData languageParse(String data) throws Exception {
		long startTime = System.currentTimeMillis();
		// As in subscriptParse, the caption list is attached first and each Subscript is appended
		// once its object closes.
		LanguageData ld = new LanguageData();
		List<Subscript> subList = new ArrayList<Subscript>();
		ld.setSubscript(subList);
		JsonParser parser = null;
		try {
			JsonFactory factory = new JsonFactory();
			parser = factory.createParser(data);

			while (parser.nextToken() != JsonToken.END_OBJECT) {
				// An empty file ends here, as in subscriptParse.
				if (!parser.hasCurrentToken()) throw new JsonParseException(parser, "Unexpected end of input");
				// On a FIELD_NAME token getText returns the field name itself.
				String fn = parser.getText();

				if ("code".equals(fn)) {
					parser.nextToken();
					ld.setCode(parser.getText());
				}
				else
				if ("language".equals(fn)) {
					parser.nextToken();
					ld.setLanguage(parser.getText());
				}
				else
				if ("created".equals(fn)) {
					parser.nextToken();
					ld.setCreated(parser.getText());
				}
				else
				if ("subscript".equals(fn)) {
					parser.nextToken();

					// One Subscript per array element; it is added to subList at the end of each
					// turn, after its closing END_OBJECT.
					while(parser.nextToken() != JsonToken.END_ARRAY)
					{
						Subscript subscript = new Subscript();

						while(parser.nextToken() != JsonToken.END_OBJECT)
						{
							String sfn = parser.getCurrentName();

							if ("no".equals(sfn)) {
								parser.nextToken();
								subscript.setNo(Integer.parseInt(parser.getText()));
							}
							else
							if ("page".equals(sfn)) {
								parser.nextToken();
								subscript.setPage(Integer.parseInt(parser.getText()));
							}
							else
							if ("scene".equals(sfn)) {
								parser.nextToken();
								subscript.setScene(Integer.parseInt(parser.getText()));
							}
							else
							if ("type".equals(sfn)) {
								parser.nextToken();
								subscript.setCaptionType(parser.getText());
							}
							else
							if ("content".equals(sfn)) {
								parser.nextToken();
								Content content = new Content();

								// The same Content is assigned to the subscript after each field
								// is read, so an empty content object {} leaves the subscript with
								// no content set.
								while(parser.nextToken() != JsonToken.END_OBJECT)
								{
									String cfn = parser.getCurrentName();

									if ("fontname".equals(cfn)) {
										parser.nextToken();
										content.setFontname(parser.getText());
									}
									else
									if ("fontsize".equals(cfn)) {
										parser.nextToken();
										content.setFontsize(parser.getText());
									}
									else
									if ("bold".equals(cfn)) {
										parser.nextToken();
										// Only the text "true" sets the flag, which covers both
										// the JSON literal true and the string "true"; any other
										// value, including "True", gives false.
										content.setBold( "true".equals(parser.getText()) );
									}
									else
									if ("italic".equals(cfn)) {
										parser.nextToken();
										content.setItalic( "true".equals(parser.getText()) );
									}
									else
									if ("underline".equals(cfn)) {
										parser.nextToken();
										content.setUnderline( "true".equals(parser.getText()) );
									}
									else
									if ("align".equals(cfn)) {
										parser.nextToken();
										// Alignment defaults to LEFT; only the exact,
										// case-sensitive texts CENTER and RIGHT change it.
										CommonData.Align ta = CommonData.Align.LEFT;
										String talign = parser.getText();
										if("CENTER".equals(talign))
											ta = CommonData.Align.CENTER;
										else
										if("RIGHT".equals(talign))
											ta = CommonData.Align.RIGHT;

										content.setAlign(ta);
									}
									else
									if ("direction".equals(cfn)) {
										parser.nextToken();
										// HORIZONTAL unless the value is exactly VERTICAL.
										CommonData.Direction d = CommonData.Direction.HORIZONTAL;
										String tdirection = parser.getText();
										if("VERTICAL".equals(tdirection))
										{
											d = CommonData.Direction.VERTICAL;
										}
										content.setDirection(d);
									}
									else
									if ("angle".equals(cfn)){
										// angle is not used
									}
									else
									if("writedirection".equals(cfn)){
										parser.nextToken();
										// LeftToRight unless the value is exactly RightToLeft.
										CommonData.WriteDirection wd = CommonData.WriteDirection.LeftToRight;
										String twdirection = parser.getText();
										if("RightToLeft".equals(twdirection))
										{
											wd = CommonData.WriteDirection.RightToLeft;
										}
										content.setWritedirection(wd);
									}
									else
									if ("center".equals(cfn)) {
										// The center comes as an "x,y" string: "120,45" gives a
										// ContentCenter at x 120, y 45; a value without a comma
										// throws on c[1].
										parser.nextToken();
										String tcenter = parser.getText();
										String[] c = tcenter.split(",");
										ContentCenter cc = new ContentCenter();
										cc.setX(Integer.parseInt(c[0]));
										cc.setY(Integer.parseInt(c[1]));
										content.setCenter(cc);
									}
									else
									if ("text".equals(cfn)) {
										parser.nextToken();
										content.setText(parser.getText());
									}
									else
									if ("fontcolor".equals(cfn)) {
										parser.nextToken();
										content.setFontcolor(parser.getText());
									}

									subscript.setContent(content);
								}
							}
						}

						subList.add(subscript);
					}
				}
			}
		}
		finally
		{
			if(parser != null)
				parser.close();
		}
		long endTime = System.currentTimeMillis();
		long lTime = endTime - startTime;
		Debug.Log("DWSubscript", "Language Parse TIME - "+ld.getLanguage()+" : "+lTime+"(ms)");
		return ld;
	}
}
