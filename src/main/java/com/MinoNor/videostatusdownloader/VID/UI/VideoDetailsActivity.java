/*
 * onCreate reads the ModelVideo extra, titles the toolbar, and gives the video URL to the
 * VideoView, which starts playing in onPrepared. It then asks the server for related videos. While
 * that request runs, a null placeholder stands in the list; RelatedResponseHandler adds the
 * decoded results and takes the placeholder out when the request finishes, whether or not it
 * succeeded. The download button checks for an existing file, shows a horizontal progress dialog
 * and hands a DownloadResponseHandler to Downloader. That handler updates the percentage, deletes
 * the file on failure and closes the dialog in onFinish.
 */
package com.MinoNor.videostatusdownloader.VID.UI;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.MinoNor.videostatusdownloader.R;
import com.MinoNor.videostatusdownloader.UiActivity.BaseActivity;
import com.MinoNor.videostatusdownloader.VID.Download.Downloader;
import com.MinoNor.videostatusdownloader.VID.adapter.AdapterRelated;
import com.MinoNor.videostatusdownloader.VID.model.ModelVideo;
import com.MinoNor.videostatusdownloader.VID.utility.MyLinearLayoutManager;
import com.MinoNor.videostatusdownloader.VID.utility.Utility;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One video of the catalogue, passed as "video_id": its title, the video playing from the server,
 * a button that downloads it into the downloads folder, and the related videos below, each opening
 * its own details.
 */
public class VideoDetailsActivity extends BaseActivity implements OnPreparedListener {
    public static final String EXTRA_VIDEO = "video_id";
    private ModelVideo modelVideo;
    private VideoView videoViewDetails;
    private ArrayList<ModelVideo> listRelated = new ArrayList<>();
    private AdapterRelated adapterRelated;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);
        // The extra must be a ModelVideo; setToolbar below needs setContentView to have run,
        // because it looks up R.id.toolbar.
        modelVideo = (ModelVideo) getIntent().getSerializableExtra(EXTRA_VIDEO);
        setToolbar(modelVideo.getTitle());

        videoViewDetails = findViewById(R.id.videoViewDetails);
        videoViewDetails.setVideoPath(modelVideo.getVideoUrl());
        // Playback waits for preparation, since onPrepared calls start.
        videoViewDetails.setOnPreparedListener(this);
        findViewById(R.id.btnDownloadVideo).setOnClickListener(new DownloadClickListener());

        RecyclerView recyclerViewRelated = findViewById(R.id.recyclerViewRelated);
        recyclerViewRelated.setLayoutManager(new MyLinearLayoutManager(this));
        adapterRelated = new AdapterRelated(this, listRelated);
        adapterRelated.setOnClickListenerItem(new RelatedClickListener());
        recyclerViewRelated.setAdapter(adapterRelated);
        getRelatedVideos();
    }

    @Override
    public void onPrepared() {
        videoViewDetails.start();
    }

    private void getRelatedVideos() {
        // The null entry is AdapterRelated's loading row until the server answers.
        listRelated.add(null);
        adapterRelated.notifyDataSetChanged();
        RequestParams params = new RequestParams();
        // prefManager exists because BaseActivity.onCreate ran first in super.onCreate.
        params.put("UniqueKey", prefManager.getUniqueKey());
        params.put("VideoID", modelVideo.getVideoID());
        Utility.post("getRelatedVideos", params, new RelatedResponseHandler());
    }

    class RelatedResponseHandler extends TextHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            throwable.printStackTrace();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            try {
                JSONObject jsonObject = new JSONObject(Utility.getJsonStringFromBase64(responseString));
                // success is compared as the string "true"; any other value adds nothing, and
                // onFinish still removes the loading row.
                if (jsonObject.getString("success").equals("true")) {
                    listRelated.addAll(Utility.parseVideos(jsonObject.getJSONArray("data")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            // remove(null) takes out the first null, matching the one placeholder added in
            // getRelatedVideos; onFinish runs after both success and failure.
            listRelated.remove(null);
            adapterRelated.notifyDataSetChanged();
        }
    }

    class RelatedClickListener implements AdapterRelated.OnClickListenerItem {
        @Override
        public void onClickedItem(int position) {
            Intent intent = new Intent(VideoDetailsActivity.this, VideoDetailsActivity.class);
            // position indexes listRelated after the placeholder is gone; each tap opens a new
            // details screen over this one.
            intent.putExtra(EXTRA_VIDEO, listRelated.get(position));
            startActivity(intent);
        }
    }

    class DownloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The file is named after the title, in the folder that Album lists, so any video
            // whose title matches an existing file is reported as already downloaded.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator
                    + Utility.DIRECTORY_DOWNLOAD, modelVideo.getTitle() + ".mp4");
            if (file.exists()) {
                showToast("Already downloaded");
                return;
            }
            progressDialog = new ProgressDialog(VideoDetailsActivity.this);
            progressDialog.setMessage("Downloading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so the dialog stays until the handler's onFinish.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Downloader creates the parent folders and tags the request with this activity, so
            // Downloader.cancelAllRequest with this activity can stop it.
            Downloader.downloadFile(VideoDetailsActivity.this, modelVideo.getVideoUrl(), new DownloadResponseHandler(file));
        }
    }

    class DownloadResponseHandler extends FileAsyncHttpResponseHandler {
        DownloadResponseHandler(File file) {
            super(file);
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            // totalSize is not positive when the length is unknown, and the bar then stays where
            // it is. Otherwise, with 5,000,000 of 20,000,000 bytes written, 500,000,000 /
            // 20,000,000 gives 25; multiplying in long before dividing keeps the small fraction
            // from truncating to 0.
            if (totalSize > 0) {
                progressDialog.setProgress((int) (bytesWritten * 100 / totalSize));
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, File file) {
            showToast("Video downloaded");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
            throwable.printStackTrace();
            // A partial file would read as downloaded next time.
            deleteTargetFile();
            showToast("Download failed");
        }

        @Override
        public void onFinish() {
            // Runs after success or failure, so the dialog closes in both cases.
            progressDialog.dismiss();
        }
    }
}
