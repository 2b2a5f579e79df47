/*
 * Keeps the profile page's avatar and name in step with a User. Setting the user marks the binding
 * dirty and asks for a rebind, and executeBindings then reads the user and fills both views. The
 * dirty flags are guarded by this object's lock. The three text buttons are exposed but get no
 * values here.
 */
package com.cyrozo.ixrodex.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyrozo.ixrodex.R;
import com.cyrozo.ixrodex.greendao.User;
import com.ixrodex.widget.AvatarView;
import com.ixrodex.widget.AvatarViewKt;

/**
 * Binding for R.layout.page_profile (the first step of completing the profile), as the binding
 * compiler would write it: the user variable fills the avatar and the name.
 */
public class PageProfileBinding extends ViewDataBinding {
    /**
     * Maps each view id to its slot in the array that mapBindings fills; the array has six slots,
     * and the constructor reads slots 1 to 5.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.profile_avatar, 1);
        sViewsWithIds.put(R.id.profile_name, 2);
        sViewsWithIds.put(R.id.btn_link, 3);
        sViewsWithIds.put(R.id.btn_link_or, 4);
        sViewsWithIds.put(R.id.btn_next, 5);
    }

    @NonNull
    public final AvatarView profileAvatar;
    @NonNull
    public final TextView profileName;
    @NonNull
    public final TextView btnLink;
    @NonNull
    public final TextView btnLinkOr;
    @NonNull
    public final TextView btnNext;

    @Nullable
    protected User mUser;
    private long mDirtyFlags = 0;

    public PageProfileBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private PageProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        profileAvatar = (AvatarView) bindings[1];
        profileName = (TextView) bindings[2];
        btnLink = (TextView) bindings[3];
        btnLinkOr = (TextView) bindings[4];
        btnNext = (TextView) bindings[5];
        setRootTag(root);
        // Marks everything dirty so the first pass fills the views even if no user is ever set.
        invalidateAll();
    }

    @NonNull
    public static PageProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.page_profile, root, attachToRoot);
    }

    @Nullable
    public User getUser() {
        return mUser;
    }

    public void setUser(@Nullable User user) {
        mUser = user;
        synchronized (this) {
            // Bit 0x1 records a user change and 0x2 a full invalidate; executeBindings rebinds
            // everything whichever bit is set.
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that the user variable changed.
        notifyPropertyChanged(67);
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 67: BR.user
        if (67 == variableId) {
            setUser((User) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change can call for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flags are cleared before the user is read, so a user set during the pass sets a
            // flag again and leaves a rebind pending.
            mDirtyFlags = 0;
        }
        User user = mUser;
        String first = user == null ? null : user.getFirstName();
        String last = user == null ? null : user.getLastName();
        // Missing parts become empty and the result is trimmed: first name "Ada" with no last name
        // gives "Ada", and no user gives an empty name.
        profileName.setText(((first == null ? "" : first) + " " + (last == null ? "" : last)).trim());
        // The avatar gets a URL only for a non-empty image name, passed through
        // AppConfig.getImageUrl; otherwise it gets null, along with the names.
        AvatarViewKt.bindAvatar(profileAvatar, first, last,
                user == null || user.getImage() == null || user.getImage().isEmpty() ? null : com.ixrodex.AppConfig.INSTANCE.getImageUrl(user.getImage()));
    }
}
