/*
 * Shows one filter's name and logo. setData stores the item and requests a rebind, and
 * executeBindings fills the label and picks how the logo is loaded.
 */
package com.cyrozo.ixrodex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cyrozo.ixrodex.R;
import com.v6.data.response.NewTypeRes;

/**
 * Binding of v6_item_fiter_menu: one home filter chip with its logo and name; hideLabel is an
 * invisible label that gives every chip the width of the longest name.
 */
public class V6ItemFiterMenuBinding extends ViewDataBinding {
    @NonNull
    public final ImageView logo;
    @NonNull
    public final TextView label;
    @NonNull
    public final TextView hideLabel;
    @Nullable
    protected NewTypeRes.Data mData;
    /**
     * Starts true so the first pending-bindings pass fills the views even before setData.
     */
    private boolean dirty = true;

    public V6ItemFiterMenuBinding(@Nullable Object bindingComponent, @NonNull View root) {
        // No local fields are observed, and the views are looked up by id rather than through a
        // bindings array.
        super(bindingComponent, root, 0);
        logo = root.findViewById(R.id.fiter_menu_logo);
        label = root.findViewById(R.id.fiter_menu_label);
        hideLabel = root.findViewById(R.id.hide_label);
    }

    public void setData(@Nullable NewTypeRes.Data data) {
        mData = data;
        dirty = true;
        requestRebind();
    }

    @Nullable
    public NewTypeRes.Data getData() {
        return mData;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Data comes only through setData; no BR variable id is accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Cleared first so a setData during the pass marks the binding dirty again.
        dirty = false;
        // A null item clears the label.
        label.setText(mData == null ? null : mData.name);
        if (mData != null && mData.logo != null && mData.logo.startsWith("android.resource://")) {
            logo.setImageURI(android.net.Uri.parse(mData.logo));
        } else {
            com.infrastructure.common.ImageKtKt.bindImage(logo, mData == null ? null : mData.logo);
        }
    }

    @NonNull
    public static V6ItemFiterMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.v6_item_fiter_menu, parent, attachToParent, null);
    }
}
