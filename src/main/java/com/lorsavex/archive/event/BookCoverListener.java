package com.lorsavex.archive.event;

/**
 * Receives the table-of-contents index of a tapped book cover.
 */
public interface BookCoverListener {
	public void onCoverSelected(int index);
}
