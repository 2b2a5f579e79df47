/*
 * Declares the typed handles and the three bindable variables of the attendee profile page; their
 * setters are left to a concrete subclass. The constructor receives ten views plus the included
 * header's binding, and copies four buttons out of that header into its own fields. inflate
 * creates the page with no parent and not attached; bind builds the binding for an existing view.
 * Both use the default binding component.
 */
package com.cyrozo.ixrodex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyrozo.ixrodex.R;
import com.cyrozo.ixrodex.widget.CustomProfileView;
import com.v6.ui.attendee.detail.AttendeeVm;
import com.v6.widget.cxButton.RoundRectBtn;

/**
 * Binding for R.layout.v6_page_attendee_profile: the profile header (included), the message,
 * follow and connect buttons, bio, digital result, recruiter block and custom fields. The header's
 * e-mail, LinkedIn, résumé and location buttons are also held here.
 */
public abstract class V6PageAttendeeProfileBinding extends ViewDataBinding {
    @NonNull
    public final RoundRectBtn btnConnect;
    @NonNull
    public final RoundRectBtn btnEmail;
    @NonNull
    public final RoundRectBtn btnFollow;
    @NonNull
    public final RoundRectBtn btnLinkedin;
    @NonNull
    public final RoundRectBtn btnMessage;
    @NonNull
    public final RoundRectBtn btnShowLocation;
    @NonNull
    public final RoundRectBtn btnViewResume;
    @NonNull
    public final ScrollView container;
    @NonNull
    public final RoundRectBtn digitalTransformation;
    @NonNull
    public final LinearLayout digitalTransformationLayout;
    @NonNull
    public final V6IncludeProfileHeaderBinding header;
    @NonNull
    public final CustomProfileView layoutCustomerDetail;
    @NonNull
    public final LinearLayout recruiterContainer;
    @NonNull
    public final TextView userBio;

    /**
     * getVm returns this field. mIsHideMessage and mIsHideFollow have no getters in this class.
     */
    @Bindable
    protected AttendeeVm mVm;
    @Bindable
    protected Boolean mIsHideMessage;
    @Bindable
    protected Boolean mIsHideFollow;

    /**
     * The parameter order differs from the field order, so a subclass must pass each view to its
     * matching parameter. The other four button fields are derived from header rather than passed
     * in.
     */
    protected V6PageAttendeeProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RoundRectBtn btnConnect, RoundRectBtn btnFollow, RoundRectBtn btnMessage, ScrollView container,
            RoundRectBtn digitalTransformation, LinearLayout digitalTransformationLayout,
            V6IncludeProfileHeaderBinding header, CustomProfileView layoutCustomerDetail,
            LinearLayout recruiterContainer, TextView userBio) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnConnect = btnConnect;
        // These refer to the same objects as header's buttons, so changing either reaches the same
        // views. A null header throws NullPointerException here, before header itself is stored.
        this.btnEmail = header.btnEmail;
        this.btnFollow = btnFollow;
        this.btnLinkedin = header.btnLinkedin;
        this.btnMessage = btnMessage;
        this.btnShowLocation = header.btnShowLocation;
        this.btnViewResume = header.btnViewResume;
        this.container = container;
        this.digitalTransformation = digitalTransformation;
        this.digitalTransformationLayout = digitalTransformationLayout;
        this.header = header;
        this.layoutCustomerDetail = layoutCustomerDetail;
        this.recruiterContainer = recruiterContainer;
        this.userBio = userBio;
    }

    public abstract void setVm(@Nullable AttendeeVm vm);

    public abstract void setIsHideMessage(@Nullable Boolean isHideMessage);

    public abstract void setIsHideFollow(@Nullable Boolean isHideFollow);

    @Nullable
    public AttendeeVm getVm() {
        return mVm;
    }

    @NonNull
    public static V6PageAttendeeProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is created with a null parent and attachToParent false, so the caller must add
        // getRoot() to a container itself.
        return ViewDataBinding.<V6PageAttendeeProfileBinding>inflateInternal(inflater, R.layout.v6_page_attendee_profile, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static V6PageAttendeeProfileBinding bind(@NonNull View view) {
        // The layout id tells the binding lookup which layout the view came from.
        return (V6PageAttendeeProfileBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.v6_page_attendee_profile);
    }
}
