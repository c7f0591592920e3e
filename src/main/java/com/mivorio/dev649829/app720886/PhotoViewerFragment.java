/*
 * Fragment for one pager page that keeps everything it shows in its arguments bundle. newInstance
 * fills that bundle, and onCreateView reads it to load the asset photo with Glide and to set the
 * title and the caption. setCaptionsVisible writes the flag back into the bundle first, so a page
 * created later or rebuilt after a restart starts in the current caption state.
 */
package com.mivorio.dev649829.app720886;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/** One page of the detail pager: the photo, loaded from the assets with Glide, its title and its caption. */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private TextView caption;

    /**
     * All values go into the arguments so the platform can recreate the fragment with them.
     */
    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsVisible, PhotoAdHelper adHelper) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // attachToRoot is false because the pager adds the page view itself.
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_PATH))).into(photo);
        // A long press on the photo opens the hosting activity's context menu.
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        // Kept so setCaptionsVisible can reach it later; it stays null until this method runs.
        caption = (TextView) view.findViewById(R.id.caption);
        caption.setText(args.getString(ARG_CAPTION));
        // No fade on first bind, so the page shows its caption state at once.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);
        return view;
    }

    /** Shows or hides the caption, fading it only when asked; pages not yet shown take the state later. */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // getArguments is non-null for fragments built by newInstance; storing here lets a later
        // view take the state.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        // Before the view exists only the stored flag changes.
        if (caption != null) {
            if (animate) {
                caption.startAnimation(AnimationUtils.loadAnimation(caption.getContext(),
                        visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            // GONE rather than INVISIBLE, so a hidden caption takes no layout space.
            caption.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
