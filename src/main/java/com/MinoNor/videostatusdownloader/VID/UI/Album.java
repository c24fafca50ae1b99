/*
 * The video list is built once in onCreate, from the .mp4 files in Utility.DIRECTORY_DOWNLOAD
 * under external storage. VideoDetailsActivity downloads into this same folder. Videos downloaded
 * while this screen is open appear only after it is opened again.
 */
package com.MinoNor.videostatusdownloader.VID.UI;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.MinoNor.videostatusdownloader.R;
import com.MinoNor.videostatusdownloader.VID.adapter.AlbumAdapter;
import com.MinoNor.videostatusdownloader.VID.model.videoBean;
import com.MinoNor.videostatusdownloader.VID.utility.Utility;

import java.io.File;
import java.util.ArrayList;

/**
 * The downloaded videos, each with a menu that shares it to WhatsApp, plays it or deletes it.
 */
public class Album extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        ArrayList<videoBean> videos = new ArrayList<>();
        File[] files = new File(Environment.getExternalStorageDirectory(), Utility.DIRECTORY_DOWNLOAD).listFiles();
        // listFiles returns null when the folder is missing or can't be read; the list then stays
        // empty.
        if (files != null) {
            for (File file : files) {
                // The suffix check is case-sensitive, so a file ending in ".MP4" is left out; the
                // order follows listFiles and is not sorted.
                if (file.getName().endsWith(".mp4")) {
                    videos.add(new videoBean(file.getName(), file.getAbsolutePath()));
                }
            }
        }
        RecyclerView recyclerViewAlbum = findViewById(R.id.recyclerViewAlbum);
        recyclerViewAlbum.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewAlbum.setAdapter(new AlbumAdapter(this, videos));
    }
}
