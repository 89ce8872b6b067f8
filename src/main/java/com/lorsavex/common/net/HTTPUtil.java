/*
 * Performs one HTTP GET on the AsyncTask background thread. It hands the response body, or the
 * exception message, to an optional listener.
 */
package com.lorsavex.common.net;

import android.os.AsyncTask;

import com.lorsavex.common.net.event.HTTPUtilListener;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HTTPUtil extends AsyncTask<Void, Void, Void> {
    private HTTPUtilListener listener;
    private String url;

    public HTTPUtil(String urlPath, HTTPUtilListener lis) {
        this.url = urlPath;
        this.listener = lis;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            HttpClient http = new DefaultHttpClient();
            HttpParams httpParams = http.getParams();
            // Connecting gives up after 3000 ms and a stalled read after 5000 ms. Both timeouts
            // end in HTTPError.
            HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);
            HttpGet get = new HttpGet(url);

            HttpResponse response = http.execute(get);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);

            // The status code is not checked, so error responses also arrive here with their body
            // text. Both callbacks run on the background thread, so a listener must post to the UI
            // thread before touching views.
            if (listener != null) listener.HTTPComplete(result);
        } catch (Exception e) {
            if (listener != null) listener.HTTPError(e.getMessage());
        }
        return null;
    }
}
