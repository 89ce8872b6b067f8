/*
 * A button that stores a language code and colors its text to show whether that code is the one
 * selected; set the code first, then call selectedLanguage on each new selection.
 */
package com.lorsavex.subscript.viewer.ui.controller;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

import com.lorsavex.dwviewer.common.util.Debug;

public class DWButton extends Button {
    private String langCode;

    public DWButton(Context context) {
        super(context);
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public String getLangCode() {
        return this.langCode;
    }

    /**
     * The match colors the text a fixed blue, and any other code colors it white; langCode is
     * dereferenced, so setLangCode must have been called first.
     */
    public void selectedLanguage(String langx) {
        Debug.Log("Langx", langx+" / "+ this.langCode);
        if(this.langCode.equals(langx)) {
            this.setTextColor(Color.parseColor("#03A9E7"));
        } else {
            this.setTextColor(Color.WHITE);
        }
    }
}
