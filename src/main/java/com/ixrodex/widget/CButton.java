package com.ixrodex.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** The app's button: outlined, or filled when "reversed" (selected). */
public class CButton extends AppCompatTextView {
    private static final int COLOR = Color.rgb(0, 94, 184);
    private boolean reversal;

    public CButton(Context context) {
        this(context, null);
    }

    public CButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setPadding(24, 16, 24, 16);
        setReversal(false);
    }

    public boolean getReversal() {
        return reversal;
    }

    public void setReversal(boolean reversal) {
        this.reversal = reversal;
        setTextColor(reversal ? Color.WHITE : COLOR);
        setBackgroundColor(reversal ? COLOR : Color.rgb(230, 238, 248));
    }
}
