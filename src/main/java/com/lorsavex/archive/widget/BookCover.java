/*
 * A tappable cover thumbnail. On construction it inflates its layout and decodes the asset at
 * directory/cover from its ContentMeta into the cover image. A click then reports that entry's
 * index to the listener.
 */
package com.lorsavex.archive.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorsavex.archive.data.ContentMeta;
import com.lorsavex.archive.event.BookCoverListener;
import com.lorsavex.multisubscript.dwviewer.R;

import java.io.InputStream;

public class BookCover extends RelativeLayout{
	private ContentMeta contentMeta;
	private BookCoverListener listener;
	public BookCover(final Context context, ContentMeta cm, BookCoverListener lis) {
		super(context);
		this.contentMeta = cm;
		this.listener = lis;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.module_archive_thumb_shadow, this);
		
		ImageView img = (ImageView) findViewById(R.id.cover_image);
		Log.i("DWViewer", "DWViewerx >> " + contentMeta.getDirectory() + "/" + contentMeta.getCover());
		String imagePath = contentMeta.getDirectory() + "/" + contentMeta.getCover();
		InputStream is = null;
		try {
			is = context.getAssets().open(imagePath);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			img.setImageBitmap(bitmap);
		} catch (Exception e) {
			// A missing or undecodable asset is only logged, and the image view keeps whatever the
			// layout gives it.
			Log.i("DWViewer", "DWViewerx >> " + e.getMessage());
		}finally {
			if(is != null) try { is.close(); } catch (Exception e) {}
		}
		
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps do nothing when the listener is null. The value sent is getIndex, which
				// TOCSet sets to the array position rather than the "no" field.
				if(listener != null) listener.onCoverSelected(contentMeta.getIndex());
				
			}
		});
	}
}
