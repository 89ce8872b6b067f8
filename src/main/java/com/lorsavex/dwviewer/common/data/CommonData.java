/*
 * Holds the server base URL and content code, and Path appends a relative path to that base.
 */
package com.lorsavex.dwviewer.common.data;

public class CommonData {
    public static  String SERVER_ROOT = "http://203.0.113.10:8084/subscript";
    public static  String CONTENT_CODE = "A00030";

    public static String Path(String path) {
        return SERVER_ROOT + path;
    }
}
