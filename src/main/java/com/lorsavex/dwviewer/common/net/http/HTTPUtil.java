/*
 * Runs one HTTP request on a background thread with Apache HttpClient and hands the response body
 * to a listener. Callers first configure the task with addValue or setIsPrivate. They then start
 * it through one of the GET or Login methods, each of which calls execute, so an instance can run
 * only once. The request is a GET unless isPost was set; in that case the collected parameters go
 * as a UTF-8 form body. Success is delivered on the UI thread in onPostExecute, failures go
 * through errHandler, and stop aborts a request in flight.
 */
package com.lorsavex.dwviewer.common.net.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lorsavex.dwviewer.common.net.http.event.HTTPUtilListener;
import com.lorsavex.dwviewer.common.util.Debug;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.cookie.SetCookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicExpiresHandler;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HTTPUtil extends AsyncTask<String, Void, String> {
    HTTPUtilListener listener;
    Handler completeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * This Handler is created with the constructing thread's Looper, so NetworkError runs on that
     * thread rather than the worker. HTTPUtil must therefore be built on a thread that has a
     * Looper.
     */
    Handler errHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (listener != null)
                listener.NetworkError();
        }
    };

    /**
     * Chooses POST over GET in doInBackground and decides which request stop aborts. It is set by
     * addValue, GETPostData and GETData with parameters.
     */
    boolean isPost = false;
    /**
     * Set by setIsPrivate and the Login methods; it changes only which cookie store doInBackground
     * uses.
     */
    boolean isPrivate = false;

    HttpPost postHttp;
    HttpGet getHttp;
    /**
     * True while doInBackground runs the request. stop reads it from the caller's thread and does
     * nothing once the request has finished.
     */
    boolean isDownloading;

    public HTTPUtil() {

    }

    public HTTPUtil(HTTPUtilListener listener) {
        this.listener = listener;
    }

    public void setListener(HTTPUtilListener lis) {
        listener = lis;
    }

    List<NameValuePair> parameters;

    public void addValue(String key, int value) {
        addValue(key, value + "");
    }

    /**
     * Parameters accumulate in insertion order and duplicates are kept. Adding any value switches
     * the request to POST, so values must be added before the request starts.
     */
    public void addValue(String key, String value) {
        if (parameters == null)
            parameters = new ArrayList<NameValuePair>();

        parameters.add(new BasicNameValuePair(key, value));

        isPost = true;
    }

    public void setIsPrivate() {
        this.isPrivate = true;
    }

    public void LoginGETData(String path) {
        this.isPrivate = true;
        GETData(path);
    }

    public void LoginGetData(String path, List<NameValuePair> param) {
        this.isPrivate = true;
        GETData(path, param);
    }

    public void GETData(String path) {
        this.execute(path);
    }

    public void GETPostData(String path) {
        this.isPost = true;
        this.execute(path);
    }

    /**
     * This replaces any values added earlier with param rather than merging them.
     */
    public void GETData(String path, List<NameValuePair> param) {
        this.parameters = param;
        // Parameters go in a form body, as those given with addValue do.
        this.isPost = true;
        this.execute(path);
    }

    @Override
    protected String doInBackground(String... params) {

        // Called on the worker thread, unlike GETComplete.
        if (listener != null)
            listener.StartGetData();

        // Stays empty when the response carries no entity.
        String result = "";

        String url = params[0];

        try {
            isDownloading = true;

            String cookie = "";

            HttpParams httpParams = new BasicHttpParams();

            httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                    HttpVersion.HTTP_1_1);

            DefaultHttpClient client = null;

            if (isPrivate) {
            }

            if (client == null)
                client = new DefaultHttpClient(httpParams);

            // Registers a cookie policy that tolerates an empty expires attribute and makes it
            // this client's policy.
            client.getCookieSpecs().register("lenient",
                    new CookieSpecFactory() {
                        public CookieSpec newInstance(HttpParams params) {
                            return new LenientCookieSpec();
                        }
                    });

            HttpClientParams.setCookiePolicy(client.getParams(), "lenient");

            CookieStore cookieStore = null;

            // private requests use the client's own cookie store
            if (!isPrivate) {
                cookieStore = new BasicCookieStore();
            }

            HttpContext localContext = new BasicHttpContext();

            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

            if (!isPost) {
                getHttp = new HttpGet(url);
                getHttp.setHeader("Cache-Control", "no-cache");

                HttpResponse res = client.execute(getHttp, localContext);

                HttpEntity resEntity = res.getEntity();

                if (resEntity != null) {
                    result = EntityUtils.toString(resEntity);
                }

                // Reads cookies from whichever store received them; only their names are logged.
                List<Cookie> cookies = cookieStore != null
                        ? cookieStore.getCookies()
                        : client.getCookieStore().getCookies();

                for (int i = 0; i < cookies.size(); i++) {
                    Debug.Log(this, "로그인 cookie: "
                            + cookies.get(i).getName());
                }
            } else {
                postHttp = new HttpPost(url);

                // GETPostData with no values added sends an empty form
                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(parameters != null
                        ? parameters : new ArrayList<NameValuePair>(), HTTP.UTF_8);

                postHttp.setEntity(ent);

                HttpResponse res = client.execute(postHttp, localContext);

                // Unlike the GET branch, this always reads the client's own store.
                List<Cookie> cookies = client.getCookieStore()
                        .getCookies();

                if (!cookies.isEmpty()) {
                    for (int i = 0; i < cookies.size(); i++) {
                        // collect cookie names, separated by ';', for the log
                        String cookieString = cookies.get(i).getName();
                        // For cookies named a and b, the logged string is "a;b;".
                        cookie = cookie + cookieString + ";";
                    }
                }

                Debug.Log(this, "Cookie Info > " + cookie);

                HttpEntity resEntity = res.getEntity();

                if (resEntity != null) {
                    result = EntityUtils.toString(resEntity);
                }
            }

        } catch (Exception e) {
            Debug.Log(this, "에러 > " + e.getMessage() + " / " + url);
            Log.i("ONEUL", ">>> " + e.getMessage());
            e.printStackTrace();

            // Posts to errHandler so that NetworkError runs on the handler's thread, not the
            // worker.
            errHandler.sendEmptyMessage(0);
            // reported as an error only, not also as a completed request
            result = null;
        } finally {
            // Cleared on success and failure alike, so stop does nothing after completion.
            isDownloading = false;
        }

        return result;
    }

    /**
     * Parses cookies in the browser-compatible way, except that an empty expires value is not
     * passed on to date parsing.
     */
    class LenientCookieSpec extends BrowserCompatSpec {
        public LenientCookieSpec() {
            super();
            registerAttribHandler("expires", new BasicExpiresHandler(
                    DATE_PATTERNS) {
                public void parse(SetCookie cookie, String value)
                        throws MalformedCookieException {
                    // A null expiry date leaves the cookie as a session cookie.
                    if (TextUtils.isEmpty(value)) {
                        cookie.setExpiryDate(null);
                        return;
                    }
                    super.parse(cookie, value);
                }
            });
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // A null result marks a failed request that errHandler has already reported. The cookie
        // argument is always an empty string.
        if (listener != null && result != null)
            listener.GETComplete(result, "");
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    /**
     * Aborts only the request kind that matches isPost. The abort makes the pending execute or
     * body read in doInBackground throw, and that path then reports NetworkError.
     */
    public void stop() {
        if (isDownloading) {
            isDownloading = false;
            if (isPost) {
                if (postHttp != null) {
                    postHttp.abort();
                }
            } else {
                if (getHttp != null) {
                    getHttp.abort();
                }
            }
        }
    }
}
