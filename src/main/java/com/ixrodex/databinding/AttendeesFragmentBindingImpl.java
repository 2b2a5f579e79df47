/*
 * Connects an AttendeesVM's LiveData fields to the attendees screen. The search box text is bound
 * both ways to the keywords value, and the company and tag selector buttons take their label,
 * visibility and font color from the lists and the selected indices. Each LiveData change or setVm
 * call sets a bit in mDirtyFlags under the object lock and requests a rebind. executeBindings then
 * takes and clears those bits, re-reads only the values whose masks match, re-registers observers
 * on the current LiveData objects and pushes the results into the views. A selector is shown only
 * when its list has two or more entries and the attendee list is not empty.
 */
package com.ixrodex.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrodex.BR;
import com.ixrodex.R;

public class AttendeesFragmentBindingImpl extends AttendeesFragmentBinding  {

    /**
     * There are no included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots 0 to 3 are not listed; the
        // private constructor's casts show they hold the root ConstraintLayout, the search input
        // and the company and tag selectors.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.attendees_begin_line, 4);
        sViewsWithIds.put(R.id.attendees_end_line, 5);
        sViewsWithIds.put(R.id.attendees_switch_header, 6);
        sViewsWithIds.put(R.id.attendees_search_description, 7);
        sViewsWithIds.put(R.id.attendees_search_layout, 8);
        sViewsWithIds.put(R.id.btn_clear_text, 9);
        sViewsWithIds.put(R.id.attendees_btn_go, 10);
        sViewsWithIds.put(R.id.attendees_refresh_layout, 11);
        sViewsWithIds.put(R.id.attendees_container, 12);
        sViewsWithIds.put(R.id.attendees_selected_button, 13);
        sViewsWithIds.put(R.id.attendees_cover_layout, 14);
        sViewsWithIds.put(R.id.attendees_cover_description0, 15);
        sViewsWithIds.put(R.id.attendees_cover_description1_text, 16);
        sViewsWithIds.put(R.id.attendees_cover_description2_text, 17);
        sViewsWithIds.put(R.id.attendees_cover_description3, 18);
        sViewsWithIds.put(R.id.attendees_cover_description3_text, 19);
        sViewsWithIds.put(R.id.attendees_cover_layout2, 20);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener attendeesSearchInputandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the search input's text changes. If the model or its mKeywords LiveData is
        // null, the typed text goes nowhere and only the EditText holds it.
        @Override
        public void onChange() {
            // Inverse of vm.mKeywords.value
            //         is vm.mKeywords.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(attendeesSearchInput);
            // localize variables for thread safety
            // vm.mKeywords
            androidx.lifecycle.MutableLiveData<java.lang.String> vmMKeywords = null;
            // vm
            com.ixrodex.attendees.ui.list.AttendeesVM vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = false;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {




                // The model is read fresh on each change, so a model swapped in with setVm
                // receives input without this listener being re-created.
                vmMKeywords = vm.getMKeywords();

                boolean vmMKeywordsJavaLangObjectNull = false;
                vmMKeywordsJavaLangObjectNull = (vmMKeywords) != (null);
                if (vmMKeywordsJavaLangObjectNull) {




                    // This runs on the main thread, as LiveData.setValue requires. Once
                    // executeBindings has registered slot 4, the write comes back through
                    // onChangeVmMKeywords as bit 0x10, and the value is then set on this same
                    // EditText.
                    vmMKeywords.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    // flag 0x1: vm.mSelectedCompanyIndex, 0x2: vm.mSelectedTagIndex, 0x4: vm.mTags,
    // 0x8: vm.mAttendees, 0x10: vm.mKeywords, 0x20: vm.mCompanies, 0x40: vm, 0x80: null
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AttendeesFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 21-entry array, one entry per view, indexed 0 to 20.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private AttendeesFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of LiveData slots (local ids 0 to 5) used by onFieldChange and
        // updateLiveDataRegistration. The casts follow the superclass parameter order, so
        // bindings[2] is the company selector and bindings[3] the tag selector.
        super(bindingComponent, root, 6
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (com.ixrodex.widget.CButton) bindings[10]
            , (com.ixrodex.widget.CButton) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[20]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.EditText) bindings[1]
            , (android.widget.LinearLayout) bindings[8]
            , (com.ixrodex.widget.CButton) bindings[13]
            , (android.widget.RadioGroup) bindings[6]
            , (com.ixrodex.widget.CButton) bindings[3]
            , (android.widget.ImageView) bindings[9]
            );
        this.attendeesCompaniesSelector.setTag(null);
        this.attendeesSearchInput.setTag(null);
        this.attendeesTagsSelector.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Associates this binding with root so the binding can later be found from the view.
        setRootTag(root);
        // Replaces the all-ones starting value with 0x80 and schedules the first full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 alone forces a full refresh because every mask tested in executeBindings
                // includes it, except 0x500, whose bits are set during the same pass. It also
                // selects the one-time text watcher setup.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the 0x80 set at construction, means executeBindings still has
            // work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((com.ixrodex.attendees.ui.list.AttendeesVM) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setVm(@Nullable com.ixrodex.attendees.ui.list.AttendeesVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x40 is in every view-updating mask, so a new model causes all six LiveData fields
            // to be re-read and their observers to move to the new model's objects.
            mDirtyFlags |= 0x40L;
        }
        // Lets anything observing this binding's vm property see the change before the views are
        // rebound.
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmMSelectedCompanyIndex((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeVmMSelectedTagIndex((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeVmMTags((androidx.lifecycle.MutableLiveData<java.util.ArrayList<java.lang.String>>) object, fieldId);
            case 3 :
                return onChangeVmMAttendees((androidx.lifecycle.MutableLiveData<java.util.ArrayList<com.ixrodex.attendees.source.entities.AttendeeEntity>>) object, fieldId);
            case 4 :
                return onChangeVmMKeywords((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeVmMCompanies((androidx.lifecycle.MutableLiveData<java.util.ArrayList<java.lang.String>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmMSelectedCompanyIndex(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmMSelectedCompanyIndex, int fieldId) {
        // Only a whole-object change (BR._all) marks the index dirty. Any other field id is
        // ignored and reported as no change, and the five handlers below follow the same rule.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMSelectedTagIndex(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmMSelectedTagIndex, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMTags(androidx.lifecycle.MutableLiveData<java.util.ArrayList<java.lang.String>> VmMTags, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMAttendees(androidx.lifecycle.MutableLiveData<java.util.ArrayList<com.ixrodex.attendees.source.entities.AttendeeEntity>> VmMAttendees, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // 0x8 is part of both visibility masks, 0xcc and 0xe8, so an attendee list
                    // change re-checks whether either selector should show.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMKeywords(androidx.lifecycle.MutableLiveData<java.lang.String> VmMKeywords, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMCompanies(androidx.lifecycle.MutableLiveData<java.util.ArrayList<java.lang.String>> VmMCompanies, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are taken and cleared under the lock, so a change that arrives during this
            // pass sets fresh bits and triggers another rebind instead of being wiped at the end.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once. A null model leaves every LiveData and value below null, so the
        // labels become null, the colors font_normal and both selectors GONE.
        com.ixrodex.attendees.ui.list.AttendeesVM vm = mVm;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> vmMSelectedCompanyIndex = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> vmMSelectedTagIndex = null;
        androidx.lifecycle.MutableLiveData<java.util.ArrayList<java.lang.String>> vmMTags = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmMKeywords = null;
        androidx.lifecycle.MutableLiveData<java.util.ArrayList<java.lang.String>> vmMCompanies = null;
        androidx.lifecycle.MutableLiveData<java.util.ArrayList<com.ixrodex.attendees.source.entities.AttendeeEntity>> vmMAttendees = null;
        java.lang.Integer vmMSelectedCompanyIndexValue = null;
        java.lang.Integer vmMSelectedTagIndexValue = null;
        java.util.ArrayList<java.lang.String> vmMTagsValue = null;
        java.util.ArrayList<java.lang.String> vmMCompaniesValue = null;
        java.util.ArrayList<com.ixrodex.attendees.source.entities.AttendeeEntity> vmMAttendeesValue = null;
        int safeUnboxVmMSelectedCompanyIndexValue = 0;
        int safeUnboxVmMSelectedTagIndexValue = 0;
        boolean vmMSelectedCompanyIndexIsZero = false;
        boolean vmMSelectedTagIndexIsZero = false;
        int companiesSelectorFontColor = 0;
        int tagsSelectorFontColor = 0;
        boolean vmMTagsSizeAtMostOne = false;
        boolean vmMCompaniesSizeAtMostOne = false;
        boolean vmMAttendeesSizeIsZero = false;
        boolean tagsSelectorHidden = false;
        boolean companiesSelectorHidden = false;
        int tagsSelectorVisibility = 0;
        int companiesSelectorVisibility = 0;
        java.lang.String vmMTagsValueVmMSelectedTagIndexValue = null;
        java.lang.String vmMCompaniesValueVmMSelectedCompanyIndexValue = null;
        java.lang.String vmMKeywordsValue = null;

        // 0xff covers the six LiveData bits plus vm and full refresh. The attendee read further
        // down sits outside this block because it depends on bits set inside it.
        if ((dirtyFlags & 0xffL) != 0) {


            // 0xe1: the company index is read when it changes and also when the companies list
            // changes, because the label needs the current index; a new vm or a full refresh reads
            // it too.
            if ((dirtyFlags & 0xe1L) != 0) {

                    if (vm != null) {
                        // read vm.mSelectedCompanyIndex
                        vmMSelectedCompanyIndex = vm.getMSelectedCompanyIndex();
                    }
                // Moves the slot 0 observer to whichever LiveData the model now holds, or drops it
                // when that is null, so later index changes reach onChangeVmMSelectedCompanyIndex.
                updateLiveDataRegistration(0, vmMSelectedCompanyIndex);


                if (vmMSelectedCompanyIndex != null) {
                    // read vm.mSelectedCompanyIndex.value
                    vmMSelectedCompanyIndexValue = vmMSelectedCompanyIndex.getValue();
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.mSelectedCompanyIndex.value)
                    safeUnboxVmMSelectedCompanyIndexValue = androidx.databinding.ViewDataBinding.safeUnbox(vmMSelectedCompanyIndexValue);
                // safeUnbox turns a null index into 0. Index 0 picks R.color.font_normal and any
                // other index picks R.color.theme_color_1st; for example, index 2 gives
                // theme_color_1st. A companies-only change (0x20) skips this step.
                if((dirtyFlags & 0xc1L) != 0) {
                    // read (androidx.databinding.ViewDataBinding.safeUnbox(vm.mSelectedCompanyIndex.value)) == (0)
                    vmMSelectedCompanyIndexIsZero = (safeUnboxVmMSelectedCompanyIndexValue) == (0);
                    if(vmMSelectedCompanyIndexIsZero) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }


                    // read (androidx.databinding.ViewDataBinding.safeUnbox(vm.mSelectedCompanyIndex.value)) == (0) ? androidx.databinding.ViewDataBinding.getColorFromResource(attendeesCompaniesSelector, R.color.font_normal) : androidx.databinding.ViewDataBinding.getColorFromResource(attendeesCompaniesSelector, R.color.theme_color_1st)
                    companiesSelectorFontColor = ((vmMSelectedCompanyIndexIsZero) ? (androidx.databinding.ViewDataBinding.getColorFromResource(attendeesCompaniesSelector, R.color.font_normal)) : (androidx.databinding.ViewDataBinding.getColorFromResource(attendeesCompaniesSelector, R.color.theme_color_1st)));
                }
            }
            // 0xc6 is the tag version of the block above: the index is re-read when the tags list
            // changes, so the label uses the current position.
            if ((dirtyFlags & 0xc6L) != 0) {

                    if (vm != null) {
                        // read vm.mSelectedTagIndex
                        vmMSelectedTagIndex = vm.getMSelectedTagIndex();
                    }
                updateLiveDataRegistration(1, vmMSelectedTagIndex);


                if (vmMSelectedTagIndex != null) {
                    // read vm.mSelectedTagIndex.value
                    vmMSelectedTagIndexValue = vmMSelectedTagIndex.getValue();
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.mSelectedTagIndex.value)
                    safeUnboxVmMSelectedTagIndexValue = androidx.databinding.ViewDataBinding.safeUnbox(vmMSelectedTagIndexValue);
                if((dirtyFlags & 0xc2L) != 0) {
                    // read (androidx.databinding.ViewDataBinding.safeUnbox(vm.mSelectedTagIndex.value)) == (0)
                    vmMSelectedTagIndexIsZero = (safeUnboxVmMSelectedTagIndexValue) == (0);
                    if(vmMSelectedTagIndexIsZero) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }


                    // read (androidx.databinding.ViewDataBinding.safeUnbox(vm.mSelectedTagIndex.value)) == (0) ? androidx.databinding.ViewDataBinding.getColorFromResource(attendeesTagsSelector, R.color.font_normal) : androidx.databinding.ViewDataBinding.getColorFromResource(attendeesTagsSelector, R.color.theme_color_1st)
                    tagsSelectorFontColor = ((vmMSelectedTagIndexIsZero) ? (androidx.databinding.ViewDataBinding.getColorFromResource(attendeesTagsSelector, R.color.font_normal)) : (androidx.databinding.ViewDataBinding.getColorFromResource(attendeesTagsSelector, R.color.theme_color_1st)));
                }
            }
            // 0xce: the tags list is also re-read when attendees change (0x8), because the
            // visibility step needs its size.
            if ((dirtyFlags & 0xceL) != 0) {

                    if (vm != null) {
                        // read vm.mTags
                        vmMTags = vm.getMTags();
                    }
                updateLiveDataRegistration(2, vmMTags);


                if (vmMTags != null) {
                    // read vm.mTags.value
                    vmMTagsValue = vmMTags.getValue();
                }


                if((dirtyFlags & 0xccL) != 0) {
                        // read (vm.mTags.value.size()) <= (1)
                        vmMTagsSizeAtMostOne = ((vmMTagsValue != null) ? (vmMTagsValue.size()) : (0)) <= (1);
                    if(vmMTagsSizeAtMostOne) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                // For example, tags ["All","Design","Ops"] with tag index 1 give the label
                // "Design".
                if((dirtyFlags & 0xc6L) != 0) {
                    if(vmMTagsValue != null) {
                        // read vm.mTags.value[vm.mSelectedTagIndex.value]
                        vmMTagsValueVmMSelectedTagIndexValue = getFromList(vmMTagsValue, safeUnboxVmMSelectedTagIndexValue);
                    }
                }
            }
            // The keywords are read on their own change, on a new vm or on a full refresh.
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (vm != null) {
                        // read vm.mKeywords
                        vmMKeywords = vm.getMKeywords();
                    }
                // Slot 4 is the LiveData that the inverse listener writes to.
                updateLiveDataRegistration(4, vmMKeywords);


                if (vmMKeywords != null) {
                    // read vm.mKeywords.value
                    vmMKeywordsValue = vmMKeywords.getValue();
                }
            }
            // 0xe9: the companies list is re-read when the company index changes (for the label)
            // or the attendees change (for visibility), as well as on its own change.
            if ((dirtyFlags & 0xe9L) != 0) {

                    if (vm != null) {
                        // read vm.mCompanies
                        vmMCompanies = vm.getMCompanies();
                    }
                updateLiveDataRegistration(5, vmMCompanies);


                if (vmMCompanies != null) {
                    // read vm.mCompanies.value
                    vmMCompaniesValue = vmMCompanies.getValue();
                }


                if((dirtyFlags & 0xe1L) != 0) {
                    if(vmMCompaniesValue != null) {
                        // read vm.mCompanies.value[vm.mSelectedCompanyIndex.value]
                        vmMCompaniesValueVmMSelectedCompanyIndexValue = getFromList(vmMCompaniesValue, safeUnboxVmMSelectedCompanyIndexValue);
                    }
                }
                // This mirrors the tags size check: at most one company sets 0x800, and two or
                // more set 0x400.
                if((dirtyFlags & 0xe8L) != 0) {
                        // read (vm.mCompanies.value.size()) <= (1)
                        vmMCompaniesSizeAtMostOne = ((vmMCompaniesValue != null) ? (vmMCompaniesValue.size()) : (0)) <= (1);
                    if(vmMCompaniesSizeAtMostOne) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
            }
        }
        // vm.mAttendees is only needed when a selector would otherwise be shown
        if ((dirtyFlags & 0x500L) != 0) {

                // The 0x500 test passes only when 0x100 or 0x400 was set above, that is, when at
                // least one list has two or more entries. Otherwise vmMAttendeesSizeIsZero stays
                // false, and the visibility steps below never read it.
                if (vm != null) {
                    // read vm.mAttendees
                    vmMAttendees = vm.getMAttendees();
                }
            // Slot 3 is registered here, so later attendee list changes set 0x8 and re-run both
            // size checks and both visibility steps.
            updateLiveDataRegistration(3, vmMAttendees);


            if (vmMAttendees != null) {
                // read vm.mAttendees.value
                vmMAttendeesValue = vmMAttendees.getValue();
            }


                // read (vm.mAttendees.value.size()) == (0)
                vmMAttendeesSizeIsZero = ((vmMAttendeesValue != null) ? (vmMAttendeesValue.size()) : (0)) == (0);
        }
        if ((dirtyFlags & 0xccL) != 0) {
            // For example, tags ["All","Design"] with no attendees give false from the size check,
            // so the attendee count decides, and 0 attendees make the selector hidden (GONE). With
            // 3 attendees it is VISIBLE, and a single tag hides it regardless of attendees.
            tagsSelectorHidden = vmMTagsSizeAtMostOne ? true : vmMAttendeesSizeIsZero;
            if(tagsSelectorHidden) {
                    dirtyFlags |= 0x80000L;
            }
            else {
                    dirtyFlags |= 0x40000L;
            }


            // read ((vm.mTags.value.size()) <= (1)) || ((vm.mAttendees.value.size()) == (0)) ? View.GONE : View.VISIBLE
            tagsSelectorVisibility = ((tagsSelectorHidden) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0xe8L) != 0) {
            // Same rule as for tags, using the companies size and the same attendee count.
            companiesSelectorHidden = vmMCompaniesSizeAtMostOne ? true : vmMAttendeesSizeIsZero;
            if(companiesSelectorHidden) {
                    dirtyFlags |= 0x20000L;
            }
            else {
                    dirtyFlags |= 0x10000L;
            }


            // read ((vm.mCompanies.value.size()) <= (1)) || ((vm.mAttendees.value.size()) == (0)) ? View.GONE : View.VISIBLE
            companiesSelectorVisibility = ((companiesSelectorHidden) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0xe1L) != 0) {

            // Sets the company entry at the selected index as the label; if the companies list is
            // null, the label stays null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.attendeesCompaniesSelector, vmMCompaniesValueVmMSelectedCompanyIndexValue);
        }
        if ((dirtyFlags & 0xe8L) != 0) {

            // Runs on companies, attendees, vm or full refresh changes, but not on an index change
            // alone.
            this.attendeesCompaniesSelector.setVisibility(companiesSelectorVisibility);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            // Receives the color computed above only under 0xc1 (index, vm or full refresh), the
            // same mask that computed it.
            this.attendeesCompaniesSelector.setMFontColor(companiesSelectorFontColor);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            // Also echoes back text the user just typed, after the inverse listener has stored it
            // in mKeywords.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.attendeesSearchInput, vmMKeywordsValue);
        }
        if ((dirtyFlags & 0x80L) != 0) {

            // Only a full refresh (construction or invalidateAll) attaches the watcher that
            // carries the inverse listener; setVm sets 0x40, not 0x80, so it does not attach it
            // again.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.attendeesSearchInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, attendeesSearchInputandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xc6L) != 0) {

            // The tag label follows tags, tag index, vm or full refresh changes.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.attendeesTagsSelector, vmMTagsValueVmMSelectedTagIndexValue);
        }
        if ((dirtyFlags & 0xccL) != 0) {

            // The tag visibility follows tags, attendees, vm or full refresh changes.
            this.attendeesTagsSelector.setVisibility(tagsSelectorVisibility);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            // The tag color follows only the tag index, vm or full refresh, matching the mask
            // under which it was computed.
            this.attendeesTagsSelector.setMFontColor(tagsSelectorFontColor);
        }
    }
}
