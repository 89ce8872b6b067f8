/*
 * Downloads one URL to a local file on a background thread, copying it in 1 KB chunks and
 * reporting progress, completion or failure through the listener. The constructor fixes the
 * content code, the target path and the source URL. The listener can be swapped later with
 * setListener. Every callback is made inside doInBackground, so each one runs on the worker
 * thread, not the UI thread.
 */
package com.lorsavex.dwviewer.common.net.download;

import android.os.AsyncTask;

import com.lorsavex.dwviewer.common.net.NETCode;
import com.lorsavex.dwviewer.common.net.download.event.DownloadUtilListener;
import com.lorsavex.dwviewer.common.util.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil extends AsyncTask<Void, Void, Void> {
    String downloadPath;
    String serverPath;
    String code;

    DownloadUtilListener listener;

    public DownloadUtil(String code, String dpath, String spath, DownloadUtilListener lis) {
        this.code = code;
        downloadPath = dpath;
        serverPath = spath;
        listener = lis;

        Debug.Log(this, "Down : " + dpath + " / Server : " + spath);
    }

    public void setListener(DownloadUtilListener lis) {
        listener = lis;
    }

    @Override
    protected Void doInBackground(Void... params) {
        OutputStream output = null;
        InputStream input = null;
        // this will be useful so that you can show a tipical 0-100% progress bar
        int fileLength = 0;

        try {
            URL url = new URL(serverPath);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            connection.setConnectTimeout(10000);
            connection.setUseCaches(false);
            // getContentLength returns -1 when the server sends no length, so fileSize in the
            // progress callbacks can be -1.
            fileLength = connection.getContentLength();

            // Any status other than 200 is reported before the output file is opened, so nothing
            // is written to disk.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                if (listener != null)
                    listener.NetError(NETCode.DOWNLOAD_FAIL);
                return null;
            } else {

                // download the file
                try {
                    output = new FileOutputStream(new File(downloadPath));
                    input = connection.getInputStream();
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;

                    // read returns -1 at end of stream, which ends the loop. Example: a 2500-byte
                    // body might arrive as reads of 1024, 1024 and 452, so progress reports 1024,
                    // 2048 and then 2500 against fileLength.
                    while ((count = input.read(data)) > 0) {
                        total += count;

                        // writing data to file
                        output.write(data, 0, count);

                        if (listener != null)
                            listener.DownloadProcess((int) total, fileLength);
                    }
                } catch (Exception e) {
                    // A download that fails part way is not reported complete.
                    if (listener != null)
                        listener.NetError(NETCode.DOWNLOAD_FAIL);
                    return null;
                } finally {
                    if (input != null) {
                        input.close();
                    }

                    if (output != null) {
                        output.close();
                    }
                }

            }

            // Reached only when the status was 200 and the whole copy finished; the content code
            // tells the listener which download completed.
            if (listener != null)
                listener.DownloadComplete(code);
        } catch (Exception e) {
            // connection and close failures are reported as well
            if (listener != null)
                listener.NetError(NETCode.DOWNLOAD_FAIL);
        }

        return null;
    }
}
