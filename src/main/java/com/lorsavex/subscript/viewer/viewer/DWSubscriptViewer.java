/*
 * Shows one PageSet as a zoomable PhotoView image with a DWSubscriptCover drawn on top, and steps
 * through the page's bottom captions. Changes to the PhotoView matrix are copied to the cover and
 * passed to the listener. The first change of a gesture is reported as a scale start and the lift
 * as its end. Caption navigation walks the subscript list from bottomCaptionIndex, then asks the
 * listener to show a caption, hide captions, or move to the previous or next page.
 */
package com.lorsavex.subscript.viewer.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lorsavex.dwviewer.common.util.Debug;
import com.lorsavex.subscript.common.UtilSubscript;
import com.lorsavex.subscript.data.area.Area;
import com.lorsavex.subscript.data.common.CommonData;
import com.lorsavex.subscript.data.language.Subscript;
import com.lorsavex.subscript.viewer.engine.DWSubscriptEngine;
import com.lorsavex.subscript.viewer.library.photoview.PhotoView;
import com.lorsavex.subscript.viewer.library.photoview.PhotoViewAttacher;
import com.lorsavex.subscript.viewer.library.touchimage.event.TouchImageViewListener;
import com.lorsavex.subscript.viewer.selector.data.PageSet;
import com.lorsavex.subscript.viewer.viewer.event.DWSubscriptViewerListener;

import java.util.List;

public class DWSubscriptViewer extends FrameLayout {
    Bitmap drawImage;
    PhotoView img;
    PageSet ps;
    DWSubscriptCover coverView;
    DWSubscriptCaption captionView;
    /**
     * Position of the current bottom caption in the subscript list; the same index selects the
     * matching Area from the page's area list.
     */
    int bottomCaptionIndex;
    /**
     * True from the first matrix change of a gesture until the next action-up, so scale begin and
     * end are each reported once per gesture.
     */
    boolean isZooming;
    DWSubscriptViewerListener listener;
    TouchImageViewListener tlistener = new TouchImageViewListener() {
        @Override
        public void updateMaxtrix(Matrix matrix) {
            if(coverView!=null) {
                coverView.setMatrix(matrix);
            }
            if(listener!=null) {
                listener.updateMatrix(matrix);
            }
        }

        @Override
        public void onScaleBegin() {
            if(listener!=null) {
                listener.onScaleBegin();
            }
        }

        @Override
        public void onScaleEnd() {
            if(listener!=null) {
                listener.onScaleEnd();
            }
        }
    };
    public DWSubscriptViewer(Context context, PageSet ps) {
        super(context);
        setWillNotDraw(false);
        this.ps = ps;
        loadContent();
    }

