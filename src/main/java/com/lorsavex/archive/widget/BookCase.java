/*
 * A LinearLayout whose whole content comes from inflating the module_archive_bookcase layout into
 * itself on construction.
 */
package com.lorsavex.archive.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lorsavex.multisubscript.dwviewer.R;

public class BookCase extends LinearLayout {
	
	public BookCase(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.module_archive_bookcase, this);
	}

}
