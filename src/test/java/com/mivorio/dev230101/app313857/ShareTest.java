/*
 * Robolectric tests of sharing a photo. From the grid's context menu, the asset itself is offered
 * through FileAssetProvider at a content URI built from its asset path. From the detail screen, a
 * copy is offered through a provider with a read grant, and nothing is started when the copy
 * cannot be written. sharedStream unwraps the started chooser, and assertReadable reads the URI
 * back as a receiving app would.
 */
package com.mivorio.dev230101.app313857;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;

/** Sharing a photo, from the grid and from the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** The share chooser that the activity started, and the stream that it offers. */
    private static Intent sharedStream(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started activity must be a chooser titled share_using that wraps an ACTION_SEND
        // intent.
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /** Reads the shared photo as another app would, by its URI, and checks its name and size. */
    private static void assertReadable(Activity activity, Uri uri, String asset, String name) throws Exception {
        ContentResolver resolver = activity.getContentResolver();
        // The expected bytes come straight from the asset under Gallery30886/gallery_0.
        byte[] bytes = Tests.asset("Gallery30886/gallery_0/" + asset);
        assertArrayEquals(bytes, Tests.read(resolver.openInputStream(uri)));
        // The provider must answer OpenableColumns queries with the display name and the byte
        // size; try-with-resources closes the cursor.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(name, cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
    }

    @Test
    public void gridSharesTheAssetThroughFileAssetProvider() throws Exception {
        Gallery30886 activity = Tests.startGrid();
        // Index 1 of the context menu is share, and item 4 of the grid is purple_bar.jpg.
        Tests.chooseFromContextMenu(Tests.grid(activity).getChildAt(4), 1);
        Uri stream = sharedStream(activity).getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider authority followed by the unchanged asset path.
        assertEquals("content://com.mivorio.dev230101.app313857.provider.FileAssetProvider/"
                + "Gallery30886/gallery_0/purple_bar.jpg", stream.toString());
        assertReadable(activity, stream, "purple_bar.jpg", "purple_bar.jpg");
        assertArrayEquals(Tests.asset("Gallery30886/gallery_0/purple_bar.jpg"), Tests.read(activity.getContentResolver()
                .openTypedAssetFileDescriptor(stream, "image/*", null).createInputStream()));
    }

    @Test
    public void anAssetThatIsNotThereCannotBeOpened() throws Exception {
        Uri missing = Uri.parse("content://com.mivorio.dev230101.app313857.provider.FileAssetProvider/nothing.jpg");
        Activity activity = Tests.startGrid();
        try {
            activity.getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The exception message is unable_to_open_file formatted with the requested URI.
            assertEquals(activity.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    @Test
    public void detailSharesACopyThroughTheFileProvider() throws Exception {
        Gallery30886_Content activity = Tests.startDetail(1).get();
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent send = sharedStream(activity);
        // The receiving app gets read access to the copy through this grant flag.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority differs from FileAssetProvider's, since a copy is shared instead of the
        // asset.
        assertEquals("com.mivorio.dev230101.app313857.provider", stream.getAuthority());
        // The copy's display name is not fixed, so the test expects its last path segment.
        assertReadable(activity, stream, "green_circle.jpg", stream.getLastPathSegment());
    }

    @Test
    public void detailShareStartsNothingWhenTheCopyFails() throws Exception {
        Gallery30886_Content activity = Tests.startDetail(1).get();
        File filesDir = activity.getFilesDir();
        // Replacing the files directory with a plain file makes the copy fail.
        assertTrue(filesDir.delete() && filesDir.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.share);
        // No chooser follows the failed copy.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void detailContextMenuSharesTheCurrentPhoto() throws Exception {
        Gallery30886_Content activity = Tests.startDetail(0).get();
        // PhotoViewerFragment tags the photo with its asset path, so the page's photo is found by
        // that tag.
        Tests.chooseFromContextMenu(activity.findViewById(R.id.pager).findViewWithTag(Tests.FIRST_ASSET), 1);
        Uri stream = sharedStream(activity).getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(Tests.asset(Tests.FIRST_ASSET), Tests.read(activity.getContentResolver().openInputStream(stream)));
    }
}
