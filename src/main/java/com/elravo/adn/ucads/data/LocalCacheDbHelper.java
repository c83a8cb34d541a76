package com.elravo.adn.ucads.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local ad cache: image ads in ad_local_img, video ads in ad_local_vi (the same columns plus
 * the media state). id is unique, so saving an ad again replaces its row.
 */
public final class LocalCacheDbHelper extends SQLiteOpenHelper {
    private static final String COLUMNS = "id TEXT PRIMARY KEY, slotKey TEXT, adn TEXT, adv_id INTEGER, "
            + "cache_dur INTEGER, mda_type INTEGER, placement TEXT, data TEXT, time INTEGER, "
            + "start_time INTEGER, end_time INTEGER, requestMap TEXT, cpt INTEGER";

    public LocalCacheDbHelper(Context context) {
        super(context, "uc_local_ads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ad_local_img (" + COLUMNS + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS ad_local_vi (" + COLUMNS + ", media_status INTEGER, "
                + "splash INTEGER, inde INTEGER, vast_simple TEXT, ad_thumbnail TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
