/*
 * Implements IParser with both subscriptParse and languageParse returning null for any URL, so
 * callers receive no SubscriptData or LanguageData from it.
 */
package com.lorsavex.subscript.parser.base;

import com.lorsavex.subscript.data.area.SubscriptData;
import com.lorsavex.subscript.data.language.LanguageData;

public class BaseParser implements IParser {
    @Override
    public SubscriptData subscriptParse(String URL) throws Exception {
        // TODO implements
        return null;
    }
    @Override
    public LanguageData languageParse(String URL) throws Exception {
        // TODO implements
        return null;
    }
}
