/*
 * Callbacks for HTTPUtil: request start, body on success, and network failure.
 */
package com.lorsavex.dwviewer.common.net.http.event;

public interface IHTTPUtilListener {

    void GETComplete(String result, String cookie);

    void StartGetData();

    void NetworkError();
}
