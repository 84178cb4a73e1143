/*
 * Robolectric tests of the detail screen Gallery30886_Content and of the tap that opens it from
 * the grid, with the screens started through the Tests helpers. The private helpers reach a page
 * by asking the screen's adapter for the fragment at a position and reading its view. Each check
 * therefore looks at what a pager page shows: its texts, photo, caption visibility and context
 * menu. Other tests cover the start position, the options menu, Up navigation and the detail
 * theme.
 */
package com.mivorio.dev230101.app313857;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Tapping a photo opens the detail screen, which pages through the photos. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    private static PhotoViewerFragment fragment(Gallery30886_Content activity, int position) {
        return (PhotoViewerFragment) activity.adapter.instantiateItem(activity.pager, position);
    }

    private static View page(Gallery30886_Content activity, int position) {
        return fragment(activity, position).getView();
    }

    private static boolean captionsShown(Gallery30886_Content activity, int position) {
        // Shown means VISIBLE; setCaptionsVisible uses GONE for hidden captions.
        return page(activity, position).findViewById(R.id.captions).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tappingAThumbnailOpensTheDetailScreenOnIt() throws Exception {
        Gallery30886 grid = Tests.startGrid();
        Tests.grid(grid).getChildAt(2).performClick();
        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery30886_Content.class.getName(), started.getComponent().getClassName());
        // The tapped child's position, 2, travels as the index_position extra; -1 is only the
        // default for a missing extra.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void opensOnTheGivenPhotoOrElseTheFirst() throws Exception {
        assertEquals(3, Tests.startDetail(3).get().pager.getCurrentItem());
        // A negative start index falls back to the first page.
        assertEquals(0, Tests.startDetail(-1).get().pager.getCurrentItem());
    }

    @Test
    public void pageShowsItsPhotoTitleAndCaption() throws Exception {
        Gallery30886_Content activity = Tests.startDetail(1).get();
        View page = page(activity, 1);
        assertEquals(activity.getResources().getStringArray(R.array.Gallery30886_photo_titles)[1],
                ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(activity.getResources().getStringArray(R.array.Gallery30886_photo_captions)[1],
                ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());
        // Captions start hidden on a fresh screen.
        assertFalse(captionsShown(activity, 1));
    }

    @Test
    public void captionsToggleOnEveryPageAndFollowPaging() throws Exception {
        Gallery30886_Content activity = Tests.startDetail(0).get();
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertTrue(captionsShown(activity, 0));
        // One toggle from the menu reaches both the page in view and its neighbour.
        assertTrue(captionsShown(activity, 1));
        fragment(activity, 1).setCaptionsVisible(false, false);
        activity.pager.setCurrentItem(1, false);
        // Page 1 was hidden directly, yet selecting it shows the captions again, so the screen
        // reapplies its own caption state when the page changes.
        assertTrue(captionsShown(activity, 1));
    }

    @Test
    public void captionStateSurvivesRecreation() throws Exception {
        ActivityController<Gallery30886_Content> controller = Tests.startDetail(0);
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // Recreation rebuilds the screen and its pages; images are loaded again before checking
        // that the toggled state came back.
        controller.recreate();
        Tests.loadImages();
        assertTrue(captionsShown(controller.get(), 0));
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        controller.recreate();
        // A second toggle hides the captions, and that state also survives recreation.
        Tests.loadImages();
        assertFalse(captionsShown(controller.get(), 0));
    }

    @Test
    public void optionsMenuOffersShareAndWallpaperButNotCaptions() throws Exception {
        Menu menu = shadowOf(Tests.startDetail(0).get()).getOptionsMenu();
        assertNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        MenuItem share = menu.findItem(R.id.share);
        assertEquals("Share", share.getTitle().toString());
        assertNotNull(share.getIcon());
    }

    @Test
    public void upLeadsFromTheDetailScreenToTheGridWhichHasNoUp() throws Exception {
        Gallery30886_Content detail = Tests.startDetail(0).get();
        // The detail screen has a parent in its parent class names array, so Up is shown.
        assertTrue((detail.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        ShadowActivity shadow = shadowOf(detail);
        shadow.clickMenuItem(android.R.id.home);
        // Up starts the parent named before the detail class in that array and finishes the detail
        // screen.
        assertEquals(Gallery30886.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
        // The grid is the first entry, at index 0, so getParentClassName returns null and Up stays
        // off.
        assertEquals(0, Tests.startGrid().getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void detailScreenTakesTheDetailStyle() throws Exception {
        TypedValue background = new TypedValue();
        // MivorioActivity applies the detail overrides style before super.onCreate, so the window
        // background resolves from it to black.
        Tests.startDetail(0).get().getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(Color.BLACK, background.data);
    }

    @Test
    public void longPressingThePhotoOpensTheScreensContextMenu() throws Exception {
        Gallery30886_Content activity = Tests.startDetail(0).get();
        // True means the long press was handled, here by the context menu that the fragment
        // registered on the photo.
        assertTrue(page(activity, 0).findViewById(R.id.photo).performLongClick());
        // the screen's menu: set as wallpaper and share
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, menu.getListView().getAdapter().getCount());
    }
}
