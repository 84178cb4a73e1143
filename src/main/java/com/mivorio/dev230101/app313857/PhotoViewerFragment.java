/*
 * Builds one detail page from its arguments bundle, which holds the asset path, title, caption and
 * caption visibility. onCreateView inflates the page and shows a cached drawable at once, or
 * leaves ImageLoadCallback to set it later. It then applies the saved caption state without
 * animation. setCaptionsVisible writes the flag back into the arguments before touching the view,
 * so the state outlives view and screen recreation, and a call made before the view exists only
 * records it.
 */
package com.mivorio.dev230101.app313857;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail screen: the photo, with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    private BitmapLoader bitmapLoader;
    private View captions;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, BitmapLoader bitmapLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // Kept in a field rather than the arguments, so a page the pager recreates has no loader;
        // onCreateView then takes the shared instance.
        fragment.bitmapLoader = bitmapLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        Bundle args = getArguments();
        String assetPath = args.getString(ASSET_PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // a page that the pager restored after recreation was not handed a loader
        if (bitmapLoader == null) {
            bitmapLoader = BitmapLoader.getInstance(getActivity());
        }
        // Tagged before loading so the callback's check matches this asset; if the view is later
        // tagged with another path, the late callback leaves it alone.
        photo.setTag(assetPath);
        BitmapDrawable drawable = bitmapLoader.loadDrawable(assetPath, new ImageLoadCallback(photo, assetPath));
        // Null means the load is still running, and the callback will set the image.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        captions = view.findViewById(R.id.captions);
        setCaptionsVisible(args.getBoolean(CAPTIONS_VISIBLE), false);
        return view;
    }

    /** Shows or hides the title and caption, fading them when animate is set. */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Stored first so that the next onCreateView, or a recreated page, restores this value
        // even while captions is still null.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        if (captions != null) {
            captions.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (animate) {
                AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
                fade.setDuration(300);
                captions.startAnimation(fade);
            }
        }
    }
}
