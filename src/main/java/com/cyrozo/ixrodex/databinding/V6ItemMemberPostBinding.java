/*
 * Declares the view handles and the bindable vm of a member-post card, leaving setVm and the
 * actual binding work to a concrete subclass. The constructor only stores the views it is handed,
 * and getVm reads back mVm. bind(View) builds the binding for a view that is already inflated,
 * using the default binding component. The footer is held as its own V6NewsFooterBinding, so the
 * save, share and play buttons are reached through that nested binding rather than through fields
 * here.
 */
package com.cyrozo.ixrodex.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cococ.widget.CTextView;

import com.cyrozo.ixrodex.R;
import com.ixrodex.widget.AvatarView;
import com.v6.ui.home.tab0.NewsVm;
import com.v6.ui.news.detail.V6CommentView;

/** Binding for R.layout.v6_item_member_post: a member post's card, bound to a NewsVm. */
public abstract class V6ItemMemberPostBinding extends ViewDataBinding {
    @NonNull
    public final CTextView authorCompany;
    @NonNull
    public final AvatarView authorIcon;
    @NonNull
    public final CTextView authorJobs;
    @NonNull
    public final CTextView authorName;
    @NonNull
    public final V6CommentView comments;
    @NonNull
    public final CTextView content;
    /**
     * This is a nested binding, not a View, so the footer's hide flags are set on it through its
     * own setters.
     */
    @NonNull
    public final V6NewsFooterBinding footer;
    @NonNull
    public final LinearLayout headLayout;
    @NonNull
    public final CTextView header;
    @NonNull
    public final ImageView middle;
    @NonNull
    public final CTextView postTime;
    @NonNull
    public final ImageView postTimeIcon;
    @NonNull
    public final ProgressBar progressBar;

    /**
     * getVm returns this field unchanged, so it reads null until something assigns a NewsVm.
     */
    @Bindable
    protected NewsVm mVm;

    /**
     * _localFieldCount is the number of observable fields the concrete binding tracks. The views
     * arrive already located and are stored in parameter order.
     */
    protected V6ItemMemberPostBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CTextView authorCompany, AvatarView authorIcon, CTextView authorJobs, CTextView authorName,
            V6CommentView comments, CTextView content, V6NewsFooterBinding footer, LinearLayout headLayout,
            CTextView header, ImageView middle, CTextView postTime, ImageView postTimeIcon, ProgressBar progressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.authorCompany = authorCompany;
        this.authorIcon = authorIcon;
        this.authorJobs = authorJobs;
        this.authorName = authorName;
        this.comments = comments;
        this.content = content;
        this.footer = footer;
        this.headLayout = headLayout;
        this.header = header;
        this.middle = middle;
        this.postTime = postTime;
        this.postTimeIcon = postTimeIcon;
        this.progressBar = progressBar;
    }

    public abstract void setVm(@Nullable NewsVm vm);

    @Nullable
    public NewsVm getVm() {
        return mVm;
    }

    /**
     * DataBindingUtil.getDefaultComponent() returns null when no default component was set, and
     * that null is passed through here.
     */
    public static V6ItemMemberPostBinding bind(@NonNull View view) {
        return (V6ItemMemberPostBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.v6_item_member_post);
    }
}
