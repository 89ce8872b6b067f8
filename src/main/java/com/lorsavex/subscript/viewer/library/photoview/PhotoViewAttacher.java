package com.lorsavex.subscript.viewer.library.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom for an ImageView: a base matrix fits the image into the view centred, and a zoom matrix
 * over it is changed by pinching (1x to 3x) and by dragging while zoomed in. The image is kept
 * over the view, or centred where it is smaller than the view.
 */
public class PhotoViewAttacher implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {
    public static final int EDGE_NONE = -1;
    public static final int EDGE_LEFT = 0;
    public static final int EDGE_RIGHT = 1;
    public static final int EDGE_BOTH = 2;
    public static final float MIN_SCALE = 1.0f;
    public static final float MAX_SCALE = 3.0f;

    /**
     * onMatrixChanged gets the image's displayed bounds on every matrix change, and onActionUp
     * the end of each touch.
     */
    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
        void onActionUp();
    }

    private final ImageView imageView;
    private final ScaleGestureDetector scaleDetector;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private OnMatrixChangedListener listener;
    private float lastX, lastY;
    private int scrollEdge = EDGE_BOTH;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        imageView.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), this);
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener lis) {
        listener = lis;
    }

    /**
     * Fits the current drawable into the view again and drops the zoom.
     */
    public void update() {
        Drawable d = imageView.getDrawable();
        baseMatrix.reset();
        if (d != null && imageView.getWidth() > 0 && imageView.getHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
        }
        zoomMatrix.reset();
        applyMatrix();
    }

    /**
     * The zoom over the fitted image, 1 at rest.
     */
    public float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public boolean IsScaling() {
        return scaleDetector.isInProgress();
    }

    public boolean canZoom() {
        return true;
    }

    public int getScrollEdge() {
        return scrollEdge;
    }

    public void zoomTo(float scale, float focalX, float focalY) {
        float factor = scale / getScale();
        zoomMatrix.postScale(factor, factor, focalX, focalY);
        applyMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && ev.getPointerCount() == 1
                && !scaleDetector.isInProgress() && getScale() > MIN_SCALE) {
            zoomMatrix.postTranslate(ev.getX() - lastX, ev.getY() - lastY);
            applyMatrix();
        }
        // The drag goes on from the pointer that stays down.
        int index = (action == MotionEvent.ACTION_POINTER_UP && ev.getActionIndex() == 0) ? 1 : 0;
        lastX = ev.getX(index);
        lastY = ev.getY(index);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) {
            listener.onActionUp();
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
        zoomMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
        applyMatrix();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            zoomMatrix.postTranslate(boundOffset(rect.left, rect.right, imageView.getWidth(), true),
                    boundOffset(rect.top, rect.bottom, imageView.getHeight(), false));
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
        }
        imageView.setImageMatrix(drawMatrix);
        if (listener != null) listener.onMatrixChanged(getDisplayRect());
    }

    /**
     * The shift that keeps one axis of the image over the view: centred when it is smaller than
     * the view, otherwise with no gap at either end.
     */
    private float boundOffset(float start, float end, int size, boolean horizontal) {
        float offset = 0;
        if (end - start <= size) offset = (size - (end - start)) / 2 - start;
        else if (start > 0) offset = -start;
        else if (end < size) offset = size - end;
        if (horizontal) {
            if (end - start <= size) scrollEdge = EDGE_BOTH;
            else if (start + offset >= 0) scrollEdge = EDGE_LEFT;
            else if (end + offset <= size) scrollEdge = EDGE_RIGHT;
            else scrollEdge = EDGE_NONE;
        }
        return offset;
    }

    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) return null;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }
}
