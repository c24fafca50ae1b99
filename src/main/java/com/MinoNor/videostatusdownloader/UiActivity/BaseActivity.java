/*
 * Every screen that extends this class gets a PrefManager, which is created in onCreate. A
 * subclass must therefore call super.onCreate before it touches prefManager. setToolbar looks up
 * R.id.toolbar, so it must run after setContentView.
 */
package com.MinoNor.videostatusdownloader.UiActivity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.MinoNor.videostatusdownloader.R;
import com.MinoNor.videostatusdownloader.VID.utility.PrefManager;

/**
 * The screens' common base: the stored preferences, the toolbar and toasts.
 */
public class BaseActivity extends AppCompatActivity {
    protected PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses such as VideoDetailsActivity read prefManager in their own onCreate, after
        // this call.
        prefManager = new PrefManager(this);
    }

    /**
     * Makes the layout's R.id.toolbar the action bar, with that title.
     */
    protected void setToolbar(String title) {
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitleToolBar(title);
    }

    protected void setTitleToolBar(String title) {
        // Needs an action bar to be set, as setToolbar does first; otherwise getSupportActionBar
        // may be null.
        getSupportActionBar().setTitle(title);
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected int getColorWrapper(int res) {
        return ContextCompat.getColor(this, res);
    }
}
