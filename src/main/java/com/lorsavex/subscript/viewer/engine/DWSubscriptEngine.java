/*
 * Renders subtitle overlays for one page: each area of the page is paired by index with a
 * subtitle, and for OVER captions the area's polygon is filled with its box color and the subtitle
 * text is laid out line by line inside the polygon's bounding box. The two Draw variants share the
 * same layout. One copies the page image into a new bitmap and recycles the source; the other
 * paints onto a given canvas. getTextSize and getStringWidth sum per-character widths the same way
 * the draw loops advance, so centering and right alignment agree with what is painted.
 */
package com.lorsavex.subscript.viewer.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.lorsavex.dwviewer.common.util.Debug;
import com.lorsavex.subscript.common.UtilSubscript;
import com.lorsavex.subscript.common.data.DWSize;
import com.lorsavex.subscript.data.area.Area;
import com.lorsavex.subscript.data.area.Point;
import com.lorsavex.subscript.data.common.CommonData;
import com.lorsavex.subscript.data.language.Content;
import com.lorsavex.subscript.data.language.Subscript;
import com.lorsavex.subscript.viewer.selector.data.PageSet;

import java.util.List;

/**
 * 실제 그리기 위한 엔진 처리
 * 주요 좌표 데이터 파라메터를 정의 하여 결과값을 Bitmap 객체로 반환한다.
 */
public class DWSubscriptEngine {
    // 줄 사이 Y축 간격 크기값
    public static final float tmpTerm = 15;
    /**
     * Extra amount added to every converted font size; at 0 the size is exactly what PixcelToSP
     * returns.
     */
    public static final float tmpFontTerm = 0;

    /**
     * Returns the page's source bitmap as is, with no areas or text drawn; once the bitmap Draw
     * has run on the same PageSet, this bitmap has been recycled.
     */
    public static Bitmap GETPage(PageSet ps) {
        return ps.getSource();
    }

