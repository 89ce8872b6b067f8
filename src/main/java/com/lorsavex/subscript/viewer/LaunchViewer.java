package com.lorsavex.subscript.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 자막엔진 런처 뷰어
 * - 특정자막 데이터를 직접적으로 보여줄때 사용함
 */
public class LaunchViewer extends View {
    /**
     * This two-argument constructor is the one used when the view is inflated from an XML layout.
     */
    public LaunchViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }
    
    public void LoadContent(String Key) {
        
    }
}
