package com.devbrackets.android.exomedia.listener;

/**
 * Stand-in for ExoMedia (not served): told when the video is ready to play.
 */
public interface OnPreparedListener {
    void onPrepared();
}
