/*
 * Callback for reporting a page change by index.
 */
package com.lorsavex.subscript.viewer.ui.event;

public interface DWSubscriptThumbnailUIListener {
    abstract void onPageChange(int index);
}
