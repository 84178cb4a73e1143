/*
 * Robolectric tests of the grid screen Gallery30886: its title and item count, column sizing, item
 * spacing, dropping the adapter on detach, and thumbnail decoding. The last test drives
 * BitmapLoader and ImageLoadCallback directly. It checks the cache and the tag check that keeps a
 * late image out of a view rebound to another asset.
 */
package com.mivorio.dev230101.app313857;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The grid screen that the app opens on. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void opensOnTitledGridWithOneThumbnailPerIndexFile() throws Exception {
        Gallery30886 activity = Tests.startGrid();
        assertEquals(activity.getString(R.string.Gallery30886_activity_title), activity.getActionBar().getTitle());
        // The grid has one item per entry of the index files array.
        assertEquals(activity.getResources().getStringArray(R.array.Gallery30886_photo_index_files).length,
                Tests.grid(activity).getAdapter().getCount());
    }

    @Test
    public void gridHasTheColumnsThatFitAThirdOfTheShorterSide() throws Exception {
        // default display 320x470 px: columns of 106 px, rounded up to 4 columns of 80 px
        GridView grid = Tests.grid(Tests.startGrid());
        assertEquals(4, grid.getNumColumns());
        // The thumbnail is sized to the column: 320 px over 4 columns gives 80.
        assertEquals(80, grid.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }

    @Test
    public void itemsAreSpacedByTheDecoration() throws Exception {
        // 4 dp at mdpi: 2 px on each side of every item
        View item = Tests.grid(Tests.startGrid()).getChildAt(1);
        // 4 dp is 4 px at mdpi; GridSpacingDecoration halves and rounds it to 2 and uses that on
        // all four sides.
        assertEquals(2, item.getPaddingLeft());
        assertEquals(2, item.getPaddingBottom());
    }

    @Test
    public void recyclerDropsItsAdapterWhenDetached() throws Exception {
        Gallery30886 activity = Tests.startGrid();
        ((ViewGroup) activity.recyclerView.getParent()).removeView(activity.recyclerView);
        // Once the recycler view leaves its parent, the grid no longer has an adapter.
        assertNull(Tests.grid(activity).getAdapter());
    }

    @Test
    public void thumbnailsShowTheirAssetsDecodedAsArgb8888() throws Exception {
        Gallery30886 activity = Tests.startGrid();
        ImageView first = Tests.grid(activity).getChildAt(0).findViewById(R.id.thumbnail);
        Bitmap bitmap = ((BitmapDrawable) first.getDrawable()).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        assertEquals(240, bitmap.getWidth());
        // Pixel (120, 120) is the centre of the 240 px wide bitmap; it must be mostly red.
        int centre = bitmap.getPixel(120, 120);
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 80);
    }

    @Test
    public void loaderAnswersFromItsCacheAndCallbacksSkipRecycledViews() throws Exception {
        BitmapLoader loader = BitmapLoader.getInstance(RuntimeEnvironment.getApplication());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The view waits for another asset, so the callback finds a tag mismatch and sets nothing.
        view.setTag("another/asset.jpg");
        loader.loadDrawable(Tests.FIRST_ASSET, new ImageLoadCallback(view, Tests.FIRST_ASSET));
        Tests.loadImages();
        assertNull(view.getDrawable());
        // The first load filled the cache, so this call returns the drawable at once instead of
        // null.
        BitmapDrawable cached = loader.loadDrawable(Tests.FIRST_ASSET, new ImageLoadCallback(view, Tests.FIRST_ASSET));
        assertNotNull(cached);
        // A cache hit never uses the callback, so null is accepted here, and the same cached
        // object comes back.
        assertSame(cached, loader.loadDrawable(Tests.FIRST_ASSET, null));
    }
}
