/*
 * Offers two static entry points that take JSON text for caption layout and language data, and
 * both return null without reading their argument.
 */
package com.lorsavex.subscript.data;

import com.lorsavex.subscript.data.area.SubscriptData;
import com.lorsavex.subscript.data.language.LanguageData;

public class SubscriptParser {

	  public static SubscriptData SubscriptParse(String subscriptJson)
	  {
		  
		  SubscriptData retVal = null;
		  
		  
		  
		  
		  return retVal;
	  }
	  
	  public static LanguageData LanguageParse(String languageData)
	  {
		  LanguageData retVal = null;
		  
		  
		  
		  
		  return retVal;
	  }
}