    /**
     * Rebuilds both child views for the current ps. Any previous image is recycled and removed
     * first, and the new cover is added after the PhotoView so it draws on top, receiving the
     * bitmap width for its margin scaling.
     */
    private void loadContent() {
        if(img!=null) {
            if(drawImage!=null) {
                drawImage.recycle();
                drawImage = null;
            }
            Drawable d = img.getDrawable();
            if(d instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable)d).getBitmap();
                b.recycle();
            }
            this.removeView(img);
            img = null;
        }
        // SUBSCRIPT_TYPE 0 builds the bitmap with DWSubscriptEngine.Draw; any other value uses
        // GETPage instead.
        if(UtilSubscript.SUBSCRIPT_TYPE==0) {
            drawImage = DWSubscriptEngine.Draw(ps);
        } else {
            drawImage = DWSubscriptEngine.GETPage(ps);
        }

        img = new PhotoView(getContext());
        img.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                // The first matrix change after an action-up counts as the start of a gesture.
                if(!isZooming) {
                    isZooming = true;
                    if(listener!=null) {
                        listener.onScaleBegin();
                    }
                }
                if(coverView!=null) {
                    coverView.setMatrix(img.getImageMatrix());
                }
                if(listener!=null) {
                    listener.updateMatrix(img.getImageMatrix());
                }
            }

            @Override
            public void onActionUp() {
                // Only a gesture that a matrix change started is ended, so a tap that moves
                // nothing reports no scale end.
                if(isZooming) {
                    isZooming = false;
                    if(listener!=null) {
                        listener.onScaleEnd();
                    }
                }
            }
        });
        img.setImageBitmap(drawImage);

        LayoutParams param = new LayoutParams(UtilSubscript.SCREEN_WIDTH(),UtilSubscript.SCREEN_HEIGHT(), Gravity.NO_GRAVITY);
        img.setLayoutParams(param);
        this.addView(img);

        if(coverView!=null) {
            this.removeView(coverView);
            coverView = null;
        }
        LayoutParams cparam = new LayoutParams(UtilSubscript.SCREEN_WIDTH(),UtilSubscript.SCREEN_HEIGHT(), Gravity.NO_GRAVITY);
        coverView = new DWSubscriptCover(this.getContext());
        coverView.setImageWidth(drawImage.getWidth());
        coverView.setLayoutParams(cparam);
        coverView.setPageSet(ps);
        // Seeds the cover with the PhotoView's current matrix so the two line up before any
        // gesture.
        coverView.setMatrix(img.getImageMatrix());
        this.addView(coverView);
    }

    public int getBottomCaptionIndex() {
        return bottomCaptionIndex;
    }

    public void setBottomCaptionIndex(int bottomCaptionIndex) {
        this.bottomCaptionIndex = bottomCaptionIndex;
    }

    public void setListener(DWSubscriptViewerListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    public void getPreCaption() {
        getPreCaption(false);
    }

    /**
     * Searches backward for the nearest subscript whose caption type is BOTTOM, starting at
     * bottomCaptionIndex when findCurrentIndex is true and one before it otherwise; types [BOTTOM,
     * TOP, BOTTOM] searched from index 2 without findCurrentIndex land on 0. A hit moves
     * bottomCaptionIndex there and shows that caption. If the page has bottom captions but none is
     * found, the listener is asked for the previous page; with none at all, captions are hidden.
     */
    public void getPreCaption(boolean findCurrentIndex) {
        Subscript sub = null;
        Area area = null;
        if(this.ps!=null) {
            List<Subscript> subList = this.ps.getSubscript();
            if(subList!=null&&subList.size()!=0) {
                int i;
                if(findCurrentIndex) {
                    i = bottomCaptionIndex;
                } else {
                    i = bottomCaptionIndex - 1;
                }
                for(;i>-1;i--) {
                    Subscript tsub = subList.get(i);
                    if("BOTTOM".equals(tsub.getCaptionType())) {
                        sub = tsub;
                        // The page's area list is read with the subscript index, so the two lists
                        // must be the same length and in the same order.
                        area = this.ps.getPage().getArea().get(i);
                        bottomCaptionIndex = i;
                        break;
                    }
                }
            }
        }
        if(this.ps.getBottomCaptionCount()==0) { //하단 자막이 없는 경우
            if(listener!=null) {
                listener.hideCaption();
            }
        } else {
            if(sub==null) { //더이상 하단 자막이 없는 경우
                Debug.Log(this,"Move PRE Page");
                if(listener!=null) {
                    listener.movePage(CommonData.MOVE_PAGE.PRE);
                }
            } else {
                if(listener!=null) {
                    listener.showCaption(area, sub);
                }
            }
        }
    }

    public void getNextCaption() {
        getNextCaption(false);
    }

    /**
     * Works like getPreCaption but searches forward to the end of the list, asking for the next
     * page when no later BOTTOM caption exists; types [TOP, BOTTOM] from index 0 without
     * findCurrentIndex start at 1 and show it.
     */
    public void getNextCaption(boolean findCurrentIndex) {
        Subscript sub = null;
        Area area = null;
        if(this.ps!=null) {
            List<Subscript> subList = this.ps.getSubscript();
            if(subList!=null&&subList.size()!=0) {
                int i;
                if(findCurrentIndex) {
                    i = bottomCaptionIndex;
                } else {
                    i = bottomCaptionIndex + 1;
                }
                int len = subList.size();
                for(;i<len;i++) {
                    Subscript tsub = subList.get(i);
                    if("BOTTOM".equals(tsub.getCaptionType())) {
                        sub = tsub;
                        area = this.ps.getPage().getArea().get(i);
                        bottomCaptionIndex = i;
                        break;
                    }
                }
            }
        }
        if(this.ps.getBottomCaptionCount()==0) { //하단 자막이 없는 경우
            if(listener!=null) {
                listener.hideCaption();
            }
        } else {
            if(sub==null) {
                Debug.Log(this,"Move NEXT Page");
                if(listener!=null) {
                    listener.movePage(CommonData.MOVE_PAGE.NEXT);
                }
            } else {
                if(listener!=null) {
                    listener.showCaption(area, sub);
                }
            }
        }
    }

    /**
     * Sets where the search starts on a newly entered page: LeftToRight starts from the last
     * subscript, RightToLeft from the first, and any other direction keeps the old index.
     */
    public void initBottomCaptionIndex(CommonData.MOVE_DIRECTION md) {
        if(md== CommonData.MOVE_DIRECTION.LeftToRight) {
            bottomCaptionIndex = this.ps.getSubscript().size()-1;
        } else if(md== CommonData.MOVE_DIRECTION.RightToLeft) {
            bottomCaptionIndex = 0;
        }
    }
    public PageSet getPageSet() {
        return ps;
    }

    /**
     * Replacing the PageSet rebuilds both image and cover; bottomCaptionIndex is left as it was.
     */
    public void setPageSet(PageSet ps) {
        this.ps = ps;
        loadContent();
        invalidate();
    }

    /**
     * Detaches both child views and recycles the displayed bitmap; the img and coverView fields
     * keep their references.
     */
    public void clearMemory() {
        this.removeView(img);
        this.removeView(coverView);
        Drawable d = img.getDrawable();
        if(d instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable)d).getBitmap();
            b.recycle();
        }
        if(drawImage!=null) {
            drawImage.recycle();
            drawImage = null;
        }
    }

    /**
     * Returns the number of the PageSet's page, or -1 when no PageSet is set.
     */
    public int getPageIndex() {
        int idx = -1;
        if(ps!=null) {
            idx = ps.getPage().getNo();
        }
        return idx;
    }

    public float getScale() {
        float zoom = -1;
        if(img!=null)
            zoom = img.getScale();
        return zoom;
    }

    public int getEdge() {
        return img.getScrollEdge();
    }

    public PointF getTrans() {
        PointF p = new PointF();
        return p;
    }

    public void updateZoom(float scale, float pmScale) {

    }

    /**
     * Shows the caption for a page just entered. LeftToRight searches backward and RightToLeft
     * forward, both including the current index, so after initBottomCaptionIndex the last or first
     * BOTTOM caption is found.
     */
    public void showFirstCaption(CommonData.MOVE_DIRECTION direction) {
        if(direction==CommonData.MOVE_DIRECTION.LeftToRight) {
            getPreCaption(true);
        } else if(direction==CommonData.MOVE_DIRECTION.RightToLeft) {
            getNextCaption(true);
        }
    }

    public Matrix getCurrentMatrix() {
        return img.getImageMatrix();
    }

    /**
     * Visibility changes are posted to the view's message queue, so they run on the UI thread in a
     * later pass rather than immediately.
     */
    public void showCover() {
        this.post(new Runnable() {
            @Override
            public void run() {
                if(coverView.getVisibility()!=View.VISIBLE) {
                    coverView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void hideCover() {
        this.post(new Runnable() {
            @Override
            public void run() {
                if(coverView.getVisibility()!=View.GONE) {
                    coverView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LayoutParams param = (LayoutParams)this.getLayoutParams();

        Debug.Log("COVER","in viewer margin : "+param.leftMargin);
        if(coverView!=null) {
            coverView.updateLeftMargin(param.leftMargin);
        }
        super.onDraw(canvas);
    }

    public void setOnDrag(boolean isCanDrag) {
    }

    /**
     * Resets zoom to 1 with the focal point at the top-left corner.
     */
    public void setDefaultZoom() {
        img.zoomTo(1.0f,0.0f,0.0f);
    }

    public boolean isCanDrag() {
        return img.canZoom();
    }

    public boolean IsScaling() {
        return img.IsScaling();
    }
}
