/*
 * Shows the bundled photo assets as a grid of thumbnails and turns taps and long-presses into
 * actions. A tap opens a detail screen for that position. A long-press opens a context menu
 * offering "set as wallpaper" or "share". Setting a wallpaper first checks the storage-write
 * permission, keeping the chosen position across the permission request. It then either copies the
 * asset to public storage, registers it with MediaStore and offers an ATTACH_DATA chooser, or
 * streams the asset straight into WallpaperManager. A pending flag shared with a broadcast
 * receiver turns the system's wallpaper-changed broadcast into a success toast.
 */
package com.mivorio.dev230101.app313857;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Listens for thumbnail taps through PositionListener, so the adapter it creates in onCreate
 * reports taps back to onPosition.
 */
public class Gallery30886 extends MivorioActivity
        implements PositionListener {

  /**
   * Static, so it is computed once when the class loads; the static holder class reads it too when
   * deciding whether rows get a context menu.
   */
  private static boolean wallpaperEnabled = !MarketLinks.isWallpaperDisabled();
  private static boolean shareEnabled = true;
  /**
   * Shared by every instance and consulted only by isParentReachable.
   */
  private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  PhotoGridAdapter adapter;
  private int savedIndex = -1;
  /**
   * Holds the position picked in the context menu so it is still known when the asynchronous
   * permission result arrives in onRequestPermissionsResult.
   */
  private int selectedPosition;
  /**
   * -1 means the theme has not been resolved yet; onCreate fills it in once.
   */
  int themeIndex = -1;

  /**
   * Set just before a direct WallpaperManager write and cleared on failure or by
   * WallpaperChangeReceiver after it shows the success toast.
   */
  private boolean wallpaperSetPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
  /**
   * Passed to requestPermissions; the value 2 is what onRequestPermissionsResult matches to resume
   * the wallpaper action.
   */
  int pendingRequestCode;

  /**
   * Both are derived from the display size in onCreate; columnWidth also becomes the square
   * thumbnail size.
   */
  private int columnWidth = 0;
  private int spanCount = 0;

  /**
   * 0 selects a vertical list and 1 a grid with spacing; any other value falls back to the list.
   */
  private int layoutMode = 1;


  private Uri exportWallpaperFile(int position, boolean wallpaperFile) {
    Uri dest = null;

    String sourceFn = getAssetPath(position);
    File destinationFile = null;

    if (sourceFn != "") {
      Uri source = Uri.parse(sourceFn);
      if (source != null) {
        String extension;
        String fn = source.getLastPathSegment();
        // The extension runs from the last dot of the last path segment, e.g.
        // "Gallery30886/gallery_0/sunset.png" gives segment "sunset.png" and extension ".png".
        extension = fn.substring(fn.lastIndexOf("."));
        if (wallpaperFile) {
          if (fn == null || "".equals(fn)) {
            fn = "wallpaper";
            extension = ".jpg";
          }
          else {
            // With wallpaperFile set, the asset's own extension is kept but the base name
            // becomes "wallpaper", so exports land as wallpaper.jpg, wallpaper1.jpg,
            // wallpaper2.jpg and so on.
            extension = fn.substring(fn.lastIndexOf("."));
            fn = "wallpaper";
          }
        }
        else {
          // Without the wallpaper flag the asset's own base name and extension are kept; a missing
          // name falls back to image.jpg.
          if (fn == null || "".equals(fn)) {
            fn = "image";
            extension = ".jpg";
          }
        }
        // build the destination folder on external storage
        String parentDirPath;
        // getExternalStoragePublicDirectory exists only from API 8, so older systems get the same
        // Pictures subfolder built by hand under the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          parentDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator
                  + "Mustache Wallpapers";
        }
        else {
          parentDirPath = Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                  + File.separator + "Mustache Wallpapers";
        }
        File parentDir = new File(parentDirPath);
        if (!parentDir.exists()) {
          // Creates any missing intermediate folders as well, so the unique-name check below runs
          // against a real directory.
          parentDir.mkdirs();
        }
        String destination = parentDir.getAbsolutePath();
        if (destination != null) {
          destination = buildUniqueFileUri(destination, fn, extension);
        }
        if (destination != null) {
          dest = Uri.parse(destination);
          if (dest != null) {
            destinationFile = new File(dest.getPath());
          }
        }
        if (destinationFile != null) {
          try {
            // openFd only works for assets stored uncompressed in the package; a compressed asset
            // throws IOException here, and then the failure is shown and null is returned.
            copyAssetToFile(getResources().getAssets().openFd(sourceFn), destinationFile);
            // Announce export to media scanner
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dest));

          }
          catch (IOException ex) {
            ex.printStackTrace();
            // A null result tells setWallpaperViaChooser to offer nothing; the user has already
            // seen the failure toast here.
            dest = null;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
    return dest;
  }

  /**
   * Finds the MediaStore image row whose _data column equals the file's absolute path and returns
   * EXTERNAL_CONTENT_URI with the row id appended, e.g. id 42 gives ".../images/media/42". With no
   * such row it inserts a new one for an existing file; it returns null when the file does not
   * exist either.
   */
  private static Uri getMediaStoreUri(Context context, File file) {
    Uri result = null;
    String filePath;

    filePath = file.getAbsolutePath();
    Cursor cursor = context.getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[]{MediaStore.Images.Media._ID}, "_data=? ",
            new String[]{filePath}, null);
    if (cursor != null && cursor.moveToFirst()) {
      int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
      result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }
    else if (file.exists()) {
      ContentValues values = new ContentValues();
      values.put(MediaStore.Images.Media.DATA,
              filePath);
      result = context.getContentResolver().insert(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              values);
    }
    // The cursor is closed on both branches, including when the query found no row and an insert
    // was done instead.
    if (cursor != null) {
      cursor.close();
    }
    return result;
  }

  private static String buildUniqueFileUri(String parentDirPath, String fileNameBase,
                                           String fileNameExtension) {
    String fileName = fileNameBase + fileNameExtension;
    File file = new File(parentDirPath, fileName);
    for (int i = 1; file.exists(); i++) {
      fileName = fileNameBase + i + fileNameExtension;
      file = new File(parentDirPath, fileName);
    }
    // convert to file Uri
    return "file://" + parentDirPath + File.separator + fileName;
  }

  /**
   * Streams the asset into dest through an 8 KB buffer. IOExceptions are printed and rethrown so
   * that the caller can report failure. Streams opened so far are closed in the finally block.
   */
  private static void copyAssetToFile(AssetFileDescriptor assetFile, File dest) throws IOException {
    int BUFF_SIZE = 8192;
    byte[] buffer = new byte[BUFF_SIZE];
    InputStream is = null;
    int n;
    OutputStream os = null;

    try {
      is = new BufferedInputStream(assetFile.createInputStream());
      os = new BufferedOutputStream(new FileOutputStream(dest));
      // read returns -1 at end of stream, and only the n bytes actually read are written, since
      // the last chunk usually fills only part of the buffer.
      while ((n = is.read(buffer)) != -1) {
        os.write(buffer, 0, n);
      }
    }
    catch (IOException ex) {
      ex.printStackTrace();
      throw ex;
    }
    finally {
      try {
        if (is != null) {
          is.close();
        }
        if (os != null) {
          os.close();
        }
      }
      catch (IOException ex) {
        ex.printStackTrace();
        throw ex;
      }
    }
  }

  /**
   * Maps a grid position to a path under the assets folder using the photo-files string array. An
   * empty entry yields "", which callers treat as "no asset". The position must lie within the
   * array; the same index also selects the adapter's thumbnail entry.
   */
  private String getAssetPath(int position) {
    String result = "";

    final String[] files = getResources().getStringArray(R.array.Gallery30886_photo_files);
    if (!"".equals(files[position])) {
      result = "Gallery30886" + "/" + "gallery_0" + "/" + files[position];
    }

    return result;
  }

  /**
   * Uses the chooser flow on API 9 and later or when WallpaperHelper prefers it; otherwise the
   * asset bytes go directly into WallpaperManager.
   */
  private void setAsWallpaper(int position) {
    if (wallpaperEnabled) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
        setWallpaperViaChooser(position);
      }
      else {
        String sourceFileName = getAssetPath(position);
        if (sourceFileName != "") {
          try {
            // Raised before setStream so that the ACTION_WALLPAPER_CHANGED broadcast caused by it
            // finds the flag and shows the success toast.
            wallpaperSetPending = true;
            InputStream imageStream = getResources().getAssets().open(sourceFileName);
            try {
              WallpaperManager.getInstance(this).setStream(imageStream);
            }
            finally {
              // Closing in finally releases the asset stream even when setStream throws.
              imageStream.close();
            }
            getActivityTitleForAnalytics();
          }
          catch (IOException ex) {
            wallpaperSetPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  /**
   * Exports the asset, converts the exported file into a MediaStore content Uri and offers it
   * through ACTION_ATTACH_DATA, so the user picks which app applies it.
   */
  private void setWallpaperViaChooser(int position) {
    if (wallpaperEnabled) {
      String sourceFileName = getAssetPath(position);
      if (sourceFileName != "") {
        // exportWallpaperFile returns null when the export failed, and then nothing is offered.
        Uri dest = exportWallpaperFile(position, wallpaperEnabled);
        Uri mediaFile = dest != null ? getMediaStoreUri(this, new File(dest.getPath())) : null;
        if (mediaFile != null) {
          Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
          intent.setDataAndType(mediaFile, "image/*");

          intent.putExtra("mimeType", "image/*");
          // These flags give the app picked in the chooser temporary read and write access to that
          // content Uri.
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

          // Use an app chooser (also bring up the default chooser if
          // no app is selected).
          Intent chooser = Intent.createChooser(intent,
                  getString(R.string.set_as_chooser_title));
          // NEW_TASK starts the chooser in its own task.
          chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getActivityTitleForAnalytics();
          try {
            startActivity(chooser);
          }
          catch (ActivityNotFoundException ex) {
            // When no activity can take the chooser, WallpaperHelper's fallback wins if available;
            // otherwise the asset is written directly, as in setAsWallpaper.
            if (WallpaperHelper.canHandleFallback()) {
              WallpaperHelper.handleFallback(this);
            }
            else {
              // no chooser available: set the wallpaper directly via WallpaperManager
              try {
                if (sourceFileName != "") {
                  wallpaperSetPending = true;
                  InputStream imageStream = getResources()
                          .getAssets().open(sourceFileName);
                  try {
                    WallpaperManager.getInstance(this).setStream(imageStream);
                  }
                  finally {
                    imageStream.close();
                  }
                  getActivityTitleForAnalytics();
                }
              }
              catch (IOException ex2) {
                wallpaperSetPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
              }
              catch (NullPointerException npe) {
              }
            }
          }
        }
      }
    }
  }

  /**
   * Looks the detail activity up by class name at run time; if that class cannot be loaded, the
   * tap does nothing. CLEAR_TOP brings an existing instance forward instead of stacking another,
   * and "index_position" carries the tapped position.
   */
  @Override
  public final void onPosition(int position) {
    // open the detail screen at the selected position:
    try {
      String detailClassName = "com.mivorio.dev230101.app313857.Gallery30886_Content";
      Class<?> detailClass = Class.forName(detailClassName);
      Intent intent = new Intent(this, detailClass);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", position);
      ActivityLauncher.launch(this, intent);
    }
    catch (ClassNotFoundException e) {
      // ignore;
    }
  }


  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery30886_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected boolean isParentReachable() {
    // Delegates to the shared checker with the "material" key and this activity.
    return parentChecker.isReachable(this, "material");
  }

  @Override
  public String[] getParentClassNamesArray() {
    // Parent activity class names come from a resource array rather than from code.
    return getResources().getStringArray(R.array.activity_000_classes);
  }


  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  /**
   * Registers the wallpaper receiver before building the views, pairing it with the unregister in
   * onDestroy.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, filter);

    if (themeIndex == -1) {
      themeIndex = ThemeResolver.getThemeIndex(this);
    }

    setToolbarTitle(R.string.Gallery30886_activity_title);

    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    if (recyclerView != null) {
      WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();
      // Starts from a third of the shorter screen side. For example, at 1920x1080, min(640, 360) =
      // 360, 1920/360 = 5 columns, raised to 6 by the check below, and the final width is 1920/6 =
      // 320. At 1080x1920 the value is 360 and spanCount is exactly 3.
      columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      // Make the number of columns the maximum that will fit onto the screen:
      spanCount = display.getWidth() / columnWidth;
      // add a column when the width isn't an exact multiple of the column width
      if (spanCount < ((double) display.getWidth() / columnWidth)) {
        spanCount++;
      }
      // Adjust column width to match new spanCount
      columnWidth = display.getWidth() / spanCount;

      // The item count comes from a fixed resource array, so the list's own size does not depend
      // on its contents.
      recyclerView.setHasFixedSize(true);

      switch (layoutMode) {
        case 0:
          layoutManager = new LinearLayoutManager(this);
          break;
        case 1:
          layoutManager = new GridLayoutManager(this, spanCount);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
          break;
      }
      recyclerView.setLayoutManager(layoutManager);

      // Passing this as the listener routes thumbnail taps to onPosition.
      adapter = new PhotoGridAdapter(this, columnWidth, this);

      if (layoutMode == 1) {
        // Spacing is added only in grid mode; the list layout gets no decoration.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
      }

      recyclerView.setAdapter(adapter);

    }

    // add the content ad banner
    LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
    // Runs after the views are inflated; onDelayedAdLoad repeats the same load later.
    AdBannerHelper.loadContentAd(this, contentAdLayout);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    // add the content ad banner
    LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
    AdBannerHelper.loadContentAd(this, contentAdLayout);
  }


  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Matches the registerReceiver call in onCreate; without it the receiver would stay registered
    // after the activity is gone.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Each menu item's id holds the adapter position and its group the action, both set in
   * onCreateContextMenu: 1 is wallpaper, 3 is share, and 2 is consumed with no action. An id of
   * -1, RecyclerView's NO_POSITION, is passed to the superclass.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    boolean result = true;
    int index = item.getItemId();
    if (index != -1) {

      switch (item.getGroupId()) {
        case 1:
          if (wallpaperEnabled) {
            // The request code and position are stored before any permission prompt so that
            // onRequestPermissionsResult can resume with the same photo.
            pendingRequestCode = 2;
            selectedPosition = index;
            // make sure the permission is granted:
            if (checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
              // Should we show an explanation?
              if (shouldShowRequestPermissionRationale(
                      Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show permission rationale to the user, then try again:
                String message = getString(R.string.file_save_permission_request);
                android.app.AlertDialog.Builder alertBuilder =
                    new android.app.AlertDialog.Builder(this);
                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                  @Override
                  public final void onClick(DialogInterface dialog, int whichButton) {
                    // Only the OK button triggers the request; Cancel closes the dialog and
                    // nothing is set.
                    if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                      Gallery30886.this.requestPermissions(
                              new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                    }
                  }
                };
                android.app.AlertDialog alertDialog = alertBuilder.setMessage(message)
                        .setPositiveButton(android.R.string.ok, buttonListener)
                        .setNegativeButton(android.R.string.cancel, buttonListener)
                        .create();
                alertDialog.show();

              } else {
                // No explanation needed, we can request the permission.
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        pendingRequestCode);
              }
            }
            else {
              // We already have the permission, carry on...
              setAsWallpaper(selectedPosition);
            }
          }
          break;
        case 3:
          if (shareEnabled) {
            Intent shareIntent = null;
            if (shareEnabled) {
              // attach image to an email, share with others, etc
              shareIntent = new Intent(android.content.Intent.ACTION_SEND);
              // Every shared asset is announced as JPEG, whatever its extension.
              shareIntent.setType("image/jpeg");
              String fileName = getAssetPath(index);
              if (fileName != "") {
                // The stream Uri is the app's provider authority followed by the asset path, so
                // the receiving app reads the image through that provider instead of a copied
                // file.
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                        Uri.parse("content://com.mivorio.dev230101.app313857.provider.FileAssetProvider/"
                        + fileName));
                shareIntent = Intent.createChooser(shareIntent,
                        getString(R.string.share_using));
              }
              else {
                // An empty asset path clears the intent, so no share is started.
                shareIntent = null;
              }
            }
            if (shareIntent != null) {
              startActivity(shareIntent);
            }
          }
          break;
        case 2:
          break;
        default:
          result = super.onContextItemSelected(item);
          break;
      }
    }
    else {
      result = super.onContextItemSelected(item);
    }
    return result;
  }

  /**
   * For code 2, the stored selectedPosition is resumed only when the first result is a grant;
   * empty arrays from a cancelled request do nothing. The early return keeps code 2 away from the
   * superclass.
   */
  @Override
  public void onRequestPermissionsResult(
          int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 2 /* permission check result for setWallpaper request */: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // Permission was granted
          setAsWallpaper(selectedPosition);
        }
        return;
      }
      default: {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
      }
    }
  }

  /**
   * Static nested class, so it holds no implicit activity reference; positions index the
   * photo-index array, which must line up with the array used by getAssetPath.
   */
  public static final class PhotoGridAdapter
          extends RecyclerView.Adapter<PhotoGridAdapter.ThumbnailHolder> {
    private final LayoutInflater inflater;
    private BitmapLoader imageLoader = null;
    Resources resources;
    int photoFilesArrayId = R.array.Gallery30886_photo_index_files;
    String[] photoFiles;

    private PositionListener clickListener;
    private int thumbnailSize;

    public PhotoGridAdapter(Context context, int thumbnailSize, PositionListener listener) {
      this.inflater = LayoutInflater.from(context);
      this.imageLoader = BitmapLoader.getInstance(context);
      this.resources = context.getResources();
      this.photoFiles = resources.getStringArray(photoFilesArrayId);
      this.thumbnailSize = thumbnailSize;
      this.clickListener = listener;
    }

    @Override
    public final ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      final View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.index_grid_entry, parent, false);
      return new ThumbnailHolder(view, thumbnailSize, clickListener);
    }

    @Override
    public final void onBindViewHolder(ThumbnailHolder holder, final int position) {
      // The tag records which asset the view is waiting for. When loadDrawable returns a drawable
      // at once, it is shown and the tag cleared; otherwise the callback receives the image later.
      if ((holder != null) && (holder.thumbnail != null)) {
        String assetPath = "Gallery30886" + "/" + "gallery_0" + "/" + photoFiles[position];
        ImageLoadCallback imageLoaderCallback =
                new ImageLoadCallback(holder.thumbnail, assetPath);

        holder.thumbnail.setTag(assetPath);
        final BitmapDrawable drawable = imageLoader.loadDrawable(assetPath, imageLoaderCallback);
        if (drawable != null) {
          holder.thumbnail.setImageDrawable(drawable);
          holder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final int getItemCount() {
      // The grid size is fixed by the resource array length.
      return photoFiles.length;
    }

    public static final class ThumbnailHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;
      private PositionListener clickListener;

      /**
       * Each thumbnail is forced to a thumbnailSize square, and the context menu is attached only
       * when wallpaper or share is enabled.
       */
      public ThumbnailHolder(View itemView, int thumbnailSize, PositionListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);

        if (wallpaperEnabled || shareEnabled) {
          itemView.setOnCreateContextMenuListener(this);
        }

        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
        }
      }

      @Override
      public final void onClick(View v) {
        if (clickListener != null) {
          final int position = getAdapterPosition();
          clickListener.onPosition(position);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
        // The item id stores the adapter position and the group ids 1 and 3 mark the action, which
        // is how onContextItemSelected reads them back.
        final int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }

  /**
   * An inner class, so it reads and clears the activity's pending flag; it toasts only for
   * wallpaper changes this activity started.
   */
  final class WallpaperChangeReceiver extends BroadcastReceiver {
    private WallpaperChangeReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
      if (wallpaperSetPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperSetPending = false;
      }
    }
  }

}
