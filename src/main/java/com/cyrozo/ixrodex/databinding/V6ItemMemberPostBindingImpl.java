/*
 * Binds a member post card to a NewsVm. The card shows the author's name, title and company, the
 * post title, a header with the content type name, a relative post time and an image frame, plus
 * an included footer binding. Both the view model's ObservableField<NewsItem> and the item inside
 * it are observed, so replacing the item, a whole-object change on the item, or setVm each raise a
 * dirty bit and lead to a rebind. executeBindings reads the item in one pass, hides each author
 * line whose text is empty, and shows the image frame only for posts of type "uImage". It then
 * hands the view model to the footer and runs the footer's bindings last. Invalidation, pending
 * checks and the lifecycle owner are forwarded to the footer.
 */
package com.cyrozo.ixrodex.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import cococ.widget.CTextView;
import cococ.widget.utils.CAppTime;

import com.ixrodex.widget.AvatarView;
import com.v6.data.response.NewsItem;
import com.v6.ui.DataBinder;
import com.v6.ui.home.tab0.NewsVm;
import com.v6.ui.news.detail.V6CommentView;
import com.cyrozo.ixrodex.R;

public class V6ItemMemberPostBindingImpl extends V6ItemMemberPostBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout has 16 binding slots. The footer include sits in slot 9 inside the
        // LinearLayout at slot 1, and slots 10 to 15 hold views that have ids but no bound
        // expressions.
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(1
            , new String[] {"v6_news_footer"}
            , new int[] {9}
            , new int[] {R.layout.v6_news_footer});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.head_layout, 10);
        sViewsWithIds.put(com.ixrodex.radius.R.id.author_icon, 11);
        sViewsWithIds.put(R.id.post_time_icon, 12);
        sViewsWithIds.put(R.id.middle, 13);
        sViewsWithIds.put(R.id.progress_bar, 14);
        sViewsWithIds.put(R.id.comments, 15);
    }
    // views
    @NonNull
    private final CardView mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final FrameLayout mboundView7;

    public V6ItemMemberPostBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private V6ItemMemberPostBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields: 0 is the current NewsItem, 1 the
        // ObservableField holding it, and 2 the footer binding, matching the cases in
        // onFieldChange.
        super(bindingComponent, root, 3
            , (CTextView) bindings[5]
            , (AvatarView) bindings[11]
            , (CTextView) bindings[4]
            , (CTextView) bindings[3]
            , (V6CommentView) bindings[15]
            , (CTextView) bindings[8]
            , (V6NewsFooterBinding) bindings[9]
            , (LinearLayout) bindings[10]
            , (CTextView) bindings[2]
            , (ImageView) bindings[13]
            , (CTextView) bindings[6]
            , (ImageView) bindings[12]
            , (ProgressBar) bindings[14]
            );
        this.authorCompany.setTag(null);
        this.authorJobs.setTag(null);
        this.authorName.setTag(null);
        this.content.setTag(null);
        // Links the footer to this binding as its containing binding, so the footer's rebind
        // requests are routed through the card.
        setContainedBinding(this.footer);
        this.header.setTag(null);
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView7 = (FrameLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.postTime.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is a full rebind. Besides refreshing the item fields, it reapplies the
                // footer's fixed settings and the header colour, and passes the view model to the
                // footer again.
                mDirtyFlags = 0x10L;
        }
        // The footer is invalidated as well, because its views are not covered by this binding's
        // flags.
        footer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the footer counts as pending for the card, since executeBindings ends by
        // running the footer.
        if (footer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id of "vm"
        if (71 == variableId) {
            // Other ids return false.
            setVm((NewsVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable NewsVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x8 falls in both the 0x1b mask for the item fields and the 0x18 mask for
            // handing the view model to the footer.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(71);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the footer observes with the same lifecycle owner as the card.
        this.footer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true makes the binding request a rebind. Any other local field id returns
        // false, and nothing happens.
        switch (localFieldId) {
            case 0 :
                return onChangeVmDataGet((NewsItem) object, fieldId);
            case 1 :
                return onChangeVmData((ObservableField<NewsItem>) object, fieldId);
            case 2 :
                return onChangeFooter((V6NewsFooterBinding) object, fieldId);
        }
        return false;
    }
    // field id 0 stands for a change of the whole object
    private boolean onChangeVmDataGet(NewsItem VmDataGet, int fieldId) {
        // Only field id 0 counts; a change reported for a single property of the item returns
        // false and triggers no rebind here.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmData(ObservableField<NewsItem> VmData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFooter(V6NewsFooterBinding Footer, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 lies outside the 0x1b and 0x18 masks, so a footer change alone
                    // re-runs none of the card's view updates.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmDataGetAuthorCompany = null;
        java.lang.String vmDataGetAuthorTitle = null;
        NewsItem vmDataGet = null;
        java.lang.String vmDataGetContentImage = null;
        NewsVm vm = mVm;
        ObservableField<NewsItem> vmData = null;
        java.lang.String vmDataGetAuthorName = null;
        boolean textUtilsIsEmptyVmDataGetAuthorTitle = false;
        boolean vmDataGetTypeUImage = false;
        java.lang.String vmDataGetContentTypeName = null;
        java.lang.String cAppTimeCalculatePassTimeIgnoreTimeZoneVmDataGetDateCreated = null;
        java.lang.String vmDataGetType = null;
        int viewGoneVmDataAuthorName = 0;
        java.lang.String vmDataGetTitle = null;
        int viewGoneVmDataAuthorTitle = 0;
        int viewGoneVmDataAuthorCompany = 0;
        int viewVisibleVmDataTypeUImage = 0;
        java.lang.String vmDataGetDateCreated = null;
        boolean textUtilsIsEmptyVmDataGetAuthorCompany = false;
        boolean textUtilsIsEmptyVmDataGetAuthorName = false;

        // Mask 0x1b combines the item change 0x1, the field replacement 0x2, the view model 0x8
        // and the full rebind 0x10. The footer bit 0x4 is left out.
        if ((dirtyFlags & 0x1bL) != 0) {



                if (vm != null) {
                    // read vm.data
                    vmData = vm.data;
                }
                // Registration is refreshed on every pass, so a new or null view model moves the
                // listener to the current field or drops it. The item inside is then registered
                // the same way under id 0.
                updateRegistration(1, vmData);


                // With a null view model or an empty field, every string stays null. The author
                // lines and the image frame become GONE, and the texts are set to null.
                if (vmData != null) {
                    // read vm.data.get()
                    vmDataGet = vmData.get();
                }
                updateRegistration(0, vmDataGet);


                if (vmDataGet != null) {
                    // read vm.data.get().title
                    vmDataGetTitle = vmDataGet.title;
                    // read vm.data.get().type
                    vmDataGetType = vmDataGet.type;
                    // read vm.data.get().authorTitle
                    vmDataGetAuthorTitle = vmDataGet.authorTitle;
                    // read vm.data.get().contentTypeName
                    vmDataGetContentTypeName = vmDataGet.contentTypeName;
                    // read vm.data.get().authorCompany
                    vmDataGetAuthorCompany = vmDataGet.authorCompany;
                    // read vm.data.get().dateCreated
                    vmDataGetDateCreated = vmDataGet.dateCreated;
                    // read vm.data.get().contentImage
                    vmDataGetContentImage = vmDataGet.contentImage;
                    // read vm.data.get().authorName
                    vmDataGetAuthorName = vmDataGet.authorName;
                }


                // read "uImage".equals(vm.data.get().type)
                vmDataGetTypeUImage = "uImage".equals(vmDataGetType);
                // read TextUtils.isEmpty(vm.data.get().authorTitle)
                textUtilsIsEmptyVmDataGetAuthorTitle = TextUtils.isEmpty(vmDataGetAuthorTitle);
                // read TextUtils.isEmpty(vm.data.get().authorCompany)
                textUtilsIsEmptyVmDataGetAuthorCompany = TextUtils.isEmpty(vmDataGetAuthorCompany);
                // read CAppTime.calculatePassTimeIgnoreTimeZone(vm.data.get().dateCreated)
                cAppTimeCalculatePassTimeIgnoreTimeZoneVmDataGetDateCreated = CAppTime.calculatePassTimeIgnoreTimeZone(vmDataGetDateCreated);
                // read TextUtils.isEmpty(vm.data.get().authorName)
                textUtilsIsEmptyVmDataGetAuthorName = TextUtils.isEmpty(vmDataGetAuthorName);
                // Bits 0x20 to 0x1000 record which side of each test was taken and live only in
                // the local copy of the flags. For example, type "uImage" raises 0x100 and makes
                // the image frame VISIBLE, while any other type, or null, raises 0x80 and hides
                // it.
                if ((dirtyFlags & 0x1bL) != 0) {
                    if (vmDataGetTypeUImage) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                if ((dirtyFlags & 0x1bL) != 0) {
                    if (textUtilsIsEmptyVmDataGetAuthorTitle) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if ((dirtyFlags & 0x1bL) != 0) {
                    if (textUtilsIsEmptyVmDataGetAuthorCompany) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if ((dirtyFlags & 0x1bL) != 0) {
                    if (textUtilsIsEmptyVmDataGetAuthorName) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                // read "uImage".equals(vm.data.get().type) ? View.VISIBLE : View.GONE
                viewVisibleVmDataTypeUImage = ((vmDataGetTypeUImage) ? (View.VISIBLE) : (View.GONE));
                // read TextUtils.isEmpty(vm.data.get().authorTitle) ? View.GONE : View.VISIBLE
                viewGoneVmDataAuthorTitle = ((textUtilsIsEmptyVmDataGetAuthorTitle) ? (View.GONE) : (View.VISIBLE));
                // read TextUtils.isEmpty(vm.data.get().authorCompany) ? View.GONE : View.VISIBLE
                viewGoneVmDataAuthorCompany = ((textUtilsIsEmptyVmDataGetAuthorCompany) ? (View.GONE) : (View.VISIBLE));
                // read TextUtils.isEmpty(vm.data.get().authorName) ? View.GONE : View.VISIBLE
                viewGoneVmDataAuthorName = ((textUtilsIsEmptyVmDataGetAuthorName) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x1bL) != 0) {

            TextViewBindingAdapter.setText(this.authorCompany, vmDataGetAuthorCompany);
            this.authorCompany.setVisibility(viewGoneVmDataAuthorCompany);
            TextViewBindingAdapter.setText(this.authorJobs, vmDataGetAuthorTitle);
            this.authorJobs.setVisibility(viewGoneVmDataAuthorTitle);
            TextViewBindingAdapter.setText(this.authorName, vmDataGetAuthorName);
            this.authorName.setVisibility(viewGoneVmDataAuthorName);
            TextViewBindingAdapter.setText(this.content, vmDataGetTitle);
            TextViewBindingAdapter.setText(this.header, vmDataGetContentTypeName);
            // The photo loader is called even when the frame is GONE, and the image URL may be
            // null.
            this.mboundView7.setVisibility(viewVisibleVmDataTypeUImage);
            DataBinder.loadPhotoWithProgress(this.mboundView7, vmDataGetContentImage);
            TextViewBindingAdapter.setText(this.postTime, cAppTimeCalculatePassTimeIgnoreTimeZoneVmDataGetDateCreated);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Applied only on a full rebind, since these values never depend on the item.
            this.footer.setIsHideSaved(true);
            this.footer.setIsHideShare(true);
            this.footer.setIsHidePlay(true);
            DataBinder.followApiHeaderColor(this.header, true);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // Passed on a view model change or a full rebind; the footer receives the same NewsVm,
            // including null.
            this.footer.setVm(vm);
        }
        // Runs last, so the footer binds with the view model and settings applied earlier in this
        // same pass.
        executeBindingsOn(footer);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
