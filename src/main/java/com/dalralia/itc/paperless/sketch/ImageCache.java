/*
 * One static list shared by every screen. Iteration runs over a snapshot, so a worker can resend
 * while the UI adds, but each add copies the whole array.
 */
package com.dalralia.itc.paperless.sketch;

import com.dalralia.itc.paperless.model.StyleObjAttr;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every object on the sketchpad, drawn here or received, in drawing order. Save needs one; the presenter
 * resends them all (StyleSendTask) from a worker thread, hence the copy-on-write list.
 */
public class ImageCache {
    public static final List<StyleObjAttr> pendingObjects = new CopyOnWriteArrayList<>();
}
