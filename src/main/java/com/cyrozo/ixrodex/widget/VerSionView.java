package com.cyrozo.ixrodex.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cococ.widget.app.SpUtil;

import com.ixrodex.utils.GlobalHelper;
import com.v6.utils.extFun.ContextKt;
import com.cyrozo.ixrodex.OldIxroDex;
import com.cyrozo.ixrodex.R;
import com.cyrozo.ixrodex.ui.main.MainActivity;
import com.cyrozo.ixrodex.utils.AppUtil;

public class VerSionView extends LinearLayout implements View.OnClickListener {
    /**
     * Read once from shared preferences when the class loads, with an empty default, and replaced
     * on each terms tap.
     */
    public static String TermLink = SpUtil.getInstance().SP().getString("Term_of_use", "");
    public static String app_copyright_name = "SampleApp";
    public static String app_copyright_link = "";
    public static String app_Term_name = "Privacy Policy";//default
    public int text_color = Color.BLACK;
    private TextView tv_copyRight;
    private boolean isSlider = false;
    private TextView tv_term;
    private TextView tv_version;

    /**
     * Skips attribute reading, so this view keeps black text and the standard layout.
     */
    public VerSionView(Context context) {
        super(context, null);
        initView();
    }

    public VerSionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VerSionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public VerSionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Attributes must be read before initView, since isSlider picks the layout there. A color of 0
     * counts as unset and keeps black, so a fully transparent color cannot be set this way.
     */
    private void init(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerSionView);

        int color = typedArray.getColor(R.styleable.VerSionView_versionTextColor, 0);
        if (color != 0) {
            text_color = color;
        }
        isSlider = typedArray.getBoolean(R.styleable.VerSionView_isSlider, false);
        typedArray.recycle();
        initView();
    }

    public void setTexTColor(int color) {
        try {
            tv_copyRight.setTextColor(color);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        View inflate;
        if (isSlider) {
            inflate = LayoutInflater.from(getContext()).inflate(R.layout.include_version_slider, null);
        } else {
            inflate = LayoutInflater.from(getContext()).inflate(R.layout.include_version, null);
        }

        addView(inflate);

        tv_copyRight = inflate.findViewById(R.id.tv_copyright);
        if (tv_copyRight != null) {
            tv_copyRight.setOnClickListener(this);
        }

        tv_term = inflate.findViewById(R.id.tv_termsOfUs);
        if (tv_term != null) {
            tv_term.setOnClickListener(this);
        }
        tv_version = inflate.findViewById(R.id.tv_version);
        if (tv_version != null) {
            tv_version.setOnClickListener(this);
            tv_version.setText(AppUtil.getVersionName(getContext()));
        }
        setCopyRightName();
        setTexTColor(text_color);
        inflate.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void setCopyRightName() {
        tv_copyRight.setText(R.string.app_company);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_copyright) {
            // Re-read on every tap, as the terms link below. An empty link ignores the tap.
            app_copyright_link = GlobalHelper.INSTANCE.getConfig().getTerms().getCopyright().getLink();
            if (TextUtils.isEmpty(app_copyright_link)) {
                return;
            }
            OldIxroDex.openBrower(getContext(), "sampleapp.example", app_copyright_link, null);
            // The activity reference may be null; the link still opens, but no toggle is closed.
            if (MainActivity.getmActivityRef() != null) {
                MainActivity.getmActivityRef().closeToggle();
            }

        } else if (id == R.id.tv_termsOfUs) {

            TermLink = GlobalHelper.INSTANCE.getConfig().getTerms().getLink();
            if (TextUtils.isEmpty(TermLink)) {
                return;
            }

            ContextKt.openBrowser(getContext(), TermLink);
            if (MainActivity.getmActivityRef() != null) {
                MainActivity.getmActivityRef().closeToggle();
            }

        } else if (id == R.id.tv_version) {
            // Shows fixed version text in a long toast, separate from the name set on tv_version.
            Toast.makeText(getContext(), "Version Name:v7.1.242\nVersion code:70132", Toast.LENGTH_LONG).show();
        }
    }
}
