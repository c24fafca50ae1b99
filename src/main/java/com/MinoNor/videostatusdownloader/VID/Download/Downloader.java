package com.MinoNor.videostatusdownloader.VID.Download;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

/**
 * Downloads a URL into the handler's file, tagged with the context that asked, so that the
 * context's downloads can be cancelled together.
 */
public class Downloader {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void downloadFile(Context context, String url, FileAsyncHttpResponseHandler handler) {
        handler.getTargetFile().getParentFile().mkdirs();
        client.get(context, url, handler);
    }

    public static void cancelAllRequest(Context context) {
        client.cancelRequests(context, true);
    }
}
