package com.cyrozo.ixrodex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cyrozo.ixrodex.R;
import com.v6.data.response.NewTypeRes;

/** Binding of v6_include_multi_filter_cell (a merge layout): a check box and a label for one filter. */
public abstract class V6IncludeMultiFilterCellBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox icon;
    @NonNull
    public final TextView label;
    @Nullable
    protected NewTypeRes.Data mData;

    protected V6IncludeMultiFilterCellBinding(Object bindingComponent, View root, int localFieldCount, CheckBox icon, TextView label) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.label = label;
    }

    public abstract void setData(@Nullable NewTypeRes.Data data);

    @Nullable
    public NewTypeRes.Data getData() {
        return mData;
    }

    /** A merge layout: [parent] is needed and the views are added to it. */
    @NonNull
    public static V6IncludeMultiFilterCellBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, boolean attachToParent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.v6_include_multi_filter_cell, parent, true, null);
    }
}
