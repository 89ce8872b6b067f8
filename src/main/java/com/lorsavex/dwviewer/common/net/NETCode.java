/*
 * Integer error codes passed to listeners; DownloadUtil reports DOWNLOAD_FAIL on every failure.
 */
package com.lorsavex.dwviewer.common.net;

public class NETCode {
    public static final int DOWNLOAD_FAIL = 10000;
    public static final int NETWORK_DISCONNECT = 10001;
}
