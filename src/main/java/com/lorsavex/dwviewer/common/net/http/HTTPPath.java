/*
 * Content list URL, fixed from SERVER_ROOT when the class first loads.
 */
package com.lorsavex.dwviewer.common.net.http;

import com.lorsavex.dwviewer.common.data.CommonData;

public class HTTPPath {
     public static final String CONTENT_LIST = CommonData.SERVER_ROOT + "/list.html";

}
