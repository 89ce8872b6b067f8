/*
 * Callbacks raised once content has loaded and when the viewer should close.
 */
package com.lorsavex.subscript.viewer.main.listener;

public interface DWSubscriptListener {
	void contentsLoaded();
	void finishViewer();
}
