/*
 * Binds the attendee profile page by tracking six dirty bits and observing two ObservableFields of
 * the AttendeeVm: vm.user as local field 0 and vm.attendee as local field 1. Setters and
 * field-change callbacks only set bits and schedule a rebind. executeBindings reads the bits once,
 * re-registers and reads whichever fields the bits call for, then updates the header, the buttons
 * and their visibilities. It finishes by running the header's own pending bindings.
 */
package com.cyrozo.ixrodex.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.cyrozo.ixrodex.R;
import com.cyrozo.ixrodex.greendao.User;
import com.cyrozo.ixrodex.widget.CustomProfileView;
import com.ixrodex.BR;
import com.v6.data.response.AttendeeVo;
import com.v6.ui.attendee.detail.AttendeeVm;
import com.v6.widget.cxButton.RoundRectBtn;

/**
 * Binds an AttendeeVm: vm.user into the header, vm.attendee into the follow and connect labels and
 * the résumé button; isHideMessage and isHideFollow hide their buttons.
 */
public class V6PageAttendeeProfileBindingImpl extends V6PageAttendeeProfileBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // slot 0 the root ScrollView, 1 its column (which holds the header at slot 2)
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        // setIncludes(1, ...) registers the header include under the view at index 1. mapBindings
        // then builds a V6IncludeProfileHeaderBinding for it and stores it in bindings[2].
        sIncludes.setIncludes(1, new String[]{"v6_include_profile_header"}, new int[]{2},
                new int[]{R.layout.v6_include_profile_header});
        // Maps ids to binding indexes for views that carry only an id. Indexes 3 to 10, together
        // with 0 to 2, fill all 11 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.page_content, 1);
        sViewsWithIds.put(R.id.btn_message, 3);
        sViewsWithIds.put(R.id.btn_follow, 4);
        sViewsWithIds.put(R.id.btn_connect, 5);
        sViewsWithIds.put(R.id.user_bio, 6);
        sViewsWithIds.put(R.id.digital_transformation_layout, 7);
        sViewsWithIds.put(R.id.digital_transformation, 8);
        sViewsWithIds.put(R.id.recruiter_container, 9);
        sViewsWithIds.put(R.id.layout_customer_detail, 10);
    }

    // flag 0x1: vm.user, 0x2: vm.attendee, 0x4: vm, 0x8: isHideMessage, 0x10: isHideFollow, 0x20: all
    private long mDirtyFlags = 0xffffffffffffffffL;

    public V6PageAttendeeProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the slot count. bindings[1], the page_content column, is collected but kept in no
        // field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private V6PageAttendeeProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the local field count: slot 0 observes vm.user and slot 1 observes vm.attendee,
        // both registered in executeBindings.
        super(bindingComponent, root, 2
                , (RoundRectBtn) bindings[5]
                , (RoundRectBtn) bindings[4]
                , (RoundRectBtn) bindings[3]
                , (ScrollView) bindings[0]
                , (RoundRectBtn) bindings[8]
                , (LinearLayout) bindings[7]
                , (V6IncludeProfileHeaderBinding) bindings[2]
                , (CustomProfileView) bindings[10]
                , (LinearLayout) bindings[9]
                , (TextView) bindings[6]
        );
        // Clears the tag that mapBindings read from the root, so setRootTag can store this binding
        // there.
        this.container.setTag(null);
        // Links header as a child of this binding, so its bindings are run from this binding's
        // pass through executeBindingsOn.
        setContainedBinding(this.header);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is part of every mask in executeBindings, so this single bit makes each section
            // run. The header is reset as well.
            mDirtyFlags = 0x20L;
        }
        header.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending if this binding has dirty bits, or if the header still has its own.
            if (mDirtyFlags != 0) return true;
        }
        return header.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.vm == variableId) {
            setVm((AttendeeVm) variable);
        } else if (BR.isHideMessage == variableId) {
            setIsHideMessage((Boolean) variable);
        } else if (BR.isHideFollow == variableId) {
            setIsHideFollow((Boolean) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setVm(@Nullable AttendeeVm vm) {
        // 0x4 is in both the 0x25 and 0x26 masks, so a new vm re-reads and re-registers both
        // observed fields.
        this.mVm = vm;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    public void setIsHideMessage(@Nullable Boolean isHideMessage) {
        this.mIsHideMessage = isHideMessage;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.isHideMessage);
        super.requestRebind();
    }

    @Override
    public void setIsHideFollow(@Nullable Boolean isHideFollow) {
        this.mIsHideFollow = isHideFollow;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.isHideFollow);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-value changes are handled; ObservableField.set reports them as BR._all. Any
        // other id returns false and requests no rebind.
        if (fieldId != BR._all) return false;
        synchronized (this) {
            // Local field 0 is vm.user and anything else is vm.attendee. For example,
            // vm.attendee.set(x) arrives with localFieldId 1 and sets 0x2, which reruns the
            // follow, connect and résumé section.
            mDirtyFlags |= localFieldId == 0 ? 0x1L : 0x2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Bits are read and cleared together under the lock, so work flagged during this pass
            // waits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AttendeeVm vm = mVm;
        User user = null;
        AttendeeVo attendee = null;
        // 0x25 is user (0x1), vm (0x4) and all (0x20). The mask 0x26 below is attendee (0x2), vm
        // and all.
        if ((dirtyFlags & 0x25L) != 0) {
            ObservableField<User> vmUser = vm != null ? vm.user : null;
            // Moves the observer to the current field, or drops it when the field is null, so a
            // replaced vm's old field no longer triggers rebinds.
            updateRegistration(0, vmUser);
            user = vmUser != null ? vmUser.get() : null;
        }
        if ((dirtyFlags & 0x26L) != 0) {
            ObservableField<AttendeeVo> vmAttendee = vm != null ? vm.attendee : null;
            updateRegistration(1, vmAttendee);
            attendee = vmAttendee != null ? vmAttendee.get() : null;
        }
        if ((dirtyFlags & 0x25L) != 0) {
            // A null vm or an empty field gives setUser(null).
            this.header.setUser(user);
        }
        if ((dirtyFlags & 0x26L) != 0) {
            boolean follow = attendee != null && attendee.isFollow;
            boolean connected = attendee != null && attendee.isConnect;
            // Connected outranks pending: with isConnect and isConnectPending both true, the
            // button shows attendee_disconnect.
            boolean pending = attendee != null && attendee.isConnectPending && !connected;
            this.btnFollow.name(btnFollow.getContext().getString(follow ? R.string.attendee_unfollow : R.string.attendee_follow));
            this.btnConnect.name(btnConnect.getContext().getString(connected ? R.string.attendee_disconnect
                    : pending ? R.string.attendee_pending : R.string.attendee_connect));
            // Hidden when there is no attendee, or when resume is null or empty, since
            // TextUtils.isEmpty covers both cases.
            this.btnViewResume.setVisibility(attendee == null || TextUtils.isEmpty(attendee.resume) ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            // 0x28 is the isHideMessage bit or all. A null flag unboxes to false, so the button
            // shows.
            this.btnMessage.setVisibility(ViewDataBinding.safeUnbox(mIsHideMessage) ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            this.btnFollow.setVisibility(ViewDataBinding.safeUnbox(mIsHideFollow) ? View.GONE : View.VISIBLE);
        }
        // Runs last, after setUser has marked the header, so the header applies that user within
        // this same pass.
        executeBindingsOn(header);
    }
}
