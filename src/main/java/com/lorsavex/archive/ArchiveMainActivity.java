/*
 * Builds the shelf screen from the TOCSet content list. Each entry gets a BookCover inside a
 * BookCase row, and a new BookCase starts whenever an entry's index is a multiple of
 * COVERS_PER_SHELF. Every cover shares one listener, which starts TestViewer with the tapped
 * entry's index as the "index" extra.
 */
package com.lorsavex.archive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.lorsavex.archive.data.ContentMeta;
import com.lorsavex.archive.data.TOCSet;
import com.lorsavex.archive.event.BookCoverListener;
import com.lorsavex.archive.widget.BookCase;
import com.lorsavex.archive.widget.BookCover;
import com.lorsavex.dwviewer.viewer.TestViewer;
import com.lorsavex.multisubscript.dwviewer.R;

/**
 * Bookshelf: one cover per toc.json entry, a few to a shelf. A tap opens the viewer on that
 * entry's index.
 */
public class ArchiveMainActivity extends Activity {
	private static final int COVERS_PER_SHELF = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.archive_main);
		
		LinearLayout shelves = (LinearLayout) findViewById(R.id.archive_shelf);
		BookCoverListener listener = new BookCoverListener() {
			@Override
			public void onCoverSelected(int index) {
				Intent intent = new Intent(ArchiveMainActivity.this, TestViewer.class);
				intent.putExtra("index", index);
				startActivity(intent);
			}
		};
		
		LinearLayout row = null;
		for (ContentMeta cm : new TOCSet(this).getContentList()) {
			// Indices 0 to 4 give two cases: 0, 1 and 2 on the first, and 3 and 4 on the second.
			if (cm.getIndex() % COVERS_PER_SHELF == 0) {
				BookCase bookCase = new BookCase(this);
				shelves.addView(bookCase);
				row = (LinearLayout) bookCase.findViewById(R.id.bookcase_row);
			}
			row.addView(new BookCover(this, cm, listener));
		}
	}
}
