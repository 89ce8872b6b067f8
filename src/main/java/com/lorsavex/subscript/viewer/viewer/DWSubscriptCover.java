/*
 * An overlay that redraws a PageSet through DWSubscriptEngine above the page image, using the
 * image's matrix and a horizontal shift taken from the owner's left margin. The owner sets the
 * image width, matrix and page set; setMatrix, setPageSet and updateLeftMargin each invalidate.
 */
package com.lorsavex.subscript.viewer.viewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.FrameLayout;

import com.lorsavex.dwviewer.common.util.Debug;
import com.lorsavex.subscript.common.UtilSubscript;
import com.lorsavex.subscript.viewer.engine.DWSubscriptEngine;
import com.lorsavex.subscript.viewer.selector.data.PageSet;

public class DWSubscriptCover extends FrameLayout {
    Matrix matrix;
    PageSet pageSet;
    float leftMargin;
    int imageWidth;

    public DWSubscriptCover(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void updateLeftMargin(float leftMargin) {
        this.leftMargin = leftMargin;
        invalidate();
    }
    public void setImageWidth(int width){
        imageWidth = width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(this.matrix!=null)
            canvas.setMatrix(matrix);
        // The shift is applied after the matrix, so it is in image units: margin 100 on a
        // 1000-wide screen with a 2000-wide image translates by 200. An image width of 0 gives no
        // shift.
        canvas.translate((int)(this.leftMargin*((float)imageWidth/UtilSubscript.SCREEN_WIDTH())),0);
        if(pageSet!=null) {
            Debug.Log("COVER","Margin : "+leftMargin);
            DWSubscriptEngine.Draw(canvas, pageSet);
        }
        Debug.Log(this,"onDraw");
        super.onDraw(canvas);
    }

    public void setPageSet(PageSet pageSet) {
        this.pageSet = pageSet;
        invalidate();
    }

    /**
     * Returns the field set by setMatrix instead of the View's own transform, and may return null.
     */
    @Override
    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        invalidate();
    }
}
