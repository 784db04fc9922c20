/*
 * Builds one ZoomImageView per image name for a ViewPager and loads each with Glide from a path
 * made of the mode, the base path and the name. Pages the pager creates are kept in a
 * position-keyed sparse array that destroyItem prunes. recycle() clears their images and sets a
 * flag, and the next setPrimaryItem call clears the flag and reloads every live page. Tapping any
 * page calls the refresh listener.
 */
package com.dalralia.itc.paperless.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dalralia.itc.paperless.widget.custom.PinchImageViewPager;
import com.dalralia.itc.paperless.widget.custom.ZoomImageView;

/**
 * The page images of a document (inMode: /sdcard/aaa/<path>/img/<name>) or of an image folder
 * (<path><name>), one ZoomImageView each; a tap on a page calls the listener.
 */
public class ImagePagerAdapter extends PagerAdapter {

    public interface ContentRefreshListener {
        void onContentRefresh();
    }

    /** The page on screen. */
    public Object currentView;
    private final Context context;
    private final boolean inMode;
    private final String path;
    private final String[] names;
    private final ContentRefreshListener listener;
    /**
     * Only pages currently attached to the pager, so recycle() and the reload touch nothing
     * already destroyed.
     */
    private final SparseArray<ZoomImageView> pages = new SparseArray<>();
    /**
     * Set by recycle() and cleared by the first setPrimaryItem after it, so the reload runs once
     * per recycle.
     */
    private boolean recycled;

    public ImagePagerAdapter(Context context, boolean inMode, String path, String[] names, PinchImageViewPager pager, ContentRefreshListener listener) {
        this.context = context;
        this.inMode = inMode;
        this.path = path;
        this.names = names;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null name array gives an empty pager instead of a crash.
        return names == null ? 0 : names.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ZoomImageView page = new ZoomImageView(context);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onContentRefresh();
            }
        });
        load(page, position);
        container.addView(page);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Stops any Glide load still aimed at the page before the view leaves the container.
        Glide.clear((View) object);
        container.removeView((View) object);
        pages.remove(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentView = object;
        if (recycled) {
            // the pager is shown again: reload what recycle() dropped
            recycled = false;
            for (int i = 0; i < pages.size(); i++) {
                load(pages.valueAt(i), pages.keyAt(i));
            }
        }
    }

    /** Drops the loaded page images while the sketchpad is shown instead. */
    public void recycle() {
        for (int i = 0; i < pages.size(); i++) {
            Glide.clear(pages.valueAt(i));
            pages.valueAt(i).setImageDrawable(null);
        }
        recycled = true;
    }

    private void load(ZoomImageView page, int position) {
        // With inMode, path "doc1" and name "p1.png" become "/sdcard/aaa/doc1/img/p1.png".
        // Otherwise the name is appended straight to path, so path must end with a separator.
        Glide.with(context).load(inMode ? "/sdcard/aaa/" + path + "/img/" + names[position] : path + names[position]).into(page);
    }
}
