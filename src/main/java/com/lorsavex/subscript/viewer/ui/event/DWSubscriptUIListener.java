/*
 * Callbacks the viewer UI uses to report closing, thumbnail toggling, menu closing, page and
 * language changes, and moving to a list.
 */
package com.lorsavex.subscript.viewer.ui.event;

public interface DWSubscriptUIListener {
    abstract void finishViewer();
    abstract void onThumbnailList(boolean isOpened);
    abstract void CloseMenu();
    abstract void onPageChange(int no);
    abstract void ChangePageIndex(int no);
    abstract void ChangeLanguage(String lang);
    abstract void MoveToList();
}
