/*
 * Serves the app's bundled assets to other apps through content URIs, each URI path naming one
 * asset. Open calls return the asset's file descriptor, and query builds a one-row metadata
 * cursor, taking the size from a descriptor opened and closed again. Every URI is typed as JPEG;
 * insert, update and delete change nothing.
 */
package com.mivorio.dev230101.app313857;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Set once in onCreate and read by every open and query call.
     */
    private AssetManager assetManager;

    private static String getErrorMessage(Uri uri) {
        // Formats the localized open-failure text with the URI for each FileNotFoundException.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Fixed JPEG type, whatever the asset's actual extension.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Dropping the first character strips the leading slash, so a URI path /photos/a.jpg opens
        // the asset photos/a.jpg.
        String file = uri.getPath().substring(1);
        if (file == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
        try {
            return assetManager.openFd(file);
        } catch (IOException e) {
            // A missing or unopenable asset is rethrown as FileNotFoundException, the only checked
            // exception this method may throw.
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; the MIME filter and options are ignored.
        String file = uri.getPath().substring(1);
        if (file == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
        try {
            return assetManager.openFd(file);
        } catch (IOException e) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final String file = uri.getPath().substring(1);
        long fileSize = 0;
        if (file != null) {
            try {
                final AssetFileDescriptor afd = assetManager.openFd(file);
                if (afd != null) {
                    fileSize = afd.getLength();
                    try {
                        afd.close();
                    } catch (IOException e) {
                        // the size is already known; a failed close is ignored
                    }
                }
            } catch (IOException e) {
                // unreadable asset: report it without a size
            }
        }
        final String[] columns;
        // A size of zero means unknown here, so both a failed open and an empty asset leave out
        // the _size column.
        if (fileSize == 0)
            columns = new String[] { "_display_name", "mime_type", "_data" };
        else
            columns = new String[] { "_display_name", "_size", "mime_type", "_data" };
        final MatrixCursor cursor = new MatrixCursor(columns);
        if (fileSize == 0)
            cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
        else
            cursor.addRow(new Object[] { uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment() });
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
