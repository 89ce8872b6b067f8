package com.lorsavex.subscript.parser.event;

import com.lorsavex.subscript.data.area.SubscriptData;
import com.lorsavex.subscript.data.language.LanguageData;

import java.util.Map;

/**
 * 항목 및 데이터 파싱 처리
 */
public interface ParsingTaskListener {
    
    /**
     * 항목 파싱 및 데이터 파싱이 완료됬을때 인터페이스
     * 
     * @param subData 자막 기본구조 데이터
     * @param langData 언어별 자막 데이터
     */
    public void ParseComplete(SubscriptData subData, Map<String, LanguageData> langData);
}
