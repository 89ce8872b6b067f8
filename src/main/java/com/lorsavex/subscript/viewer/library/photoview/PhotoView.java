package com.lorsavex.subscript.viewer.library.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * ImageView that fits its image centred and zooms it with a pinch through PhotoViewAttacher.
 * getImageMatrix() is the whole displayed matrix.
 */
public class PhotoView extends ImageView {
    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        attacher = new PhotoViewAttacher(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also called from the ImageView constructor, before the attacher exists.
        if (attacher != null) attacher.update();
    }

    /**
     * ImageView applies the image matrix only once it has a frame, so the fit is made after that.
     */
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) attacher.update();
        return changed;
    }

    public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener) {
        attacher.setOnMatrixChangeListener(listener);
    }

    public float getScale() {
        return attacher.getScale();
    }

    public boolean IsScaling() {
        return attacher.IsScaling();
    }

    public boolean canZoom() {
        return attacher.canZoom();
    }

    public void zoomTo(float scale, float focalX, float focalY) {
        attacher.zoomTo(scale, focalX, focalY);
    }

    public int getScrollEdge() {
        return attacher.getScrollEdge();
    }
}
