package com.lorsavex.subscript.parser.base;

import com.lorsavex.subscript.data.area.SubscriptData;
import com.lorsavex.subscript.data.language.LanguageData;

/**
 * 자막엔진 기본 구조 인터페이스
 */
public interface IParser {
    /**
     * 자막 기본구조 파일을 파싱해 온다.
     */
    public SubscriptData subscriptParse(String URL) throws Exception;
    
    /**
     * 자막 다국어 파일을 파싱해 온다.
     */
    public LanguageData languageParse(String URL) throws Exception;
}
