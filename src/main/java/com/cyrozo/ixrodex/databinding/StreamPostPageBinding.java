/*
 * Binds the post page to a PostVM in both directions. Listeners set in the constructor write the
 * text and the three check boxes into the vm's observable fields, while executeBindings registers
 * those fields and copies their values back to the views. A change to any variable or registered
 * field sets one dirty flag and requests a rebind, and each pass recomputes every view, including
 * which network boxes the meeting's feed status allows. Listeners and bindings read mVm at run
 * time, so the vm may be set or replaced after inflation.
 */
package com.cyrozo.ixrodex.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyrozo.ixrodex.R;
import com.cyrozo.ixrodex.ui.main.stream.PostVM;
import com.ixrodex.AppConfig;
import com.ixrodex.BR;
import com.ixrodex.main.source.meetings.entities.Meeting;

/**
 * Binding for R.layout.stream_post_page, as the binding compiler would write it: the post's text and
 * its networks both ways with the vm, the share row hidden by isHideShare, a network's box shown when
 * the meeting allows it, and the post button calling vm.post().
 */
public class StreamPostPageBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only the photo is found by id; the constructor casts slots 1 to 6 as the other bound
        // views.
        sViewsWithIds.put(R.id.photo, 7);
    }

    @NonNull
    public final ImageView photo;
    private final EditText content;
    private final View shareRow;
    private final CheckBox facebook;
    private final CheckBox twitter;
    private final CheckBox linkedin;

    @Nullable
    protected Meeting mMeeting;
    @Nullable
    protected Boolean mIsHideShare;
    @Nullable
    protected PostVM mVm;
    private long mDirtyFlags = 0;

    public StreamPostPageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private StreamPostPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 local fields: vm.content, vm.selFacebook, vm.selTwitter, vm.selLinkedIn
        super(bindingComponent, root, 4);
        content = (EditText) bindings[1];
        shareRow = (View) bindings[2];
        facebook = (CheckBox) bindings[3];
        twitter = (CheckBox) bindings[4];
        linkedin = (CheckBox) bindings[5];
        photo = (ImageView) bindings[7];
        // Typing pushes the field's text into vm.content; the null checks let the views be used
        // before any vm is set.
        TextViewBindingAdapter.setTextWatcher(content, null, null, null, () -> {
            if (mVm != null) mVm.getContent().set(TextViewBindingAdapter.getTextString(content));
        });
        // Each box writes its checked state to the matching vm field, so the vm holds what the
        // user ticked.
        CompoundButtonBindingAdapter.setListeners(facebook, (box, checked) -> {
            if (mVm != null) mVm.getSelFacebook().set(checked);
        }, null);
        CompoundButtonBindingAdapter.setListeners(twitter, (box, checked) -> {
            if (mVm != null) mVm.getSelTwitter().set(checked);
        }, null);
        CompoundButtonBindingAdapter.setListeners(linkedin, (box, checked) -> {
            if (mVm != null) mVm.getSelLinkedIn().set(checked);
        }, null);
        ((View) bindings[6]).setOnClickListener(v -> {
            // Slot 6 is the post button; a tap with no vm does nothing.
            if (mVm != null) mVm.post();
        });
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static StreamPostPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.stream_post_page, root, attachToRoot);
    }

    @Nullable
    public Meeting getMeeting() {
        return mMeeting;
    }

    @Nullable
    public Boolean getIsHideShare() {
        return mIsHideShare;
    }

    @Nullable
    public PostVM getVm() {
        return mVm;
    }

    public void setMeeting(@Nullable Meeting meeting) {
        mMeeting = meeting;
        changed(BR.meeting);
    }

    public void setIsHideShare(@Nullable Boolean isHideShare) {
        mIsHideShare = isHideShare;
        changed(BR.isHideShare);
    }

    public void setVm(@Nullable PostVM vm) {
        mVm = vm;
        changed(BR.vm);
    }

    private void changed(int variableId) {
        synchronized (this) {
            // One flag serves all variables, so any change makes the next pass redo every view.
            mDirtyFlags = 1;
        }
        notifyPropertyChanged(variableId);
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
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
        if (BR.meeting == variableId) {
            setMeeting((Meeting) variable);
        } else if (BR.isHideShare == variableId) {
            setIsHideShare((Boolean) variable);
        } else if (BR.vm == variableId) {
            setVm((PostVM) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when a registered vm field changes; returning true asks the library to rebind.
        synchronized (this) {
            mDirtyFlags = 1;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before reading, so a change during the pass sets the flag again and gets its
            // own rebind.
            mDirtyFlags = 0;
        }
        PostVM vm = mVm;
        ObservableField<String> vmContent = vm == null ? null : vm.getContent();
        ObservableField<Boolean> vmSelFacebook = vm == null ? null : vm.getSelFacebook();
        ObservableField<Boolean> vmSelTwitter = vm == null ? null : vm.getSelTwitter();
        ObservableField<Boolean> vmSelLinkedIn = vm == null ? null : vm.getSelLinkedIn();
        // Slots 0 to 3 match the four local fields given to the constructor. Registering null when
        // there is no vm drops the old vm's listeners.
        updateRegistration(0, vmContent);
        updateRegistration(1, vmSelFacebook);
        updateRegistration(2, vmSelTwitter);
        updateRegistration(3, vmSelLinkedIn);
        // The binding adapters leave a view alone when its text or checked state is already equal,
        // so a value that came from the view's own listener does not loop back.
        TextViewBindingAdapter.setText(content, vmContent == null ? null : vmContent.get());
        CompoundButtonBindingAdapter.setChecked(facebook, vmSelFacebook != null && safeUnbox(vmSelFacebook.get()));
        CompoundButtonBindingAdapter.setChecked(twitter, vmSelTwitter != null && safeUnbox(vmSelTwitter.get()));
        CompoundButtonBindingAdapter.setChecked(linkedin, vmSelLinkedIn != null && safeUnbox(vmSelLinkedIn.get()));
        // safeUnbox turns null into false, so the share row shows unless isHideShare is true.
        shareRow.setVisibility(safeUnbox(mIsHideShare) ? View.GONE : View.VISIBLE);
        // No meeting or no feed status hides all three boxes.
        Meeting.FeedStatus feed = mMeeting == null ? null : mMeeting.getFeedStatus();
        facebook.setVisibility(feed != null && feed.isFacebook() ? View.VISIBLE : View.GONE);
        // Twitter also needs AppConfig.getHasTwitter: a feed that allows Twitter in a build
        // without it still hides the box.
        twitter.setVisibility(feed != null && feed.isTwitter() && AppConfig.INSTANCE.getHasTwitter() ? View.VISIBLE : View.GONE);
        linkedin.setVisibility(feed != null && feed.isLinkedin() ? View.VISIBLE : View.GONE);
    }
}
