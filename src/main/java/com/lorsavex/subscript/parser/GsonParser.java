/*
 * Reads the caption layout document token by token with Jackson's streaming JsonParser instead of
 * building a tree. The outer loop walks fields until the first END_OBJECT token it meets, copying
 * code, title, publisher and translator into SubscriptData. For the pages field it only steps
 * through tokens up to the first END_ARRAY and logs their names, so no Page is ever added and the
 * page list stays empty. languageParse returns null for every input.
 */
package com.lorsavex.subscript.parser;

import com.lorsavex.dwviewer.common.util.Debug;
import com.lorsavex.subscript.data.area.Page;
import com.lorsavex.subscript.data.area.Pages;
import com.lorsavex.subscript.data.area.SubscriptData;
import com.lorsavex.subscript.data.language.LanguageData;
import com.lorsavex.subscript.parser.base.IParser;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.ArrayList;
import java.util.List;

public class GsonParser implements IParser {
	  @Override
	  public SubscriptData subscriptParse(String data) throws Exception {
		Debug.Log(this, "Gson 통과!");
		  // The empty page list is attached up front, so getTotalPage on the result gives 0 and
		  // getPage gives null without needing a check for a missing Pages object.
		  SubscriptData sd = new SubscriptData();
		  Pages pages = new Pages();
		  List<Page> pageList = new ArrayList<Page>();
		  sd.setPages(pages);
		  pages.setPage(pageList);
		  
		  try {
			  JsonFactory factory = new JsonFactory();
			  
			  JsonParser parser = factory.createJsonParser(data);
			  
			  // The first token is START_OBJECT, whose name is null, so no branch matches and the
			  // loop simply advances.
			  while(parser.nextToken() != JsonToken.END_OBJECT) {
				  // At the end of the input nextToken gives null, never END_OBJECT.
				  if(!parser.hasCurrentToken()) throw new JsonParseException(parser, "Unexpected end of input");
				  // On a FIELD_NAME token this is the key; each branch then calls nextToken to
				  // move onto the value and reads it with getText.
				  String fn = parser.getCurrentName();
				  
				  if("code".equals(fn)) {
					  parser.nextToken();
					  sd.setCode(parser.getText());
					  
					  continue;
				  } else if("title".equals(fn)) {
					  parser.nextToken();
					  sd.setTitle(parser.getText());
					  
					  continue;
				  } else if("publisher".equals(fn)) {
					  parser.nextToken();
					  sd.setPublisher(parser.getText());
					  
					  continue;
				  } else if("translator".equals(fn)) {
					  parser.nextToken();
					  sd.setTranslator(parser.getText());
					  
					  continue;
				  } else if("pages".equals(fn)) {
					  // Moves onto the value of pages, and the loop below starts from the token
					  // after it.
					  parser.nextToken();
					  
					  while(parser.nextToken() != JsonToken.END_ARRAY) {
						  // A pages section with no array runs on to the end of the input.
						  if(!parser.hasCurrentToken()) throw new JsonParseException(parser, "Unexpected end of input");
						  String pfn = parser.getCurrentName();
						  Debug.Log(this, "PFN > " + pfn);
					  }
	
				  }
			  }
		  } catch(Exception e) {
			  throw e;
		  }
	  
	  
	    // Errors are passed on to the caller, which gets no half-read result.
	    return sd;
	  }
	  
	  @Override
	  public LanguageData languageParse(String data) throws Exception {
		  // No language data is produced, and callers get null.
		  return null;
	  }
}
