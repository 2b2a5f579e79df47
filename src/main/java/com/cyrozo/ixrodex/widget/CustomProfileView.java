/*
 * Builds a profile form: a header of name shortcuts above a vertical list of ProfileTableView
 * rows, one per CustomProfileVo. initWithData fills both parts. Every item gets a row in infoBody
 * and a label in the header, three labels per header line, and tapping a label scrolls the given
 * ScrollView to its row. getJsonForSubmit later reads the rows' edit fields back as fieldId and
 * value pairs. The two containers are created once in init, and each initWithData call rebuilds
 * their contents.
 */
package com.cyrozo.ixrodex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cococ.widget.CEditText;

import com.cyrozo.ixrodex.R;
import com.cyrozo.ixrodex.entity.CustomProfileVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomProfileView extends LinearLayout {

    /**
     * Height of each header line: 52 dp converted with dpToPx.
     */
    final int _rowHeight = dpToPx(52);
    LinearLayout infoBody;
    LinearLayout header;
    /**
     * Header line that currently receives labels; null before the first item and after each reset.
     */
    LinearLayout headerLastRow;
    boolean mEditable = false;
    ScrollView mScrollView;
    /**
     * Rows in display order, read by getJsonForSubmit.
     */
    List<ProfileTableView> allRows = new ArrayList<>();

    public CustomProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setHeaderViewable(int visibility) {
        header.setVisibility(visibility);
    }

    public void init() {
        this.setOrientation(VERTICAL);

        this.header = new LinearLayout(getContext());
        this.infoBody = new LinearLayout(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(lp);
        header.setOrientation(VERTICAL);
        infoBody.setLayoutParams(lp);
        infoBody.setOrientation(VERTICAL);

        this.addView(header);
        this.addView(infoBody);
    }

    /**
     * scroll is the view that header taps scroll to reach a row; needClick is passed to each row
     * as its editable flag.
     */
    public void initWithData(List<CustomProfileVo> data, ScrollView scroll, boolean needClick) {
        mEditable = needClick;
        mScrollView = scroll;
        int len = data.size();
        allRows.clear();
        // A second call replaces the rows and header items of the first.
        header.removeAllViews();
        infoBody.removeAllViews();
        headerLastRow = null;
        for (int i = 0; i < len; i++) {
            CustomProfileVo item = data.get(i);
            ProfileTableView row = new ProfileTableView(getContext());
            row.initWithData(item, mEditable);
            allRows.add(row);
            infoBody.addView(row);

            // Items 0, 3, 6 and so on open a new header line with no left margin; the others join
            // the current line with a 10 dp gap. For example, five items give lines of 3 and 2.
            if (i % 3 == 0) {
                addNewRowAndFirstItem(item, row);
            } else {
                LinearLayout headerItem = createHeaderItem(item.getName(), 10, row);
                headerLastRow.addView(headerItem);
            }
        }
        // invisible placeholders fill up the last header row to three items
        int offset = 3;
        // Counts the empty slots on the last line: 2 items give 1, 5 items give 2 - (4 % 3) = 1,
        // and 6 items give 0. No items gives 3, but no line exists, so none are added.
        if (len <= 3) {
            offset = 3 - len;
        } else {
            offset = 2 - (len - 1) % 3;
        }

        for (int i = 0; i < offset; i++) {
            LinearLayout headerItem = createHeaderItem("", 10, null);
            headerItem.setVisibility(View.INVISIBLE);
            if (headerLastRow != null) {
                headerLastRow.addView(headerItem);
            }
        }
    }

    /**
     * Adds one object per edit field of every row, with fieldId from the field's rowkey tag, which
     * must be a String, and the trimmed text as value. Any exception returns an empty array rather
     * than a partial one.
     */
    public JSONArray getJsonForSubmit() {
        try {
            JSONArray j = new JSONArray();
            for (ProfileTableView tableView : allRows) {
                for (CEditText editText : tableView.editTexts) {
                    JSONObject item = new JSONObject();
                    item.putOpt("fieldId", (String) editText.getTag(R.id.rowkey));
                    item.putOpt("value", editText.getText().toString().trim());
                    j.put(item);
                }
            }
            return j;
        } catch (Throwable t) {
            t.printStackTrace();
            return new JSONArray();
        }
    }

    /**
     * Labels share their line equally through zero width and weight 1. A null gotoView makes the
     * label ignore taps, as the placeholders do.
     */
    private LinearLayout createHeaderItem(String text, int leftmargin, View gotoView) {
        LinearLayout headerItem = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_custom_p_header_item, this, false);
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        lp.leftMargin = dpToPx(leftmargin);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER;
        headerItem.setLayoutParams(lp);

        TextView label = headerItem.findViewById(com.ixrodex.radius.R.id.label);
        label.setText(text);
        headerItem.setOnClickListener(v -> {
            if (gotoView == null) {
                return;
            }
            // Adds this view's top, the body's top inside it and the row's top inside the body to
            // get the row's y in the scroll content.
            mScrollView.smoothScrollTo(0, getTop() + infoBody.getTop() + gotoView.getTop());
        });
        return headerItem;
    }

    /**
     * Starts a new full-width header line with 15 dp side margins and 8 dp vertical margins, and
     * makes it the target for later labels.
     */
    private void addNewRowAndFirstItem(CustomProfileVo item, final View gotoView) {

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, _rowHeight);
        lp.leftMargin = dpToPx(15);
        lp.rightMargin = dpToPx(15);
        lp.topMargin = dpToPx(8);
        lp.bottomMargin = dpToPx(8);

        LinearLayout row = new LinearLayout(getContext());
        row.setLayoutParams(lp);
        row.setOrientation(HORIZONTAL);

        LinearLayout headerItem = createHeaderItem(item.getName(), 0, gotoView);
        headerLastRow = row;
        row.addView(headerItem);

        header.addView(row, lp);
    }


    /**
     * Divides the horizontal screen dpi by 160 and rounds; for example, at 320 dpi, 52 dp becomes
     * 104 px.
     */
    public int dpToPx(int dp) {
        float density = getContext().getResources()
                .getDisplayMetrics()
                .xdpi / DisplayMetrics.DENSITY_DEFAULT;
        return Math.round(dp * density);
    }
}
