/*
 * onCreate registers this activity as the single click listener of five buttons. onClick then
 * starts one screen for each button, according to the id of the view that was tapped.
 */
package com.MinoNor.videostatusdownloader.VID.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.MinoNor.videostatusdownloader.R;
import com.MinoNor.videostatusdownloader.UiActivity.Howtouse;
import com.MinoNor.videostatusdownloader.UiActivity.SavedStories;
import com.MinoNor.videostatusdownloader.UiActivity.Status;

/**
 * The hub that the launch screen opens: one button for each screen that nothing else starts.
 */
public class DashboardActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        findViewById(R.id.btnStatus).setOnClickListener(this);
        findViewById(R.id.btnSavedStories).setOnClickListener(this);
        findViewById(R.id.btnHowToUse).setOnClickListener(this);
        findViewById(R.id.btnVideoStatus).setOnClickListener(this);
        findViewById(R.id.btnAlbum).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each button id maps to exactly one activity, started on top of this one; any other id
        // reaches default and nothing happens.
        switch (view.getId()) {
            case R.id.btnStatus:
                startActivity(new Intent(this, Status.class));
                break;
            case R.id.btnSavedStories:
                startActivity(new Intent(this, SavedStories.class));
                break;
            case R.id.btnHowToUse:
                startActivity(new Intent(this, Howtouse.class));
                break;
            case R.id.btnVideoStatus:
                // The video status button opens SplashScreen rather than a list screen.
                startActivity(new Intent(this, SplashScreen.class));
                break;
            case R.id.btnAlbum:
                startActivity(new Intent(this, Album.class));
                break;
            default:
                break;
        }
    }
}
