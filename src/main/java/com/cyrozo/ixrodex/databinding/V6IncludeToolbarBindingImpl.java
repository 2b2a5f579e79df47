/*
 * Backs a toolbar layout that wraps a TitleBar in a LinearLayout root. Five variables can be set
 * through setVariable or their own setters. Each setter only stores its value: none raises a dirty
 * bit, notifies or requests a rebind, and executeBindings reads none of them. The only state that
 * changes is the dirty flag, which invalidateAll sets and executeBindings clears.
 */
package com.cyrozo.ixrodex.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixrodex.radius.R;
import com.infrastructure.widget.title.TitleBar;

public class V6IncludeToolbarBindingImpl extends V6IncludeToolbarBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The title bar takes slot 1 of the two slots mapBindings fills; slot 0 is the root
        // layout.
        sViewsWithIds.put(R.id.base_title_bar, 1);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public V6IncludeToolbarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private V6IncludeToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TitleBar) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x20 keeps hasPendingBindings true until the next executeBindings clears
                // it.
                mDirtyFlags = 0x20L;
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
        // Ids not listed return false.
        boolean variableSet = true;
        // variable ids of backBtnVisible, titlemode, title, avatarUrl and secondTitle
        if (4 == variableId) {
            setBackBtnVisible((java.lang.Boolean) variable);
        }
        else if (64 == variableId) {
            setTitlemode((java.lang.Integer) variable);
        }
        else if (63 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (3 == variableId) {
            setAvatarUrl((java.lang.String) variable);
        }
        else if (59 == variableId) {
            setSecondTitle((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBackBtnVisible(@Nullable java.lang.Boolean BackBtnVisible) {
        // The value is only stored, with no dirty bit or rebind request. The four setters below
        // behave the same way.
        this.mBackBtnVisible = BackBtnVisible;
    }
    @Override
    public void setTitlemode(@Nullable java.lang.Integer Titlemode) {
        this.mTitlemode = Titlemode;
    }
    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
    }
    @Override
    public void setAvatarUrl(@Nullable java.lang.String AvatarUrl) {
        this.mAvatarUrl = AvatarUrl;
    }
    @Override
    public void setSecondTitle(@Nullable java.lang.String SecondTitle) {
        this.mSecondTitle = SecondTitle;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // no bound expressions; only clear the dirty flags
        synchronized(this) {
            // Clearing under the lock pairs with the synchronized read in hasPendingBindings.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
