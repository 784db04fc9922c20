// Stands in for the MagicIndicator library's underline (…commonnavigator.indicators.LinePagerIndicator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

/** A line along the bottom under the current tab; mode 0 spans the tab less xOffset each side, mode 1 the text plus xOffset. */
public class LinePagerIndicator extends View implements IPagerIndicator {
    private int mode;
    private float xOffset;
    private float lineHeight = 3;
    private Integer[] colors = {Color.BLACK};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float left, right;
    private int position;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public void setColors(Integer... colors) {
        this.colors = colors;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, List<View> titles) {
        if (titles.isEmpty()) {
            return;
        }
        this.position = position;
        float[] a = bounds(titles.get(Math.min(position, titles.size() - 1)));
        float[] b = bounds(titles.get(Math.min(position + 1, titles.size() - 1)));
        left = a[0] + (b[0] - a[0]) * positionOffset;
        right = a[1] + (b[1] - a[1]) * positionOffset;
        invalidate();
    }

    private float[] bounds(View title) {
        if (mode == 1 && title instanceof TextView) {
            TextView text = (TextView) title;
            float width = text.getPaint().measureText(text.getText().toString());
            float center = (title.getLeft() + title.getRight()) / 2f;
            return new float[]{center - width / 2 - xOffset, center + width / 2 + xOffset};
        }
        // Every mode other than 1 lands here, including the library's mode 2, which the library
        // draws at a fixed line width instead.
        return new float[]{title.getLeft() + xOffset, title.getRight() - xOffset};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The colour jumps to the entry for the current position, while the library's line blends
        // between the current and next tab's colours as positionOffset grows.
        paint.setColor(colors[position % colors.length]);
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }
}
