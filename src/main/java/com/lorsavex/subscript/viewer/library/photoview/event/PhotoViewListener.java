package com.lorsavex.subscript.viewer.library.photoview.event;

/**
 * Receives the start and end of a zoom touch gesture.
 */
public interface PhotoViewListener {
	//TouchEvent Start 
	void zoomStart();
	//TouchEvent End
	void zoomEnd();
}