    public static Bitmap Draw(PageSet ps) {
        Bitmap img = ps.getSource();
        // The output has the source's size in ARGB_4444, four bits per channel, so colors in the
        // result are coarser than in 8-bit input.
        Bitmap bit = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas can = new Canvas();
        can.setBitmap(bit);
        if (img.isRecycled()) Debug.Log("ENGINE", "Image Recycled!!!");
        can.drawBitmap(img, 0, 0, null);

        List<Area> areaList = ps.getPage().getArea();
        List<Subscript> subList = ps.getSubscript();

        int len = areaList.size();
        for (int i = 0; i < len; i++) {
            Area area = areaList.get(i);
            Subscript subscript = null;
            // Area i takes subtitle i; areas past the end of the subtitle list get none and are
            // skipped.
            if (subList.size() != 0) if (subList.size() > i) subscript = subList.get(i);

            if (subscript == null) continue;

            Content content = subscript.getContent();

            List<Point> plist = area.getPoint();

            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL);
            // Only OVER captions are painted; any other caption type leaves the area untouched.
            if (subscript.getCaptionType().equals("OVER")) {
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException on anything it cannot parse.
                p.setColor(Color.parseColor(area.getBoxcolor()));

                Typeface tf;
                if (content.isBold()) tf = Typeface.create(content.getFontname(), Typeface.BOLD);
                else tf = Typeface.create(content.getFontname(), Typeface.NORMAL);
                p.setTypeface(tf);

                Path path = new Path();
                path.reset();
                // The area needs at least one point; the polygon starts at the first point, and
                // FILL style closes it back implicitly when drawn.
                Point fp = plist.get(0);
                path.moveTo(fp.getX(), fp.getY());

                // Track the bounding box of all points, e.g. (10,20),(110,20),(110,80),(10,80)
                // give left 10, right 110, top 20 and bottom 80, so width 100, height 60 and
                // center (60,50).
                int left = fp.getX();
                int right = fp.getX();
                int top = fp.getY();
                int bottom = fp.getY();

                int plen = plist.size();
                for (int pi = 1 ; pi < plen; pi++) {
                    Point ptt = plist.get(pi);
                    path.lineTo(ptt.getX(), ptt.getY());

                    if (left > ptt.getX()) left = ptt.getX();
                    if (right < ptt.getX()) right = ptt.getX();
                    if (top > ptt.getY()) top = ptt.getY();
                    if (bottom < ptt.getY()) bottom = ptt.getY();
                }
                can.drawPath(path, p);

                float x = left;
                float y = top;
                float width = right - left;
                float height = bottom - top;

                float centerX = left + (width / 2f);
                float centerY = top + (height / 2f);

                float tmpX = x, tmpY = y;

                // parse line-height
                String[] clist;

                // Float.parseFloat throws NumberFormatException if the stored font size is not
                // numeric.
                float fontSize = (UtilSubscript.PixcelToSP(Float.parseFloat(content.getFontsize())) + tmpFontTerm);
                DWSize textSize = getTextSize(subscript.getContent().getText(), fontSize, tf);
                // Start the first baseline half the text block height above the box center: two
                // lines with an "a" height of 10 give a block of 2 × (10 + 15) = 50, so with
                // centerY 50 tmpY becomes 25.
                tmpY = centerY - (textSize.getHeight() / 2f);

                // Only "\r\n" separates lines, the same split getTextSize uses, so the line count
                // here matches the height computed there.
                clist = content.getText().split("\r\n");
                // The content's center Y offset plus a fixed 20 pushes the block down; with offset
                // 0 the first baseline in the example above lands at 45.
                tmpY += content.getCenter().getY() + 20;

                Debug.Log("TE", "Text Size : " + textSize.getWidth() + " / " + textSize.getHeight());
                // 라인당 그리기
                int clen = clist.length;
                for (int c = 0; c < clen; c++) {
                    String str = clist[c];
                    Paint cp = new Paint();
                    cp.setColor(Color.parseColor(subscript.getContent().getFontcolor()));
                    cp.setTextSize(fontSize);
                    cp.setTypeface(tf);
                    Rect bounds = new Rect();
                    // Line height comes from the bounds of "a" in this paint, not from the line's
                    // own glyphs.
                    cp.getTextBounds("a", 0, 1, bounds);
                    tmpX = 0; // 줄바꿈 할때 좌표값을 다시 초기화함
                    float strWidth = getStringWidth(str, fontSize, tf);

                    CommonData.Align align = content.getAlign();
                    // x is the box's left edge; an alignment other than these three leaves tmpX at
                    // 0, the image's left edge.
                    if (align == CommonData.Align.LEFT) tmpX = x;
                    else if (align == CommonData.Align.CENTER) tmpX = (centerX - (strWidth / 2f));
                    else if (align == CommonData.Align.RIGHT) tmpX = (textSize.getWidth() / 2f + centerX) - strWidth;

                    // The content's center X offset shifts every alignment alike.
                    tmpX += content.getCenter().getX();

                    // 글자 하나씩 그리기
                    int xlen = str.length();
                    // Each character is drawn separately and the pen advances by its own
                    // measureText width, so no kerning between characters applies.
                    for (int xx = 0; xx < xlen; xx++) {
                        String chr = "" + str.charAt(xx);
                        can.drawText(chr, tmpX, tmpY, cp);
                        tmpX += cp.measureText(chr);
                    }
                    // The next baseline is one "a" height plus tmpTerm lower, matching the
                    // per-line height getTextSize assumed.
                    tmpY += (bounds.height() + tmpTerm);
                }
            }
        }
        // The source bitmap is recycled here, so the PageSet's source cannot be drawn again after
        // this call.
        img.recycle();
        return bit;
    }

    /**
     * 그려질 실제 텍스트 한 줄의 너비를 반환한다.
     * @param src 텍스트
     * @param fontSize 문자열 크기
     * @param tf 글꼴
     * @return 너비값
     */
    private static float getStringWidth(String src, float fontSize, Typeface tf) {
        // The width is the sum of each character's measureText width, in the typeface the text is
        // drawn with.
        float width = 0f;

        Paint cp = new Paint();
        cp.setTextSize(fontSize);
        cp.setTypeface(tf);
        Rect bounds = new Rect();
        cp.getTextBounds("a", 0, 1, bounds);

        // An empty string gives width 0.
        int len = src.length();
        for (int x = 0; x < len; x++) {
            String chr = "" + src.charAt(x);
            width += cp.measureText(chr);
        }

        return width;
    }

    /**
     * 그려질 실제 텍스트의 바운드 크기를 반환한다.
     * @param src 텍스트
     * @param fontSize 문자열 크기
     * @param tf 글꼴
     * @return 사이즈값
     */
    private static DWSize getTextSize(String src, float fontSize, Typeface tf) {
        float width = 0f;

        String[] clist;
        clist = src.split("\r\n");

        // -1 marks that no line has been measured yet.
        float wordHeight = -1f;
        int clen = clist.length;
        for (int c = 0; c < clen; c++) {
            float tmpWidth = 0f;
            String str = clist[c];

            Paint cp = new Paint();
            cp.setTextSize(fontSize);
            cp.setTypeface(tf);
            Rect bounds = new Rect();
            cp.getTextBounds("a", 0, 1, bounds);
            // Every line uses the same size and typeface, so the height from the first line serves
            // for each.
            if (wordHeight == -1f) wordHeight = bounds.height() + tmpTerm;

            // 글자 하나씩 너비 계산
            int xlen = str.length();
            for (int xx = 0; xx < xlen; xx++) {
                String chr = "" + str.charAt(xx);
                tmpWidth += cp.measureText(chr);
            }

            // The width is that of the widest line.
            if (width < tmpWidth) width = tmpWidth;
            }

        // Splitting an empty text still gives one line, so the height is never below one line's
        // worth, e.g. an "a" height of 10 gives 25 per line.
        return new DWSize(width, wordHeight * clist.length);
    }

    /**
     * Canvas에 직접 세팅한다. (결과값 변환 작업없음)
     */
    public static void Draw(Canvas canvas, PageSet ps) {
        // Same layout as the bitmap Draw, but painted onto the given canvas; the page image is not
        // painted here and nothing is recycled.
        List<Area> areaList = ps.getPage().getArea();
        List<Subscript> subList = ps.getSubscript();

        int len = areaList.size();
        for (int i = 0; i < len; i++) {
            Area area = areaList.get(i);
            Subscript subscript = null;
            if (subList.size() != 0) if (subList.size() > i) subscript = subList.get(i);

            if (subscript == null) continue;

            Content content = subscript.getContent();

            List<Point> plist = area.getPoint();

            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL);
            if (subscript.getCaptionType().equals("OVER")) {
                p.setColor(Color.parseColor(area.getBoxcolor()));

                Typeface tf;
                if (content.isBold()) tf = Typeface.create(content.getFontname(), Typeface.BOLD);
                else tf = Typeface.create(content.getFontname(), Typeface.NORMAL);
                p.setTypeface(tf);

                Path path = new Path();
                path.reset();
                Point fp = plist.get(0);
                path.moveTo(fp.getX(), fp.getY());

                // left and right are floats here and ints in the bitmap Draw; the bounding box
                // values are the same.
                float left = fp.getX();
                float right = fp.getX();
                int top = fp.getY();
                int bottom = fp.getY();

                int plen = plist.size();
                for (int pi = 1 ; pi < plen; pi++) {
                    Point ptt = plist.get(pi);
                    path.lineTo(ptt.getX(), ptt.getY());

                    if (left > ptt.getX()) left = ptt.getX();
                    if (right < ptt.getX()) right = ptt.getX();
                    if (top > ptt.getY()) top = ptt.getY();
                    if (bottom < ptt.getY()) bottom = ptt.getY();
                }
                canvas.drawPath(path, p);

                float x = left;
                float y = top;
                float width = right - left;
                float height = bottom - top;

                float centerX = left + (width / 2f);
                float centerY = top + (height / 2f);

                float tmpX = x, tmpY = y;

                // parse line-height
                String[] clist;

                // Same font size, vertical centering and line split as the bitmap Draw; see the
                // worked numbers there.
                float fontSize = (UtilSubscript.PixcelToSP(Float.parseFloat(content.getFontsize())) + tmpFontTerm);
                DWSize textSize = getTextSize(subscript.getContent().getText(), fontSize, tf);
                tmpY = centerY - (textSize.getHeight() / 2f);

                clist = content.getText().split("\r\n");
                tmpY += content.getCenter().getY() + 20;

                Debug.Log("TE", "Text Size : " + textSize.getWidth() + " / " + textSize.getHeight());
                // 라인당 그리기
                int clen = clist.length;
                for (int c = 0; c < clen; c++) {
                    String str = clist[c];
                    Paint cp = new Paint();
                    cp.setColor(Color.parseColor(subscript.getContent().getFontcolor()));
                    cp.setTextSize(fontSize);
                    cp.setTypeface(tf);
                    Rect bounds = new Rect();
                    cp.getTextBounds("a", 0, 1, bounds);
                    tmpX = 0; // 줄바꿈 할때 좌표값을 다시 초기화함
                    float strWidth = getStringWidth(str, fontSize, tf);

                    CommonData.Align align = content.getAlign();
                    // Same alignment rule: an alignment outside LEFT, CENTER and RIGHT leaves the
                    // line starting at x = 0 of the canvas.
                    if (align == CommonData.Align.LEFT) tmpX = x;
                    else if (align == CommonData.Align.CENTER) tmpX = (centerX - (strWidth / 2f));
                    else if (align == CommonData.Align.RIGHT) tmpX = (textSize.getWidth() / 2f + centerX) - strWidth;

                    tmpX += content.getCenter().getX();

                    // 글자 하나씩 그리기
                    int xlen = str.length();
                    for (int xx = 0; xx < xlen; xx++) {
                        String chr = "" + str.charAt(xx);
                        canvas.drawText(chr, tmpX, tmpY, cp);
                        tmpX += cp.measureText(chr);
                    }
                    tmpY += (bounds.height() + tmpTerm);
                }
            }
        }
    }
}
