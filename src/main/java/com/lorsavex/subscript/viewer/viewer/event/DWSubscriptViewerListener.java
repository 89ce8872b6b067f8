/*
 * Declares the callbacks that a subscript viewer uses to report matrix updates, the start and end
 * of scaling, showing or hiding a caption for an area, and page moves.
 */
package com.lorsavex.subscript.viewer.viewer.event;

import android.graphics.Matrix;

import com.lorsavex.subscript.data.area.Area;
import com.lorsavex.subscript.data.common.CommonData;
import com.lorsavex.subscript.data.language.Subscript;

public interface DWSubscriptViewerListener {

    public void updateMatrix(Matrix matrix);
    public void onScaleBegin();
    public void onScaleEnd();
    public void showCaption(Area area, Subscript subscript);
    public void hideCaption();
    public void movePage(CommonData.MOVE_PAGE movePage);
}
