/*
 * No-op base implementation of IHTTPUtilListener, so callers override only the callbacks they
 * need.
 */
package com.lorsavex.dwviewer.common.net.http.event;

public class HTTPUtilListener implements IHTTPUtilListener {
    public void GETComplete(String result, String cookie) {

    }

    @Override
    public void StartGetData() {

    }

    @Override
    public void NetworkError() {

    }
}
