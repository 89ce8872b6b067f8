/*
 * A caption bar as wide as the screen and pinned to the bottom; the constructor places a white
 * TextView with black 20sp text, and updateCaption swaps in a subscript's text with CRLF line
 * breaks flattened to spaces.
 */
package com.lorsavex.subscript.viewer.viewer;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsavex.subscript.common.UtilSubscript;
import com.lorsavex.subscript.data.language.Subscript;

public class DWSubscriptCaption extends RelativeLayout {
    Subscript subscript;
    TextView caption;
    public DWSubscriptCaption(Context context) {
        super(context);
        setWillNotDraw(false);
        LayoutParams param = new LayoutParams(UtilSubscript.SCREEN_WIDTH(),LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Layout margins are in pixels, so the bar sits 50 pixels above the parent's bottom edge.
        param.bottomMargin = 50;
        this.caption = new TextView(this.getContext());
        this.caption.setText("Inital D Caption View Test Content. Now Test is the End!");
        this.caption.setTextSize(20.0f);
        this.caption.setBackgroundColor(Color.WHITE);
        this.caption.setTextColor(Color.BLACK);
        this.addView(caption,param);
    }
    /**
     * sub and sub.getContent() are both dereferenced, so neither may be null; only the text itself
     * may be null, which skips the replacement.
     */
    public void updateCaption(Subscript sub) {
        subscript = sub;
        String content = sub.getContent().getText();
        if(content!=null) {
            // Only CRLF pairs are replaced, so "a\r\nb" becomes "a b" while a lone "\n" stays.
            content = content.replaceAll("\r\n"," ");
        }
        caption.setText(content);
        this.invalidate();
    }
}
