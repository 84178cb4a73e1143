/*
 * Tests the set-as-wallpaper flow of the grid and detail screens under Robolectric. A fake media
 * store is registered before each test, so an exported file gets a content URI that the chooser's
 * inner intent carries. assertOffered checks the copied bytes, the media scanner broadcast and the
 * ACTION_ATTACH_DATA intent wrapped in the chooser. Other tests cover the storage permission
 * request and its rationale dialog, the WallpaperManager fallback when no activity resolves, the
 * change toast, and the menu item missing where setting wallpaper is disallowed.
 */
package com.mivorio.dev230101.app313857;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

/** Setting a photo as wallpaper, from the grid and from the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Replaced before each test, and assertOffered maps the attach intent's URI back to a file
     * path through it.
     */
    private Tests.MediaStore mediaStore;

    @Before
    public void installMediaStore() {
        // Registered under MediaStore's authority, so the app's insert by path lands here and gets
        // a row id.
        mediaStore = Tests.MediaStore.install();
    }

    private void grantStorage() {
        // Tests that leave this call out reach the permission request instead of the export.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Checks that the asset went out as fileName and that the "set as" chooser offers it. */
    private void assertOffered(Activity activity, String asset, String fileName) throws Exception {
        File exported = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Mustache Wallpapers/" + fileName);
        // Byte-for-byte equality with the asset shows the photo was copied as is, not re-encoded.
        assertArrayEquals(Tests.asset("Gallery30886/gallery_0/" + asset), Tests.read(new FileInputStream(exported)));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(activity).getBroadcastIntents().get(0).getAction());
        // The chooser wraps the attach intent in EXTRA_INTENT and carries the set_as_chooser_title
        // string as its title.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach data is the URI the fake store returned for the inserted row, so mapping it
        // back must give the exported file's absolute path.
        assertEquals(exported.getAbsolutePath(), mediaStore.pathOf(attach.getData()));
        // Clearing keeps get(0) above pointing at the newest scan broadcast when a test exports a
        // second time.
        shadowOf(activity).clearBroadcastIntents();
    }

    @Test
    public void gridContextMenuExportsThePhotoUnderAFreeNameAndOffersIt() throws Exception {
        grantStorage();
        Gallery30886 activity = Tests.startGrid();
        // Child 1 is the second thumbnail, green_circle.jpg, and menu item 0 sets it as wallpaper;
        // the second export finds wallpaper.jpg already taken, so it is written as wallpaper1.jpg.
        Tests.chooseFromContextMenu(Tests.grid(activity).getChildAt(1), 0);
        assertOffered(activity, "green_circle.jpg", "wallpaper.jpg");
        Tests.chooseFromContextMenu(Tests.grid(activity).getChildAt(1), 0);
        assertOffered(activity, "green_circle.jpg", "wallpaper1.jpg");
    }

    @Test
    public void detailOptionsItemOffersTheCurrentPhoto() throws Exception {
        grantStorage();
        // Position 2 is blue_triangle.jpg in the asset order the tests rely on.
        Gallery30886_Content activity = Tests.startDetail(2).get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertOffered(activity, "blue_triangle.jpg", "wallpaper.jpg");
    }

    @Test
    public void detailContextMenuOffersTheCurrentPhoto() throws Exception {
        grantStorage();
        Gallery30886_Content activity = Tests.startDetail(3).get();
        // The page shown for position 3 is found by its asset-path tag, and its long press opens
        // the same context menu as the grid's.
        Tests.chooseFromContextMenu(activity.findViewById(R.id.pager).findViewWithTag(
                "Gallery30886/gallery_0/orange_diamond.jpg"), 0);
        assertOffered(activity, "orange_diamond.jpg", "wallpaper.jpg");
    }

    @Test
    public void permissionIsRequestedAndOnlyAGrantSetsTheWallpaper() throws Exception {
        // Storage is not granted here, so choosing the menu item makes the activity request the
        // permission.
        Gallery30886 activity = Tests.startGrid();
        Tests.chooseFromContextMenu(Tests.grid(activity).getChildAt(0), 0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        // Robolectric records the system permission dialog as a started activity; taking it off
        // the queue lets the later assertNull check only for a chooser.
        shadowOf(activity).getNextStartedActivity(); // the host's permission dialog
        // A denial and an empty result, as a cancelled request gives, must both start nothing.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The shadow is granted before the GRANTED result arrives, so the permission state matches
        // what the activity is told.
        grantStorage();
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {GRANTED});
        // The pending item was child 0, red_square.jpg, so its export runs once the grant arrives.
        assertOffered(activity, "red_square.jpg", "wallpaper.jpg");
    }

    /** The rationale dialog that the activity shows: Cancel requests nothing, OK requests with code 2. */
    private static void assertRationaleThenRequest(Activity activity) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A dialog button's handler is posted to the main looper, so idle runs it before the
        // request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void rationaleAsksFirstAndOnlyItsOkButtonRequests() throws Exception {
        // The activity is told a rationale should be shown, so it opens the dialog instead of
        // requesting at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery30886 grid = Tests.startGrid();
        Tests.chooseFromContextMenu(Tests.grid(grid).getChildAt(0), 0);
        assertRationaleThenRequest(grid);
        Gallery30886_Content detail = Tests.startDetail(0).get();
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        assertRationaleThenRequest(detail);
    }

    @Test
    public void withoutASetAsAppTheWallpaperIsSetDirectlyAndItsChangeToasted() throws Exception {
        grantStorage();
        // With checkActivities on, starting an intent that nothing resolves throws, so no set-as
        // app is available and the app sets the bitmap through WallpaperManager itself.
        shadowOf(app).checkActivities(true);
        Gallery30886 activity = Tests.startGrid();
        Tests.chooseFromContextMenu(Tests.grid(activity).getChildAt(0), 0);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The change broadcast is sent here by hand; loadImages lets its receiver run on the main
        // looper before the toast is read.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Tests.loadImages();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Tests.loadImages();
        // A second change broadcast must not toast again, so the count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void withoutASetAsAppTheWallpaperPickerIsOpenedWhereThereIsOne() throws Exception {
        grantStorage();
        shadowOf(app).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new android.content.pm.ActivityInfo();
        picker.activityInfo.packageName = "picker";
        picker.activityInfo.name = "Picker";
        // Once ACTION_SET_WALLPAPER resolves to this picker, the fallback opens it instead of
        // writing the bitmap, which the null system bitmap below confirms.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        Gallery30886_Content activity = Tests.startDetail(0).get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void aWallpaperChangeMadeElsewhereShowsNoToast() throws Exception {
        // No wallpaper was set from the app, so a change broadcast must show no toast.
        Tests.startDetail(0);
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Tests.loadImages();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void whereSettingWallpaperIsForbiddenTheDetailScreenDoesNotOfferIt() throws Exception {
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        // With setting disallowed, the options menu has no set_as_wallpaper item, so findItem
        // gives null.
        assertNull(shadowOf(Tests.startDetail(0).get()).getOptionsMenu().findItem(R.id.set_as_wallpaper));
    }
}
