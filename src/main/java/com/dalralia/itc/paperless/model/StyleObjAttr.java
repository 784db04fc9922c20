/*
 * One drawn object: page, type, colour and width come from the constructor yet stay public and
 * writable. points starts empty and, being final, is filled in place rather than replaced.
 */
package com.dalralia.itc.paperless.model;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * One annotation object of the sketchpad: its page, stroke type (0 clears the page, 1 pen, 2 eraser,
 * 3 line, 4 rectangle, 5 oval, 6 arrow, 7 filled rectangle, 8 filled oval), colour, width and points.
 */
public class StyleObjAttr {
    public int page;
    public int type;
    public int color;
    public float size;
    public final List<PointF> points = new ArrayList<>();

    public StyleObjAttr(int page, int type, int color, float size) {
        this.page = page;
        this.type = type;
        this.color = color;
        this.size = size;
    }
}
