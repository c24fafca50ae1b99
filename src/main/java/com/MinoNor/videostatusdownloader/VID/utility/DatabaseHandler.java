/*
 * Keeps a set of favourite video ids in a single-column SQLite table: addToFav inserts an id,
 * checkIsFav tests for one, deleteFav removes one and getAllFavSmsIds reads every stored id back.
 * Each call opens the database through the helper's getWritableDatabase or getReadableDatabase,
 * which creates the table on first use.
 */
package com.MinoNor.videostatusdownloader.VID.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.MinoNor.videostatusdownloader.VID.model.ModelVideo;

import java.util.ArrayList;

/**
 * The favourite videos, by id.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "videos.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_FAV = "favourites";
    private static final String KEY_VIDEO_ID = "video_id";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is the primary key, so the table never holds the same id twice.
        db.execSQL("CREATE TABLE " + TABLE_FAV + " (" + KEY_VIDEO_ID + " TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addToFav(ModelVideo modelVideo) {
        ContentValues values = new ContentValues();
        values.put(KEY_VIDEO_ID, modelVideo.getVideoID());
        // CONFLICT_IGNORE turns a repeated add of an id already stored into a no-op instead of an
        // error.
        getWritableDatabase().insertWithOnConflict(TABLE_FAV, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public boolean checkIsFav(String videoId) {
        // Counts matching rows with the id bound as an argument rather than spliced into the SQL;
        // any count above zero means the video is a favourite.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_FAV, KEY_VIDEO_ID + " = ?", new String[]{videoId}) > 0;
    }

    public void deleteFav(String videoId) {
        getWritableDatabase().delete(TABLE_FAV, KEY_VIDEO_ID + " = ?", new String[]{videoId});
    }

    public ArrayList<String> getAllFavSmsIds() {
        ArrayList<String> ids = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_FAV, new String[]{KEY_VIDEO_ID}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return ids;
    }
}
