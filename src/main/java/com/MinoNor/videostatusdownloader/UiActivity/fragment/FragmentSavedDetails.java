/*
 * Shows one saved image or video full screen as a page inside FullScreenSavedDetails. newInstance
 * passes the ModelSaved in as a serializable argument. Type 1 is loaded with Glide, and any other
 * type shows the VideoView. Video loading waits for fragmentBecameVisible, which sets the file and
 * starts playback once it is prepared. fragmentBecameHide and onPause pause it, and onPause and
 * onResume use pauseWhilePlaying so that only a video that was playing gets restarted. The left
 * and right tap areas ask the host activity for the previous or next page.
 */
package com.MinoNor.videostatusdownloader.UiActivity.fragment;

import android.drm.DrmErrorEvent;
import android.drm.DrmManagerClient;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.MinoNor.videostatusdownloader.CommonDataUtils.FragmentInterfaceDetails;
import com.MinoNor.videostatusdownloader.CommonDataUtils.model.ModelSaved;
import com.MinoNor.videostatusdownloader.R;
import com.MinoNor.videostatusdownloader.UiActivity.FullScreenSavedDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class FragmentSavedDetails extends BaseFragment implements FragmentInterfaceDetails {
    public static String EXTRA_MODEL_STATUS = "model";
    private ModelSaved modelStatus;
    private ImageView imgStatus;
    private View clickLeft, clickRight;
    private VideoView video_view;

    public static FragmentSavedDetails newInstance(ModelSaved modelStatus) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_MODEL_STATUS, modelStatus);
        FragmentSavedDetails fragment = new FragmentSavedDetails();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vFragmentDetails = inflater.inflate(R.layout.status_fragment_status_details, container, false);
        // Requires arguments set by newInstance; otherwise getArguments returns null and this
        // throws.
        modelStatus = (ModelSaved) getArguments().getSerializable(EXTRA_MODEL_STATUS);
        imgStatus = vFragmentDetails.findViewById(R.id.imgStatus);
        video_view = vFragmentDetails.findViewById(R.id.video_view);
        clickLeft = vFragmentDetails.findViewById(R.id.clickLeft);
        clickRight = vFragmentDetails.findViewById(R.id.clickRight);


        // Both views are hidden first, then only the one for the file type is shown.
        imgStatus.setVisibility(View.GONE);
        video_view.setVisibility(View.GONE);
        if (modelStatus.fileType == 1) {
            imgStatus.setVisibility(View.VISIBLE);
            // DiskCacheStrategy.NONE keeps Glide from writing this image to its disk cache, so it
            // is read from the file itself.
            Glide.with(getActivity()).load(Uri.fromFile(new File(modelStatus.filePath))).diskCacheStrategy(DiskCacheStrategy.NONE).into(imgStatus);
        } else {
            // Nothing is loaded yet; the video is set only when the page becomes visible.
            video_view.setVisibility(View.VISIBLE);
        }

        clickRight.setOnClickListener(new NextPageClick());
        clickLeft.setOnClickListener(new PreviousPageClick());


        return vFragmentDetails;
    }

    @Override
    public void fragmentBecameVisible() {
        // Acts only on a page showing a video; an image page has nothing to play.
        if (video_view != null && video_view.getVisibility() == View.VISIBLE) {
            video_view.setVideoURI(Uri.fromFile(new File(modelStatus.filePath)));
            // Each call sets the file again, and playback begins in VideoStartListener once the
            // player is prepared.
            video_view.setOnPreparedListener(new VideoStartListener());
        } else {
            return;
        }

    }

    @Override
    public void fragmentBecameHide() {
        // Pauses only while playing, so a stopped or image page is left alone.
        if (video_view != null && video_view.isPlaying()) {
            video_view.pause();
        } else return;
    }

    class VideoStartListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            video_view.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
        }
    }

    class DrmErrorListener implements DrmManagerClient.OnErrorListener {
        @Override
        public void onError(DrmManagerClient client, DrmErrorEvent event) {
        }
    }


    /**
     * Both tap handlers cast the host, so this fragment must live in FullScreenSavedDetails; any
     * other activity throws ClassCastException on a tap.
     */
    class PreviousPageClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((FullScreenSavedDetails) getActivity()).changePreviousTabIfAvailable();
        }
    }

    class NextPageClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((FullScreenSavedDetails) getActivity()).changeNextTabIfAvailable();
        }
    }


    @Override
    public void onPause() {
        // The flag is set only for a video that was actually playing, so onResume won't start one
        // already paused by fragmentBecameHide.
        if (video_view.getVisibility()== View.VISIBLE && video_view.isPlaying()) {
            video_view.pause();
            pauseWhilePlaying = true;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Restarts only a video this fragment paused in onPause, then clears the flag so a later
        // resume does nothing.
        if (video_view.getVisibility() == View.VISIBLE && pauseWhilePlaying) {
            video_view.start();
            pauseWhilePlaying = false;
        }
        super.onResume();
    }

    /**
     * Set in onPause and cleared in onResume; it records whether pausing interrupted playback.
     */
    private boolean pauseWhilePlaying =false;

}
