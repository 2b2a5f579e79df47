/*
 * Fills a profile header from one User: the avatar, title, company, a followers caption, and the
 * e-mail and LinkedIn controls whose visibility depends on the user's own flags. setUser stores
 * the user, raises dirty bit 0x1 and requests a rebind; invalidateAll sets bit 0x2, and
 * executeBindings reacts to either through the 0x3 mask. Inside executeBindings, bits from 0x4 up
 * record which side of each test was taken in that pass, and bits 0x80 and 0x800 decide whether
 * the e-mail address and the LinkedIn URL are read at all. Only bit 0x2 reapplies the fixed View
 * Resume label.
 */
package com.cyrozo.ixrodex.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ixrodex.AppConfig;
import com.ixrodex.radius.R;
import com.ixrodex.widget.AvatarView;
import com.v6.ui.DataBinder;
import com.v6.widget.AutoNewLineLayout;
import com.v6.widget.cxButton.RoundRectBtn;
import com.cyrozo.ixrodex.greendao.User;

public class V6IncludeProfileHeaderBindingImpl extends V6IncludeProfileHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Views that have an id but no bound expression take slots 9 to 12, after the tagged views
        // in slots 0 to 8; mapBindings fills 13 slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.username, 9);
        sViewsWithIds.put(com.cyrozo.ixrodex.R.id.btn_block, 10);
        sViewsWithIds.put(com.cyrozo.ixrodex.R.id.btn_show_location, 11);
        sViewsWithIds.put(com.cyrozo.ixrodex.R.id.btn_update_resume, 12);
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final ImageView mboundView2;

    public V6IncludeProfileHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private V6IncludeProfileHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AutoNewLineLayout) bindings[10]
                , (RoundRectBtn) bindings[6]
                , (TextView) bindings[3]
                , (RoundRectBtn) bindings[7]
                , (RoundRectBtn) bindings[11]
                , (RoundRectBtn) bindings[12]
                , (RoundRectBtn) bindings[8]
                , (AvatarView) bindings[1]
                , (TextView) bindings[5]
                , (TextView) bindings[4]
                , (TextView) bindings[9]
        );
        this.btnEmail.setTag(null);
        this.btnFollowers.setTag(null);
        this.btnLinkedin.setTag(null);
        this.btnViewResume.setTag(null);
        // The root layout and the image in slot 2 are held here rather than in the parent type.
        // The image follows the user's LinkedIn condition only.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.userAvatar.setTag(null);
        this.userCompany.setTag(null);
        this.userTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 alone triggers a full pass, because every user-dependent step in
            // executeBindings is gated by the 0x3 mask and the View Resume label by 0x2.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // variable id of "user"
        if (67 == variableId) {
            // Any other id returns false.
            setUser((User) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setUser(@Nullable User User) {
        this.mUser = User;
        synchronized (this) {
            // Only bit 0x1 is raised, so a new user does not reapply the View Resume label.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(67);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userFollowingMe = null;
        User user = mUser;
        java.lang.String btnFollowersText = null;
        java.lang.Boolean userAllowEmail = null;
        java.lang.Boolean userIsLinkedInShown = null;
        boolean safeUnboxUserAllowEmail = false;
        boolean safeUnboxUserIsLinkedInShown = false;
        java.lang.String userCompanyText = null;
        boolean userCompanyNotEmpty = false;
        int userCompanyVisibility = 0;
        java.lang.String userTitle = null;
        boolean userLinkedInURLNotEmpty = false;
        boolean userUseremailNotEmpty = false;
        boolean appConfigHasLinkedIn = false;
        int btnEmailVisibility = 0;
        int btnLinkedinVisibility = 0;
        int mboundView2Visibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {


            // With a null user every read stays null, and the later null checks keep the address
            // and URL reads from failing.
            if (user != null) {
                // read user.followingMe
                userFollowingMe = user.getFollowingMe();
                // read user.company
                userCompanyText = user.getCompany();
                // read user.title
                userTitle = user.getTitle();
                // read user.allowEmail
                userAllowEmail = user.getAllowEmail();
                // read user.isLinkedInShown
                userIsLinkedInShown = user.getIsLinkedInShown();
            }


            btnFollowersText = "Followers: " + userFollowingMe;
            // safeUnbox turns a null Boolean into false, so a user who never set allowEmail or
            // isLinkedInShown is treated as allowing neither.
            safeUnboxUserAllowEmail = ViewDataBinding.safeUnbox(userAllowEmail);
            safeUnboxUserIsLinkedInShown = ViewDataBinding.safeUnbox(userIsLinkedInShown);
            if ((dirtyFlags & 0x3L) != 0) {
                // Bit 0x80, set only when e-mail is allowed, gates the read of the address below;
                // 0x40 marks the other side.
                if (safeUnboxUserAllowEmail) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                // Bit 0x800 likewise gates the LinkedIn URL read below.
                if (safeUnboxUserIsLinkedInShown) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }


            // read !TextUtils.isEmpty(user.company)
            userCompanyNotEmpty = !TextUtils.isEmpty(userCompanyText);
            if ((dirtyFlags & 0x3L) != 0) {
                if (userCompanyNotEmpty) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }


            // read !TextUtils.isEmpty(user.company) ? View.VISIBLE : View.GONE
            userCompanyVisibility = ((userCompanyNotEmpty) ? (View.VISIBLE) : (View.GONE));
        }

        // Example: allowEmail true and isLinkedInShown null raise 0x80 and 0x400, so only the
        // address is read and the URL test stays false. The user is null-checked again because
        // these reads lie outside the first guarded block.
        if ((dirtyFlags & 0x800L) != 0) {
            // read !TextUtils.isEmpty(user.linkedInURL)
            userLinkedInURLNotEmpty = !TextUtils.isEmpty(user != null ? user.getLinkedInURL() : null);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // read !TextUtils.isEmpty(user.useremail)
            userUseremailNotEmpty = !TextUtils.isEmpty(user != null ? user.getUseremail() : null);
        }
        if ((dirtyFlags & 0x3L) != 0) {


            // the e-mail button needs allowEmail and an address
            if (!safeUnboxUserAllowEmail) {
                userUseremailNotEmpty = false;
            }
            // the LinkedIn views need isLinkedInShown and a URL
            if (!safeUnboxUserIsLinkedInShown) {
                userLinkedInURLNotEmpty = false;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (userUseremailNotEmpty) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (userLinkedInURLNotEmpty) {
                    dirtyFlags |= 0x200L | 0x8000L;
                } else {
                    dirtyFlags |= 0x100L | 0x4000L;
                }
            }


            // The e-mail button shows only when allowEmail is true and the address is non-empty.
            // For example, allowEmail true with an empty address leaves it GONE.
            btnEmailVisibility = ((userUseremailNotEmpty) ? (View.VISIBLE) : (View.GONE));
            // The app-wide setting is read only when the user's own condition already holds, so
            // the LinkedIn button needs isLinkedInShown, a non-empty URL and
            // AppConfig.INSTANCE.getHasLinkedIn() all true.
            if (userLinkedInURLNotEmpty) {
                appConfigHasLinkedIn = AppConfig.INSTANCE.getHasLinkedIn();
            } else {
                appConfigHasLinkedIn = false;
            }
            // The slot 2 image depends on the user's condition alone, so it can be VISIBLE while
            // the LinkedIn button stays GONE because the app-wide setting is off.
            mboundView2Visibility = ((userLinkedInURLNotEmpty) ? (View.VISIBLE) : (View.GONE));
            if ((dirtyFlags & 0x3L) != 0) {
                if (appConfigHasLinkedIn) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
            btnLinkedinVisibility = ((appConfigHasLinkedIn) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.btnEmail.setVisibility(btnEmailVisibility);
            TextViewBindingAdapter.setText(this.btnFollowers, btnFollowersText);
            this.btnLinkedin.setVisibility(btnLinkedinVisibility);
            this.mboundView2.setVisibility(mboundView2Visibility);
            // The avatar helper receives the user even when it is null.
            DataBinder.userImage(this.userAvatar, user);
            DataBinder.setTextOrGone(this.userCompany, userCompanyText);
            // Called after setTextOrGone, so the company view ends up VISIBLE for non-empty text
            // and GONE otherwise, whatever the helper set.
            this.userCompany.setVisibility(userCompanyVisibility);
            DataBinder.setTextOrGone(this.userTitle, userTitle);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Runs only on a full rebind, from the constructor's invalidateAll or a later
            // invalidateAll call.
            this.btnViewResume.name("View Resume");
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
