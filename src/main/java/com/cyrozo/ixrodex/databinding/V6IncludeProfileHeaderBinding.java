/*
 * Holds the profile header's views and the user shown in it, and leaves setUser to a subclass.
 * inflate and bind create or attach such a binding through the library's default component. The
 * constructor only stores what it is given, so every view reference is fixed for the binding's
 * life.
 */
package com.cyrozo.ixrodex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyrozo.ixrodex.R;
import com.cyrozo.ixrodex.greendao.User;
import com.ixrodex.widget.AvatarView;
import com.v6.widget.AutoNewLineLayout;
import com.v6.widget.cxButton.RoundRectBtn;

/** Binding for R.layout.v6_include_profile_header: a user's avatar, title, company and contact buttons. */
public abstract class V6IncludeProfileHeaderBinding extends ViewDataBinding {
    @NonNull
    public final AutoNewLineLayout btnBlock;
    @NonNull
    public final RoundRectBtn btnEmail;
    @NonNull
    public final TextView btnFollowers;
    @NonNull
    public final RoundRectBtn btnLinkedin;
    @NonNull
    public final RoundRectBtn btnShowLocation;
    @NonNull
    public final RoundRectBtn btnUpdateResume;
    @NonNull
    public final RoundRectBtn btnViewResume;
    @NonNull
    public final AvatarView userAvatar;
    @NonNull
    public final TextView userCompany;
    @NonNull
    public final TextView userTitle;
    @NonNull
    public final TextView username;

    @Bindable
    protected User mUser;

    /**
     * Five parameters are RoundRectBtn, so the compiler cannot catch two that are swapped; callers
     * must keep this order.
     */
    protected V6IncludeProfileHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AutoNewLineLayout btnBlock, RoundRectBtn btnEmail, TextView btnFollowers, RoundRectBtn btnLinkedin,
            RoundRectBtn btnShowLocation, RoundRectBtn btnUpdateResume, RoundRectBtn btnViewResume,
            AvatarView userAvatar, TextView userCompany, TextView userTitle, TextView username) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBlock = btnBlock;
        this.btnEmail = btnEmail;
        this.btnFollowers = btnFollowers;
        this.btnLinkedin = btnLinkedin;
        this.btnShowLocation = btnShowLocation;
        this.btnUpdateResume = btnUpdateResume;
        this.btnViewResume = btnViewResume;
        this.userAvatar = userAvatar;
        this.userCompany = userCompany;
        this.userTitle = userTitle;
        this.username = username;
    }

    /**
     * The subclass decides how the user reaches the views.
     */
    public abstract void setUser(@Nullable User user);

    /**
     * Null until a user has been set.
     */
    @Nullable
    public User getUser() {
        return mUser;
    }

    /**
     * With attachToRoot true the header is added to root at once; with false, root is used only
     * for layout parameters.
     */
    @NonNull
    public static V6IncludeProfileHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<V6IncludeProfileHeaderBinding>inflateInternal(inflater, R.layout.v6_include_profile_header, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds a header view already inflated from this layout instead of inflating a new one.
     */
    public static V6IncludeProfileHeaderBinding bind(@NonNull View view) {
        return (V6IncludeProfileHeaderBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.v6_include_profile_header);
    }
}
