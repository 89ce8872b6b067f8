/*
 * A white-backed linear layout that stores a page index through a getter and setter.
 */
package com.lorsavex.subscript.viewer.ui.controller;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

public class DWThumbnailForm extends LinearLayout {
    /**
     * Package-private, so code in the same package can also read or write it directly.
     */
    int pageIndex;
    public DWThumbnailForm(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
