/*
 * Robolectric tests of the app's content provider, reached through the application's
 * ContentResolver under the provider's authority. One test checks that an existing asset streams
 * byte for byte and that its query row and type describe it. The other checks that a missing asset
 * fails to open with a fixed message yet still gets a row with a name and a type but no size
 * column.
 */
package com.mivorio.dev649829.app720886;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    /**
     * Asset path under the assets root, appended to BASE to form the content URI.
     */
    private static final String PHOTO = "Gallery118979/gallery_720886_649829_118979/photo_3.jpg";
    private static final Uri BASE = Uri.parse("content://com.mivorio.dev649829.app720886.provider.FileAssetProvider/");

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Reads to the end in 4 KB chunks and closes the stream.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void exportedProviderServesAssetBytesAndDescribesThem() throws Exception {
        // Other apps can open shared streams only if the provider is exported.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider(BASE.getAuthority(), 0).exported);
        Uri uri = Uri.withAppendedPath(BASE, PHOTO);
        // The bytes through the resolver must equal the raw asset bytes.
        assertArrayEquals(read(RuntimeEnvironment.getApplication().getAssets().open(PHOTO)), read(resolver.openInputStream(uri)));

        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("photo_3.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        // 4309 is this asset's byte length; DISPLAY_NAME and _data hold only the last path
        // segment.
        assertEquals(4309, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        assertEquals("photo_3.jpg", cursor.getString(cursor.getColumnIndex("_data")));
        cursor.close();
        // getType must agree with the cursor's mime_type.
        assertEquals("image/jpeg", resolver.getType(uri));
    }

    @Test
    public void missingAssetFailsToOpenAndIsDescribedWithoutSize() throws Exception {
        Uri uri = Uri.withAppendedPath(BASE, "Gallery118979/missing.jpg");
        try {
            resolver.openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            // The exact message is checked, so the provider's wording is part of this contract.
            assertEquals("Unable to open " + uri, e.getMessage());
        }

        Cursor cursor = resolver.query(uri, null, null, null, null);
        // SIZE is absent as a column, not present with a null value.
        assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        assertTrue(cursor.moveToFirst());
        assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        // The type is reported even though nothing could be opened.
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        cursor.close();
    }
}
