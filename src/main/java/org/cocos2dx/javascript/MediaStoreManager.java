/*
 * Stores and reads back a single text entry titled "system_id" through Android MediaStore, in the
 * external files, Downloads or Images collection. Insert methods create a pending row, write the
 * text through IdentifierCore, publish the row and then check its stored title. Read methods query
 * rows by that title and an optional relative path, and read each match's content back as text.
 * The package-level wrappers only choose the collection URI and, for inserts, the MIME type, so
 * there is one shared insert path and one shared read path.
 */
package org.cocos2dx.javascript;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;
import java.io.OutputStream;

final class MediaStoreManager {
    /**
     * External files collection used by the Documents wrappers; inserts there get the octet-stream
     * MIME type.
     */
    private static final Uri URI_DOCUMENTS = MediaStore.Files.getContentUri("external");

    private static final Uri URI_DOWNLOADS = MediaStore.Downloads.EXTERNAL_CONTENT_URI;

    private static final Uri URI_IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    private static final String MIMETYPE_APP_STREAM = "application/octet-stream";
    private static final String MIMETYPE_IMAGE_BMP = "image/bmp";

    /**
     * Columns fetched by both queries: TITLE and DISPLAY_NAME drive the matching, and _ID builds
     * each item URI.
     */
    private static final String[] PROJECTION = new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH };

    /**
     * Queries the single item URI just written and deletes that item if a returned row's TITLE
     * differs from the expected title; a null URI, a null cursor or an empty result leaves the
     * item untouched.
     */
    private static void checkFileUri(@NonNull final ContentResolver resolver, @NonNull final String title, @Nullable final Uri uri) {
        if (uri == null) return;

        Cursor cursor = resolver.query(uri, PROJECTION, null, null, null);
        if (cursor == null) return;
        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }

        while (cursor.moveToNext()) {
            String tmpTitle = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
            if (!TextUtils.equals(tmpTitle, title)) {
                resolver.delete(uri, null, null);
            }
        }

        cursor.close();
    }

    static String readFileFromDocuments(@NonNull final Context context, @NonNull final String relativePath) {
        return readFileFromMediaStore(context, URI_DOCUMENTS, relativePath);
    }

    static String readFileFromImages(@NonNull final Context context, @NonNull final String relativePath) {
        return readFileFromMediaStore(context, URI_IMAGES, relativePath);
    }

    /**
     * Selects rows whose TITLE equals "system_id" and whose DISPLAY_NAME starts with it,
     * optionally within one RELATIVE_PATH, and returns text read from a match; a failed query or
     * no match returns null.
     */
    private static String readFileFromMediaStore(@NonNull final Context context, Uri queryUri, String relativePath) {
        String selection;
        String[] selectionArgs;
        // A null or empty path means no path filter, so matches from any folder in the collection
        // qualify.
        if (relativePath == null || relativePath.isEmpty()) {
            selectionArgs = new String[]{
                    "system_id", "system_id" + "%"
            };
            selection = MediaStore.MediaColumns.TITLE + " = ? AND " + MediaStore.MediaColumns.DISPLAY_NAME + " like ?";
        } else {
            // Adds a trailing slash, so "Download/app" and "Download/app/" produce the same
            // equality filter.
            if (!relativePath.endsWith("/")) {
                relativePath = relativePath + "/";
            }
            selectionArgs = new String[]{
                    "system_id", "system_id" + "%", relativePath
            };
            selection = MediaStore.MediaColumns.TITLE + " = ? AND "
                    + MediaStore.MediaColumns.DISPLAY_NAME + " like ?  AND "
                    + MediaStore.MediaColumns.RELATIVE_PATH + " = ?";
        }

        final ContentResolver contentResolver = context.getContentResolver();
        String result = null;

        Cursor cursor = contentResolver.query(queryUri, PROJECTION, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        while (cursor.moveToNext()) {
            String tmpTitle = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
            String tmpDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));

            // The base name is the part before the first dot, e.g. "system_id.txt" gives
            // "system_id"; a name with no dot, or one starting with a dot such as ".cfg", is kept
            // whole.
            int indexDot = tmpDisplayName.indexOf(".");
            if (indexDot <= 0) {
                indexDot = tmpDisplayName.length();
            }

            // A row is read when either its title or that base name equals "system_id".
            if (!"system_id".equals(tmpTitle) && !"system_id".equals(tmpDisplayName.substring(0, indexDot))) continue;

            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The item URI is the collection URI with the row id appended, e.g. id 42 adds "/42".
            Uri uri = queryUri.buildUpon().appendPath(String.valueOf(id)).build();
            uri = Uri.parse(uri.toString());
            if (uri == null) {
                continue;
            }

            // A failed open or read is only logged, and result keeps whatever an earlier row
            // produced.
            try {
                final InputStream inputStream = contentResolver.openInputStream(uri);
                result = IdentifierCore.readInputStream(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stops at the first row whose read yields null or empty text and returns that; after
            // non-empty reads the loop continues, so a later matching row's text replaces an
            // earlier one.
            if (result == null || result.isEmpty()) {
                break;
            }
        }

        cursor.close();
        return result;
    }

    static String readFileFromDownloads(@NonNull final Context context, @NonNull final String relativePath) {
        return readFileFromMediaStore(context, URI_DOWNLOADS, relativePath);
    }

    static void insertFileIntoDocuments(@NonNull final Context context, @NonNull final String relativePath,
                                        @NonNull final String destContent) {
        insertFileIntoMediaStore(context, URI_DOCUMENTS, MIMETYPE_APP_STREAM, relativePath, destContent);
    }

    static void insertFileIntoDownloads(@NonNull final Context context, @NonNull final String relativePath,
                                        @NonNull final String destContent) {
        insertFileIntoMediaStore(context, URI_DOWNLOADS, MIMETYPE_APP_STREAM, relativePath, destContent);
    }

    static void insertFileIntoImages(@NonNull final Context context, @NonNull final String relativePath,
                                     @NonNull final String destContent) {
        insertFileIntoMediaStore(context, URI_IMAGES, MIMETYPE_IMAGE_BMP, relativePath, destContent);
    }

    /**
     * Inserts a row with title and display name "system_id", the given MIME type and an optional
     * relative path, writes the content, then clears the pending flag.
     */
    private static void insertFileIntoMediaStore(@NonNull final Context context, Uri queryUri, String mimeType,String relativePath, final String destContent) {
        final ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, "system_id");
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "system_id");
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);

        if (relativePath != null && !relativePath.isEmpty()) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        }

        // A pending item stays hidden from other apps while the content is written; the flag is
        // reset to 0 only after the write finishes.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        final ContentResolver contentResolver = context.getContentResolver();

        Uri uri = null;
        try {
            uri = contentResolver.insert(queryUri, values);
            if (uri == null) return;
            final OutputStream outputStream = contentResolver.openOutputStream(uri);
            IdentifierCore.writeOutputStream(outputStream, destContent);

            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            contentResolver.update(uri, values, null, null);

            checkFileUri(contentResolver, "system_id", uri);
        } catch (Exception e) {
            // Any failure after the insert deletes the row, so no half-written entry remains.
            if (uri != null) {
                contentResolver.delete(uri, null, null);
            }
            e.printStackTrace();
        }
    }

}
