/*
 * Shows or hides a news card's three footer buttons from three nullable Boolean variables. Each
 * setter stores its value, ORs one bit into mDirtyFlags, notifies listeners and asks for a rebind.
 * executeBindings later clears the bits and sets all three visibilities in one pass. Each read or
 * write of mDirtyFlags after construction happens inside synchronized(this). setVariable routes
 * generic variable ids to the matching setters.
 */
package com.cyrozo.ixrodex.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixrodex.BR;
import com.v6.ui.home.tab0.NewsVm;

/**
 * Binding for R.layout.v6_news_footer, as the binding compiler would write it: a news card's save,
 * share and play buttons, each hidden by its isHide variable.
 */
public class V6NewsFooterBinding extends ViewDataBinding {
    @NonNull
    public final View saved;
    @NonNull
    public final View share;
    @NonNull
    public final View play;

    @Nullable
    protected Boolean mIsHideSaved;
    @Nullable
    protected Boolean mIsHideShare;
    @Nullable
    protected Boolean mIsHidePlay;
    @Nullable
    protected NewsVm mVm;
    /**
     * Bits are 0x1 for isHideSaved, 0x2 for isHideShare and 0x4 for isHidePlay; any nonzero value
     * means a pass is pending.
     */
    private long mDirtyFlags = 0;

    public V6NewsFooterBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and collects 4 views into an array by binding index. Slot 0 is
        // the root and is not kept; slots 1 to 3 become saved, share and play. No include table or
        // id map is passed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, (SparseIntArray) null));
    }

    private V6NewsFooterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing here is observed, which is why onFieldChange returns
        // false.
        super(bindingComponent, root, 0);
        saved = (View) bindings[1];
        share = (View) bindings[2];
        play = (View) bindings[3];
        // setRootTag tags the root with this binding. invalidateAll then schedules the first pass,
        // which sets all three visibilities.
        setRootTag(root);
        invalidateAll();
    }

    public void setIsHideSaved(@Nullable Boolean isHideSaved) {
        mIsHideSaved = isHideSaved;
        changed(0x1L, BR.isHideSaved);
    }

    public void setIsHideShare(@Nullable Boolean isHideShare) {
        mIsHideShare = isHideShare;
        changed(0x2L, BR.isHideShare);
    }

    public void setIsHidePlay(@Nullable Boolean isHidePlay) {
        mIsHidePlay = isHidePlay;
        changed(0x4L, BR.isHidePlay);
    }

    /** The card's item; the buttons this layout keeps don't read it. */
    public void setVm(@Nullable NewsVm vm) {
        // Unlike the three hide setters, this marks no dirty bit and requests no rebind.
        mVm = vm;
        notifyPropertyChanged(BR.vm);
    }

    /**
     * Bits accumulate between passes, so several setters called before the next pass are applied
     * together by one executeBindings.
     */
    private void changed(long flag, int variableId) {
        synchronized (this) {
            mDirtyFlags |= flag;
        }
        notifyPropertyChanged(variableId);
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x7 covers all three visibility bits; vm has no bit.
            mDirtyFlags = 0x7L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Returns false for ids this layout does not declare. A value of the wrong type throws
     * ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.isHideSaved == variableId) {
            setIsHideSaved((Boolean) variable);
        } else if (BR.isHideShare == variableId) {
            setIsHideShare((Boolean) variable);
        } else if (BR.isHidePlay == variableId) {
            setIsHidePlay((Boolean) variable);
        } else if (BR.vm == variableId) {
            setVm((NewsVm) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are cleared before the views are touched, so a setter that runs during this pass
        // sets its bit again and gets a further pass.
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // safeUnbox turns null into false, so an unset variable leaves its button VISIBLE. For
        // example, setIsHidePlay(true) alone gives play GONE while saved and share stay VISIBLE.
        saved.setVisibility(safeUnbox(mIsHideSaved) ? View.GONE : View.VISIBLE);
        share.setVisibility(safeUnbox(mIsHideShare) ? View.GONE : View.VISIBLE);
        play.setVisibility(safeUnbox(mIsHidePlay) ? View.GONE : View.VISIBLE);
    }
}
