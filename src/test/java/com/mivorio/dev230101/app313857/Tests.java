package com.mivorio.dev230101.app313857;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Shared by the tests. */
final class Tests {

    static final String FIRST_ASSET = "Gallery30886/gallery_0/red_square.jpg";

    private Tests() {
    }

    /** Runs the main thread (and its frames) until Glide's background decodes are shown. */
    static void loadImages() throws InterruptedException {
        // 20 rounds of 50 ms give about one second each of real time and of looper time. The sleep
        // lets background decodes finish, and idleFor then runs their posted results and frames.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Starts the grid and lets its thumbnails load, so no decode is left running for the next test. */
    static Gallery30886 startGrid() throws InterruptedException {
        // setup() runs create, start and resume and lays the views out.
        Gallery30886 activity = Robolectric.buildActivity(Gallery30886.class).setup().get();
        loadImages();
        return activity;
    }

    /** Starts the detail screen as the grid starts it for the photo at position. */
    static ActivityController<Gallery30886_Content> startDetail(int position) throws InterruptedException {
        // The detail screen learns which photo to show only from this extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery30886_Content.class)
                .putExtra("index_position", position);
        ActivityController<Gallery30886_Content> controller =
                Robolectric.buildActivity(Gallery30886_Content.class, intent).setup();
        loadImages();
        return controller;
    }

    /**
     * The device's media store as Android 11 and later keep it, where an app may insert a row for
     * its file by the file's path (the host's own fake refuses that, as Android 10 did).
     */
    static final class MediaStore extends ContentProvider {

        /**
         * A row's id is its index in this list plus 1, and rows are never removed, so ids stay
         * fixed. A path inserted twice gets two rows, and query finds the first.
         */
        private final List<String> paths = new ArrayList<String>();

        static MediaStore install() {
            MediaStore store = new MediaStore();
            // This replaces the host's media provider under the same authority. Each install
            // registers a new, empty store.
            ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY, store);
            return store;
        }

        String pathOf(Uri uri) {
            // Id 1 gives paths.get(0). An id this store never issued throws
            // IndexOutOfBoundsException.
            return paths.get((int) ContentUris.parseId(uri) - 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {android.provider.MediaStore.MediaColumns._ID});
            // Only the first selection argument is read, as the path; the selection text and
            // projection are ignored. A null selectionArgs throws.
            int index = paths.indexOf(selectionArgs[0]);
            if (index >= 0) {
                cursor.addRow(new Object[] {index + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(android.provider.MediaStore.MediaColumns.DATA));
            // The new size is the new row's id, so the third insert returns an id of 3.
            return ContentUris.withAppendedId(uri, paths.size());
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

    /** Long-presses the view and picks an item of the context menu that opens. */
    static void chooseFromContextMenu(View view, int which) {
        view.performLongClick();
        // The cast fails unless the latest dialog is the context menu's AlertDialog.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // A fresh item view is built to pass as the clicked view. which is the position, and the
        // id is 0.
        items.performItemClick(items.getAdapter().getView(which, null, items), which, 0);
    }

    /** The framework GridView that the stand-in RecyclerView hands its items to. */
    static GridView grid(Gallery30886 activity) {
        // Child 0 is the GridView that RecyclerView adds in its constructor.
        return (GridView) activity.recyclerView.getChildAt(0);
    }

    static byte[] read(InputStream in) throws IOException {
        // The given stream is closed even when the copy fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toByteArray();
        }
    }

    static byte[] asset(String path) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }
}
