/*
 * Wraps View.postOnAnimation, available from API 16, so the runnable runs on the view's next
 * animation frame.
 */
package com.lorsavex.subscript.viewer.library.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Class which encapsulates SDK_INT=16 specific methods.
 * 
 */
@TargetApi(16)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
    
}
