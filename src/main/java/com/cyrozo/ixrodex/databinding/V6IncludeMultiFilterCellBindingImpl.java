/*
 * Binds a check box and a label to one NewTypeRes.Data item in both directions. Rebinding copies
 * the item's name into the label and its localSelect flag into the box, and ticking the box writes
 * the new state back into localSelect. setData stores the item, raises a dirty bit and requests a
 * rebind; executeBindings later consumes the bits under the object's lock and pushes the values to
 * the views. The layout has several root views, so the public constructor takes a view array.
 */
package com.cyrozo.ixrodex.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.v6.data.response.NewTypeRes;

public class V6IncludeMultiFilterCellBindingImpl extends V6IncludeMultiFilterCellBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // Inverse Binding Event Handlers
    private InverseBindingListener iconandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.localSelect
            boolean dataLocalSelect = icon.isChecked();
            // is data != null
            boolean dataJavaLangObjectNull = false;
            // data
            NewTypeRes.Data data = mData;



            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {




                data.localSelect = ((boolean) (dataLocalSelect));
            }
        }
    };
    // End Inverse Binding Event Handlers

    public V6IncludeMultiFilterCellBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] root) {
        // Two binding slots: slot 0 is the check box and slot 1 the label.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private V6IncludeMultiFilterCellBindingImpl(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        super(bindingComponent, root[0], 0
            , (CheckBox) bindings[0]
            , (TextView) bindings[1]
            );
        this.icon.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id other than the item's returns false, so the caller can tell the variable does not
        // belong to this layout.
        boolean variableSet = true;
        // variable id of "data"
        if (9 == variableId) {
            setData((NewTypeRes.Data) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable NewTypeRes.Data Data) {
        this.mData = Data;
        synchronized(this) {
            // Only bit 0x1 is raised, so executeBindings refreshes the text and check state but
            // does not reinstall the check listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change that arrives while
            // views are being set raises new bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataName = null;
        NewTypeRes.Data data = mData;
        boolean dataLocalSelect = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item the locals keep their defaults, so the box is unchecked and the
                // label gets null text.
                if (data != null) {
                    // read data.name
                    dataName = data.name;
                    // read data.localSelect
                    dataLocalSelect = data.localSelect;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.icon, dataLocalSelect);
            TextViewBindingAdapter.setText(this.label, dataName);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Gated by bit 0x2 alone, which only invalidateAll sets (the constructor calls it), so
            // the listener is attached on a full rebind rather than on every item change.
            CompoundButtonBindingAdapter.setListeners(this.icon, (CompoundButton.OnCheckedChangeListener)null, iconandroidCheckedAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
