/*
 * Wires a DrawerLayout's start-side drawer: a click on putLayout opens it, and a drawer listener
 * reports opens and closes to an optional OnDrawerStateListener. The public flags are state shared
 * with the hosting screen, which reads and writes them alongside the drawer's own entries. When
 * the context is a BaiBanCheckImageActivity, two text entries are appended to the drawer view;
 * they update those flags and call back into that activity.
 */
package com.dalralia.itc.paperless.helper;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralia.itc.paperless.activity.BaiBanCheckImageActivity;

/**
 * The side drawer of the meeting, whiteboard and document screens: the putLayout handle opens it, the
 * listener hears it open and close. Its flags carry the shared document's state; on the document
 * screen the drawer offers 批注 (annotate the page) and 主讲 (present the document).
 */
public class DrawerPanel {

    /**
     * Receives true after the drawer has fully opened and false after it has closed.
     */
    public interface OnDrawerStateListener {
        void onDrawerStateChanged(boolean isOpen);
    }

    /**
     * Public so the host can lock, unlock or close the drawer directly.
     */
    public DrawerLayout drawerLayout;
    /** A presentation runs / this user presents / annotation layout / browsing without following. */
    public boolean isPublic;
    public boolean speaker;
    public boolean clickPizhu;
    public boolean clickLiulan;
    /** While set (whiteboard annotation mode) the drawer stays shut. */
    public boolean suppressed;

    public DrawerPanel(Context context, DrawerLayout drawerLayout, LinearLayout putLayout, View allView) {
        // Delegates with a null listener, so opens and closes are not reported to anyone.
        this(context, drawerLayout, putLayout, allView, null);
    }

    public DrawerPanel(Context context, final DrawerLayout drawerLayout, LinearLayout putLayout, View allView, final OnDrawerStateListener listener) {
        this.drawerLayout = drawerLayout;
        putLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DrawerLayout throws if no child is a drawer on the start side, so the layout
                // must place its drawer there.
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // This is checked only after the drawer has finished opening, so it shows briefly
                // and then closes; the listener then receives only the later false from
                // onDrawerClosed.
                if (suppressed) {
                    drawerLayout.closeDrawers();
                } else if (listener != null) {
                    listener.onDrawerStateChanged(true);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (listener != null) {
                    listener.onDrawerStateChanged(false);
                }
            }
        });
        // The extra entries are added only on the document screen; other contexts get just the
        // open and close wiring.
        if (context instanceof BaiBanCheckImageActivity) {
            final BaiBanCheckImageActivity activity = (BaiBanCheckImageActivity) context;
            // The last child is taken as the drawer panel, so the layout must put the drawer view
            // last and make it a ViewGroup, or the cast throws.
            ViewGroup drawer = (ViewGroup) drawerLayout.getChildAt(drawerLayout.getChildCount() - 1);
            addEntry(drawer, "批注", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each entry closes the drawer first so the screen underneath is visible when
                    // its action runs.
                    drawerLayout.closeDrawers();
                    clickPizhu = true;
                    activity.showImages();
                    // The page command is sent only while a presentation runs and this user is its
                    // presenter; otherwise annotation changes only the local view.
                    if (isPublic && speaker) {
                        activity.sendPageCommand(0, 1);
                    }
                }
            });
            addEntry(drawer, "主讲", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawers();
                    // Taking the presenter role sets both presentation flags and clears browsing,
                    // then sends the same page command that annotation sends.
                    isPublic = true;
                    speaker = true;
                    clickLiulan = false;
                    activity.sendPageCommand(0, 1);
                }
            });
        }
    }

    /**
     * Clears a lock mode set elsewhere; it does not touch suppressed, which still closes the
     * drawer after each open.
     */
    public void unlock() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Each entry is styled in code (18 sp white text, padding in pixels) and appended after the
     * drawer's existing children, so entries appear in the order they are added.
     */
    private static void addEntry(ViewGroup drawer, String text, View.OnClickListener listener) {
        TextView entry = new TextView(drawer.getContext());
        entry.setText(text);
        entry.setTextSize(18);
        entry.setTextColor(Color.WHITE);
        entry.setPadding(40, 30, 40, 30);
        entry.setOnClickListener(listener);
        drawer.addView(entry);
    }
}
