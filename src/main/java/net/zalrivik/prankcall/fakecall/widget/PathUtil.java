package net.zalrivik.prankcall.fakecall.widget;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Resolves a picked Uri to a file path on the device.
 */
public final class PathUtil {

    /**
     * Static helpers only; never instantiated.
     */
    private PathUtil() {
    }

    /**
     * Handles file uris, storage-provider document uris and plain media content uris. Returns ""
     * when the uri does not map to a readable file path.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file uri already carries its path.
            return uri.getPath() != null ? uri.getPath() : "";
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            // Any other scheme, such as http, has no local file behind it.
            return "";
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if (isExternalStorageDocument(uri)) {
                // Ids look like "primary:DCIM/photo.png"; only the primary volume has a known root.
                String[] split = docId.split(":", 2);
                // split[0] exists even when the id has no colon, and the length check guards
                // split[1]; ids on other volumes end in "".
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return "";
            } else if (isDownloadsDocument(uri)) {
                // Newer providers may hand out the real path directly as "raw:/storage/...".
                if (docId.startsWith("raw:")) {
                    // Removes the four-character "raw:" prefix, which leaves the absolute path.
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    // A non-numeric id is queried on the document uri itself instead.
                    return getDataColumn(context, uri, null, null);
                }
            } else if (isMediaDocument(uri)) {
                // Ids look like "image:42"; the number is the row id in that MediaStore table.
                String[] split = docId.split(":", 2);
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    // Other media kinds have no table here.
                    return "";
                }
                // A bare "image" with no ":42" part has no row id to look up.
                if (split.length < 2) {
                    return "";
                }
                // The id is passed as a selection argument rather than placed into the clause.
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
                        new String[]{split[1]});
            }
            return "";
        }
        // A plain content uri, such as one from MediaStore, is queried directly.
        return getDataColumn(context, uri, null, null);
    }

    /**
     * Reads the _data column of the first matching row, or "" when there is none or the provider
     * refuses the query.
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection,
                selectionArgs, null)) {
            // The query can return null, and moveToFirst is false on an empty result; both end in
            // "".
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider has no _data column, and the
                // catch below turns that into "".
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                return path != null ? path : "";
            }
        } catch (Exception e) {
            // Providers that refuse the query or the projection also end in "".
            e.printStackTrace();
        }
        return "";
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
