/*
 * Stands in as the content provider under MediaStore's authority and keeps each inserted row in a
 * shared static list that tests read afterwards. Every other operation does nothing and returns
 * null or 0.
 */
package com.mivorio.dev649829.app720886;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the media provider. Robolectric's own refuses a row's _data, which the media
 * provider takes from an app that targets SDK 28; this one takes it and has no rows to query.
 */
public class MediaStoreRows extends ContentProvider {

    /**
     * Static, so it outlives test instances; register clears it before each use.
     */
    static final List<ContentValues> inserted = new ArrayList<>();

    static void register() {
        inserted.clear();
        // Every resolver call to a media URI now reaches this provider.
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        inserted.add(values);
        // Ids follow the list size and count from 1, so the first insert returns the given URI
        // with /1 appended.
        return ContentUris.withAppendedId(uri, inserted.size());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Media queries in tests always get a null cursor.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
