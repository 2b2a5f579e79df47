/*
 * Builds its own rounded background in code from three colours and a reversed flag, rebuilt at
 * construction and on every setter. In the normal state the fill is the solid colour and the text
 * is the font colour. Reversed, the two swap.
 */
package com.ixrodex.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A rounded button whose fill, text and border colours are set in code; "reversed" (selected) it
 * swaps fill and text colours. Java so that Kotlin may write both reversal = and setReversal().
 */
public class CButton extends AppCompatButton {
    private int mSolidColor = 0xFF1F4E79;
    private int mFontColor = 0xFFFFFFFF;
    /**
     * Zero means no explicit border colour.
     */
    private int mStrokeColor = 0;
    private boolean reversal;

    public CButton(Context context) {
        this(context, null);
    }

    /**
     * Caps are turned off, and the background is built before any setter runs, so an unconfigured
     * button shows the default colours.
     */
    public CButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAllCaps(false);
        redraw();
    }

    public int getMSolidColor() {
        return mSolidColor;
    }

    public void setMSolidColor(int color) {
        mSolidColor = color;
        redraw();
    }

    public int getMFontColor() {
        return mFontColor;
    }

    public void setMFontColor(int color) {
        mFontColor = color;
        redraw();
    }

    public int getMStrokeColor() {
        return mStrokeColor;
    }

    public void setMStrokeColor(int color) {
        mStrokeColor = color;
        redraw();
    }

    public boolean getReversal() {
        return reversal;
    }

    public void setReversal(boolean reversal) {
        this.reversal = reversal;
        redraw();
    }

    private void redraw() {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(8 * density);
        background.setColor(reversal ? mFontColor : mSolidColor);
        // An explicit stroke colour wins. Otherwise a reversed button takes the solid colour as
        // its border and a normal one gets no border.
        int stroke = mStrokeColor != 0 ? mStrokeColor : (reversal ? mSolidColor : 0);
        // The border width is the display density truncated to whole pixels, at least 1: density
        // 2.75 gives 2 px.
        if (stroke != 0) background.setStroke(Math.max(1, (int) density), stroke);
        setBackground(background);
        setTextColor(reversal ? mSolidColor : mFontColor);
    }
}
