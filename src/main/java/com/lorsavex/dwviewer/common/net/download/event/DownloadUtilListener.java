/*
 * Callbacks made by DownloadUtil's worker thread for completion, byte progress and failure.
 */
package com.lorsavex.dwviewer.common.net.download.event;

public interface DownloadUtilListener {
    void DownloadComplete(String code);

    void DownloadProcess(int currentSize, int fileSize);

    void NetError(int errorCode);
}
