/*
 * Shows a swipeable pager of photos bundled as assets, with titles and optional captions, and lets
 * the user set the current photo as wallpaper or share it. Pages come from three parallel string
 * arrays indexed by position. The adapter builds a PhotoViewerFragment for each page and keeps
 * weak references to live fragments, so caption visibility can be pushed to them when it is
 * toggled and while scrolling. Wallpaper requests first pass a storage-permission check. They then
 * either export the asset to the public Pictures folder and open a "set as" chooser, or stream it
 * straight to WallpaperManager. Sharing copies the asset into app-private storage and hands out a
 * file provider URI.
 */
package com.mivorio.dev230101.app313857;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery30886_Content
    extends MivorioActivity
    implements ViewPager.OnPageChangeListener
{
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    int savedIndex;
    /**
     * Static, so every instance of this activity shares one checker; isParentReachable is its only
     * user here.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    private boolean restorePosition = true;
    /**
     * Evaluated once when the activity object is built. It gates the wallpaper menu entries and
     * both wallpaper paths.
     */
    private boolean wallpaperEnabled = !MarketLinks.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Set just before a direct setStream call and cleared on failure, or by the receiver once it
     * has shown its toast. Only the next wallpaper-changed broadcast after setting it produces a
     * toast.
     */
    private boolean wallpaperSetPending = false;
    /**
     * This starting value is overwritten in onCreate and onRestoreInstanceState before any page is
     * built.
     */
    private boolean captionsVisible = captionsEnabled; 
	/**
	 * Assigned in onCreate before the adapter exists, so every fragment made by getItem receives
	 * the shared loader.
	 */
	private BitmapLoader bitmapLoader;
	
    public Gallery30886_Content()
    {
    	savedIndex = -1;
        bitmapLoader = null;
    }
   
    /**
     * An inner class, so it can read and clear the activity's pending flag. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    private Uri exportWallpaperFile(int position, boolean wallpaperFile)
    {
        String assetPath = getAssetPath(position);
        Uri fileUri = null;
        if (assetPath != "") {
            String fileName = "image";
            String fileExt = ".jpg";
            File exportDirectory = null;
            File file;
            // The asset path is relative, so the last path segment is the bare file name. For
            // "Gallery30886/gallery_0/sea.jpg" the extension taken from the last dot is ".jpg".
            Uri u = Uri.parse(assetPath);
            if (u != null) {
                String assetFileName = u.getLastPathSegment();
                fileExt = assetFileName.substring(assetFileName.lastIndexOf("."));
                if (wallpaperFile) {
                    fileName = "wallpaper";
                    if (assetFileName != null && !"".equals(assetFileName)) {
                        fileExt = assetFileName.substring(assetFileName.lastIndexOf("."));
                    } else {
                        fileExt = ".jpg";
                    }
                } else {
                    if (assetFileName != null && !"".equals(assetFileName)) {
                        fileName = assetFileName;
                    } else {
                        fileExt = ".jpg";
                    }   
                }
            } else {
                return null;
            }
            // API 8 and later ask the platform for the public Pictures directory. Older builds
            // assemble the same "Pictures" path by hand under the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                exportDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Mustache Wallpapers");
            }
            else {
                exportDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Mustache Wallpapers");
            }

            if (!exportDirectory.exists()) {
                exportDirectory.mkdirs();
            }

            String exportFileUri = exportDirectory.getAbsolutePath();
            if (exportFileUri != null) {
                exportFileUri = buildUniqueFileUri(exportFileUri, fileName, fileExt);
            }

            if (exportFileUri != null) {
                fileUri = Uri.parse(exportFileUri);
                if (fileUri != null) {
                    file = new File(fileUri.getPath());
                } else {
                    file = null;
                }
            } else {
                file = null;
            }
            if (file != null) {
                try {
                    // AssetManager.openFd works only for assets stored uncompressed in the
                    // package. For any other asset it throws IOException, which lands in the catch
                    // below.
                    AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                    copyAssetToFile(afd, file);
                    // Trigger broadcast to rescan the file so it is added to the gallery
                    final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                    sendBroadcast(scanIntent);
                }
                catch (IOException e) {
                    e.printStackTrace();
                    fileUri = null;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        return fileUri;
    }

    /**
     * Finds the media store row whose DATA column equals the file's absolute path and returns the
     * images content URI with that row's id appended, for example ".../images/media/42" for id 42.
     * With no match, it inserts a row holding only the path if the file exists, and otherwise
     * returns null. The cursor is closed on both branches.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            else {
                return null;
            }
        }
    }

    private static String buildUniqueFileUri(String parentDirPath, String fileName, String ext)
    {
        String uniqueName = fileName + ext;
        File newFile = new File(parentDirPath, uniqueName);
        int count = 0;
        while (newFile.exists()) {
            count ++;
            uniqueName = fileName + count + ext;
            newFile = new File(parentDirPath, uniqueName);
        }
        return "file://" + parentDirPath + File.separator + uniqueName;
    }

    private int permissionRequestCode;

    /**
     * Entry point for both wallpaper menu items. With the permission already granted it goes
     * straight to setWallpaperFromAssets for the current page. Otherwise it asks, showing the
     * rationale dialog first when the system advises one. The answer arrives in
     * onRequestPermissionsResult under code 2, which performs the same wallpaper step.
     */
    private void requestStoragePermission() {
        permissionRequestCode = 2;
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // OK and Cancel share this listener. Only the positive button issues the
                        // request, so Cancel ends the flow without asking.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Gallery30886_Content.this.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });
            } else {
                requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                }
            }
        else {
            setWallpaperFromAssets(pager.getCurrentItem());
            }       
    }

    /**
     * Positions outside the adapter's range are ignored, such as position + 1 on the last page
     * during a scroll. instantiateItem hands back the fragment for that position, and the override
     * below also records it in the weak-reference map.
     */
    private void updateFragmentCaptions(int position, boolean visible, boolean animate)
    {
        if ((position >= 0) && (position < adapter.getCount())) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)adapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(visible, animate);
  
            }
        }
    }

    /**
     * Streams the asset in 8 KB chunks. An IOException from reading, writing or closing is logged
     * and rethrown, so exportWallpaperFile's catch turns it into a null result and a toast.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        byte[] buffer = new byte[8192];
            
        try
        {
                in = new BufferedInputStream(afd.createInputStream());
                out = new BufferedOutputStream(new FileOutputStream(file));

                int len = 0;
                while ((len = in.read(buffer)) != -1)
                {
                        out.write(buffer, 0, len);
                }
        }
        catch (IOException e)
        {
                e.printStackTrace();
                throw e;
        }
        finally
        {
                try
                {
                        if (in != null)
                        {
                                in.close();
                        }
     
                        if (out != null)
                        {
                                out.close();
                        }
                }
                catch (IOException e)
                {
                        e.printStackTrace();
                        throw e;
                }
        }
    }

    /**
     * The page count is the length of the photo_files array. getItem reads titles and captions at
     * the same index, so those arrays must be at least as long as photo_files. The fragments map
     * links positions to weak references of the fragments currently attached.
     */
    public final class PhotoPagerAdapter
    extends FragmentStatePagerAdapter
    {

        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            // The reference is cleared but its map entry stays. Later lookups for this position
            // find a reference whose get() returns null.
            WeakReference fragmentReference = fragments.get(Integer.valueOf(position));
            if (fragmentReference != null) {
                fragmentReference.clear();            }
        }

        public final int getCount()
        {
            return getResources().getStringArray(R.array.Gallery30886_photo_files).length;
        }

        public final Fragment getItem(int position)
        {
            Fragment fragment = null;
            Resources r = getResources();
            if (r != null)
            {
                String photoFiles[] = r.getStringArray(R.array.Gallery30886_photo_files);
                String photoTitles[] = r.getStringArray(R.array.Gallery30886_photo_titles);
                String photoCaptions[] = r.getStringArray(R.array.Gallery30886_photo_captions);

                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // Uses the same folder prefix as getAssetPath; entry "sea.jpg" becomes
                    // "Gallery30886/gallery_0/sea.jpg".
                    String assetPath = "Gallery30886/gallery_0/" + photoFiles[position];
                    String photoTitle = photoTitles[position];
                    String photoCaption = photoCaptions[position];
                    // Pages built later start with the current caption toggle, because
                    // captionsVisible is read at creation time.
                    fragment = PhotoViewerFragment.newInstance(assetPath, photoTitle, photoCaption, captionsVisible, bitmapLoader);
                }
            }
            return fragment;
        }

        public final Object instantiateItem(ViewGroup container, int position)
        {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                    PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
                    // Any earlier reference for this position is cleared and replaced, so the map
                    // holds at most one entry per position.
                    WeakReference fragmentReference = fragments.get(Integer.valueOf(position));
                    if (fragmentReference != null) {
                            fragmentReference.clear();
                    }
                    fragments.put(Integer.valueOf(position), new WeakReference<Fragment>(fragment));
            }

            return obj;
        }

               /**
                * Read directly by onOptionsItemSelected to reach fragments other than the current
                * one.
                */
               Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();


        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }
    }

    /**
     * Copies the asset into the app's internal files directory under a millisecond-timestamp name
     * with the asset's extension, such as "<millis>.jpg". It then builds a content URI through
     * FileProviderWrapper with the authority packageName + ".provider" and grants read access. It
     * returns null when sharing is off, the asset path is empty, or any exception occurs.
     */
    private Intent buildShareIntent(int position) {
         if (shareEnabled) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String assetPath = getAssetPath(position);
            if (assetPath != "") {
                String fileExt = assetPath.substring(assetPath.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + fileExt;
                File fileIn = new File(getFilesDir(), fileName);
                try (InputStream is = getAssets().open(assetPath);
                     FileOutputStream fOut = new FileOutputStream(fileIn)) {
                    byte[] buffer = new byte[1024];
                    int bytesRead = 0;
                    // The loop ends when read returns 0 or -1.
                    while ((bytesRead = is.read(buffer, 0, 1024)) > 0) { 
                        fOut.write(buffer, 0, bytesRead);
                    }
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", fileIn);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    return shareIntent;
                }
                    catch(Exception e) { 
                        return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
    
    /**
     * A null from buildShareIntent passes through unchanged, so callers must check before
     * startActivity.
     */
    private Intent createShareChooser(int position)
    {
        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = buildShareIntent(position);
            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    /**
     * Returns an empty string when position is out of range or the array entry is blank. For
     * example, position 5 with three entries gives "". Callers test for this before opening the
     * asset.
     */
    private String getAssetPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery30886_photo_files);
        String asset = "";
        if ((position >= 0) && (position < photoFiles.length) && (!"".equals(photoFiles[position]))) {
            asset = "Gallery30886/gallery_0/" + photoFiles[position];
        }
        return asset;
    }

    /**
     * Does nothing when wallpaper is disabled. Otherwise it sends the request through the chooser
     * path, or streams the asset directly into WallpaperManager.
     */
    private void setWallpaperFromAssets(int position)
    {
        if (wallpaperEnabled) {

            // use the "set as" chooser unless only the direct route applies
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.prefersChooser())) {
                setAsWallpaperViaChooser(position);
            } else  {
                String assetPath = getAssetPath(position);
                if (assetPath != "") {
                    try {
                        // Set before setStream so that the wallpaper-changed broadcast that
                        // follows finds it. The catch resets it when opening or setting the stream
                        // throws.
                        wallpaperSetPending = true;
                        InputStream instr = getResources().getAssets().open(assetPath);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        try {
                            manager.setStream(instr);
                        } finally {
                            // Closed in finally, so the asset stream is released even when
                            // setStream throws.
                            instr.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Exports the asset to public storage and resolves a media store content URI for it. It then
     * offers ACTION_ATTACH_DATA through a chooser. wallpaperEnabled is true inside this branch, so
     * the export always uses the "wallpaper" naming. When the export or the media store lookup
     * yields null, nothing is shown.
     */
    private void setAsWallpaperViaChooser(int position)
    {
        if (wallpaperEnabled) {
            String assetPath = getAssetPath(position);
            if (assetPath != "") {
                Uri exportedWallpaperFileUri = exportWallpaperFile(position, wallpaperEnabled);
                Uri imageContentUri = exportedWallpaperFileUri != null ? getMediaStoreUri(this, new File(exportedWallpaperFileUri.getPath())) : null;
                if (imageContentUri != null) {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(imageContentUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent wallpaperChooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    // The chooser is started as a new task.
                    wallpaperChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(wallpaperChooser);
                    } catch (android.content.ActivityNotFoundException ex) {
                        // When no activity can handle the chooser, WallpaperHelper's fallback is
                        // used if it reports one. Otherwise the asset is streamed into
                        // WallpaperManager as in setWallpaperFromAssets.
                        if (WallpaperHelper.canHandleFallback()) {
                            WallpaperHelper.handleFallback(this);
                        } else {
                            // Fall back to setting the wallpaper directly if the chooser can't be started
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperSetPending = true;
                                        InputStream instr = getResources().getAssets().open(assetPath);
                                        WallpaperManager manager = WallpaperManager.getInstance(this);
                                        try {
                                            manager.setStream(instr);
                                        } finally {
                                            instr.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }
    }

    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery30886_activity_title);
    }

    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    /**
     * Styles other than the two unpinned ones are returned unchanged.
     */
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        // Swap the unpinned detail styles for their pinned variants
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return detailOverridesResId;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The list of parent activity classes comes from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity()
    {
        return true;
    }

    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }

    protected boolean isToolbarEnabled()
    {
        return true;
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Menu items are told apart by group id, matching onCreateContextMenu: 1 is wallpaper and 3 is
     * share. Group 0 and unmatched groups go to the superclass.
     */
    public boolean onContextItemSelected(MenuItem item)
    {
        int position = pager.getCurrentItem();
        if (position != -1) {
            int groupId = item.getGroupId();
            if (groupId != 0) {
                switch (groupId) {
                case 1:
                    if (wallpaperEnabled) {
                    	requestStoragePermission();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareChooser(position);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                }
                return super.onContextItemSelected(item);
            } else {
                return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Caption state comes from the saved bundle when present, defaulting to true if the key is
     * missing; on a fresh start it comes from captionsEnabled. The loader is fetched before the
     * adapter so fragments get it. The pager is looked up only after super.onCreate.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery30886_activity_title);
            captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
        bitmapLoader = BitmapLoader.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(android.content.Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(wallpaperReceiver, intentFilter);
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager)findViewById(R.id.pager);
        // The gap is 16 dp: 32 px at density 2.0, 48 px at 3.0.
        int marginPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, getResources().getDisplayMetrics());
        pager.setPageMargin(marginPx);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        // The "index_position" extra selects the starting page without animation. A missing extra
        // or -1 leaves the pager on its first page.
        if (restorePosition) {
            int startIndex = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                startIndex = extras.getInt("index_position", -1);
            }
            if (startIndex != -1) {
                pager.setCurrentItem(startIndex, false);
            }
        }
        AdBannerHelper.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    /**
     * The group ids 1 and 3 used here are the values onContextItemSelected switches on.
     */
    public void onCreateContextMenu(ContextMenu menu, View view, android.view.ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * The inflated menu loses its captions item when captions are disabled, and its wallpaper item
     * when wallpaper is disabled. Share is added in code with id R.id.share, which
     * onOptionsItemSelected handles.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                // Make it an action item
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS); 
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBannerHelper.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    public void onDestroy()
    {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * The captions item flips captionsVisible, animates the change on the current page, and
     * applies it without animation to every other live fragment in the weak map. Cleared or
     * never-created entries are skipped. Pages created later pick up the flag in getItem.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId != R.id.captions) {
            switch (itemId) {
            default:
                return super.onOptionsItemSelected(item);

            case R.id.set_as_wallpaper: 
            	requestStoragePermission();
                return true;

            case R.id.share:
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;

            }
        } 
        else {
            captionsVisible = !captionsVisible;
            int currentIndex = pager.getCurrentItem();
            updateFragmentCaptions(currentIndex, captionsVisible, true);
            for (int i = 0; i < adapter.getCount(); i ++)
            {
                PhotoViewerFragment fragment = null;
                Fragment f = null;
                // The loop index is autoboxed to the Integer key the map uses.
                WeakReference<Fragment> fReference = adapter.fragments.get(i);
                if (fReference != null) {
                    f = fReference.get();
                }
                fragment = (PhotoViewerFragment)f;
                if ((i != currentIndex) && (fragment != null)) {
                    fragment.setCaptionsVisible(captionsVisible, false);            }
            }
            return true;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    /**
     * During a swipe the two pages on screen, position and position + 1, are both given the
     * current caption state without animation.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)    {
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position)
    {
        pager.pageState = null;
        updateFragmentCaptions(position, captionsVisible, false);
    }

    public void onPause()
    {
        super.onPause();
    }

    /**
     * Code 2 is the code requestStoragePermission uses. A denial or an empty result array leaves
     * the wallpaper unset.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
        case 2: 
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaperFromAssets(pager.getCurrentItem());
            }
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        if (inState != null) {
            // Reads the same key as onCreate, again defaulting to true when it is missing.
            captionsVisible = inState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(inState);
    }

    public void onResume()
    {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Writes the key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    public void onStart()
    {
        super.onStart();
    }

    public void onStop()
    {
        super.onStop();
    }

    protected void setContentView() {
        // The photo_main layout must contain the pager and contentAdLayout ids that onCreate looks
        // up.
        setContentView(R.layout.photo_main);
    }

    /**
     * The same listener is attached to both buttons, so the listener decides what each button
     * does.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener buttonListener) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, buttonListener);
        builder.setNegativeButton(android.R.string.cancel, buttonListener);
        builder.create().show();
    }
}
