/*
 * An overlay that marks the first point of an Area with a red circle and the area's number,
 * drawing through the image matrix when one is set; setArea and updateMaxtrix each invalidate, so
 * a new area or a new matrix triggers a redraw.
 */
package com.lorsavex.subscript.viewer.viewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.FrameLayout;

import com.lorsavex.dwviewer.common.util.Debug;
import com.lorsavex.subscript.data.area.Area;
import com.lorsavex.subscript.data.area.Point;

import java.util.List;

public class DWSubscriptCaptionPointer extends FrameLayout {
    Area area;
    Matrix matrix;
    public DWSubscriptCaptionPointer(Context context) {
        super(context);
        setWillNotDraw(false);
    }
    public void setArea(Area area) {
        this.area = area;
        invalidate();
    }
    public void updateMaxtrix(Matrix matrix) {
        this.matrix = matrix;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Debug.Log(this,"Draw Canvas! onDraw");
        // With a matrix set, the point coordinates are mapped through it, so they are in the
        // image's coordinate space.
        if(this.matrix!=null)
            canvas.setMatrix(matrix);
        if(area!=null) {
            List<Point> plist = this.area.getPoint();
            if(plist!=null&&plist.size()>0) {
                Paint p = new Paint();
                p.setStyle(Paint.Style.STROKE);
                p.setColor(Color.RED);
                p.setStrokeWidth(1.0f);
                p.setTextSize(20.0f);
                Point pp = plist.get(0);
                // The circle has radius 15 and its centre is offset by (-3, -7) from the point.
                canvas.drawCircle(pp.getX() - 3, pp.getY() - 7, 15, p);
                String tno = ""+area.getNo();
                float ttx = 9.0f;
                // Numbers with two or more digits start further left: area 7 is drawn at x-9, area
                // 12 at x-14.
                if(tno.length()>=2) {
                    ttx = 14.0f;
                }
                canvas.drawText(""+area.getNo(),pp.getX()-ttx,pp.getY(),p);
            }
        }
    }
}
