/*
 * Gives code a typed handle on the toolbar's TitleBar plus five bindable values whose setters a
 * subclass supplies. The static methods inflate or bind the layout through the library's default
 * component.
 */
package com.cyrozo.ixrodex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyrozo.ixrodex.R;
import com.infrastructure.widget.title.TitleBar;

/** Binding for R.layout.v6_include_toolbar: a title bar, with five variables no view reads. */
public abstract class V6IncludeToolbarBinding extends ViewDataBinding {
    @NonNull
    public final TitleBar baseTitleBar;

    /**
     * These fields are protected and have no getters, so the values are reachable only from a
     * subclass or this package.
     */
    @Bindable
    protected Boolean mBackBtnVisible;
    @Bindable
    protected Integer mTitlemode;
    @Bindable
    protected String mTitle;
    @Bindable
    protected String mAvatarUrl;
    @Bindable
    protected String mSecondTitle;

    protected V6IncludeToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount, TitleBar baseTitleBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.baseTitleBar = baseTitleBar;
    }

    /**
     * Each setter is left to the subclass, which decides what the value changes.
     */
    public abstract void setBackBtnVisible(@Nullable Boolean backBtnVisible);

    public abstract void setTitlemode(@Nullable Integer titlemode);

    public abstract void setTitle(@Nullable String title);

    public abstract void setAvatarUrl(@Nullable String avatarUrl);

    public abstract void setSecondTitle(@Nullable String secondTitle);

    @NonNull
    public static V6IncludeToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<V6IncludeToolbarBinding>inflateInternal(inflater, R.layout.v6_include_toolbar, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With no parent the inflated toolbar is not attached and gets no parent layout parameters, so
     * the caller must add it to a container itself.
     */
    @NonNull
    public static V6IncludeToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return ViewDataBinding.<V6IncludeToolbarBinding>inflateInternal(inflater, R.layout.v6_include_toolbar, null, false, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Attaches to a toolbar view already inflated from this layout.
     */
    public static V6IncludeToolbarBinding bind(@NonNull View view) {
        return (V6IncludeToolbarBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.v6_include_toolbar);
    }
}
