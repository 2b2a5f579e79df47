/*
 * Declares typed handles for the attendees screen's views and a slot for its view model, plus
 * static factories that either inflate R.layout.attendees_fragment or bind a view already inflated
 * from it. Each factory without a component argument passes DataBindingUtil's default component to
 * its deprecated counterpart. Those counterparts hand the layout id to ViewDataBinding, which
 * builds the concrete binding. The constructor only stores the views it is given; setVm is left to
 * the concrete class, while getVm reads the shared mVm field.
 */
package com.ixrodex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrodex.R;
import com.ixrodex.attendees.ui.list.AttendeesVM;
import com.ixrodex.widget.CButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class AttendeesFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Guideline attendeesBeginLine;

  @NonNull
  public final CButton attendeesBtnGo;

  @NonNull
  public final CButton attendeesCompaniesSelector;

  @NonNull
  public final RecyclerView attendeesContainer;

  @NonNull
  public final LinearLayout attendeesCoverDescription0;

  @NonNull
  public final TextView attendeesCoverDescription1Text;

  @NonNull
  public final TextView attendeesCoverDescription2Text;

  @NonNull
  public final LinearLayout attendeesCoverDescription3;

  @NonNull
  public final TextView attendeesCoverDescription3Text;

  @NonNull
  public final LinearLayout attendeesCoverLayout;

  @NonNull
  public final TextView attendeesCoverLayout2;

  @NonNull
  public final Guideline attendeesEndLine;

  @NonNull
  public final SmartRefreshLayout attendeesRefreshLayout;

  @NonNull
  public final TextView attendeesSearchDescription;

  @NonNull
  public final EditText attendeesSearchInput;

  @NonNull
  public final LinearLayout attendeesSearchLayout;

  @NonNull
  public final CButton attendeesSelectedButton;

  @NonNull
  public final RadioGroup attendeesSwitchHeader;

  @NonNull
  public final CButton attendeesTagsSelector;

  @NonNull
  public final ImageView btnClearText;

  /**
   * Set only through setVm in AttendeesFragmentBindingImpl, which reads it on every rebind and in
   * the search box listener; it stays null until a model is supplied.
   */
  @Bindable
  protected AttendeesVM mVm;

  /**
   * _localFieldCount is the number of observable slots the concrete binding registers;
   * AttendeesFragmentBindingImpl passes 6, for ids 0 to 5. The views arrive in the order the
   * concrete class casts them from its bindings array, and each is stored in the field of the same
   * name.
   */
  protected AttendeesFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline attendeesBeginLine, CButton attendeesBtnGo, CButton attendeesCompaniesSelector,
      RecyclerView attendeesContainer, LinearLayout attendeesCoverDescription0,
      TextView attendeesCoverDescription1Text, TextView attendeesCoverDescription2Text,
      LinearLayout attendeesCoverDescription3, TextView attendeesCoverDescription3Text,
      LinearLayout attendeesCoverLayout, TextView attendeesCoverLayout2, Guideline attendeesEndLine,
      SmartRefreshLayout attendeesRefreshLayout, TextView attendeesSearchDescription,
      EditText attendeesSearchInput, LinearLayout attendeesSearchLayout,
      CButton attendeesSelectedButton, RadioGroup attendeesSwitchHeader,
      CButton attendeesTagsSelector, ImageView btnClearText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attendeesBeginLine = attendeesBeginLine;
    this.attendeesBtnGo = attendeesBtnGo;
    this.attendeesCompaniesSelector = attendeesCompaniesSelector;
    this.attendeesContainer = attendeesContainer;
    this.attendeesCoverDescription0 = attendeesCoverDescription0;
    this.attendeesCoverDescription1Text = attendeesCoverDescription1Text;
    this.attendeesCoverDescription2Text = attendeesCoverDescription2Text;
    this.attendeesCoverDescription3 = attendeesCoverDescription3;
    this.attendeesCoverDescription3Text = attendeesCoverDescription3Text;
    this.attendeesCoverLayout = attendeesCoverLayout;
    this.attendeesCoverLayout2 = attendeesCoverLayout2;
    this.attendeesEndLine = attendeesEndLine;
    this.attendeesRefreshLayout = attendeesRefreshLayout;
    this.attendeesSearchDescription = attendeesSearchDescription;
    this.attendeesSearchInput = attendeesSearchInput;
    this.attendeesSearchLayout = attendeesSearchLayout;
    this.attendeesSelectedButton = attendeesSelectedButton;
    this.attendeesSwitchHeader = attendeesSwitchHeader;
    this.attendeesTagsSelector = attendeesTagsSelector;
    this.btnClearText = btnClearText;
  }

  /**
   * With a null model every bound expression falls back to null text, index 0 and empty lists, so
   * both selectors end up GONE and the search input gets null text.
   */
  public abstract void setVm(@Nullable AttendeesVM vm);

  @Nullable
  public AttendeesVM getVm() {
    // Returns the last model passed to setVm, or null if none has been set.
    return mVm;
  }

  @NonNull
  public static AttendeesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot has LayoutInflater's meaning: when true, the inflated tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttendeesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id tells the base class which concrete binding to build, and the result is cast
    // to this type.
    return ViewDataBinding.<AttendeesFragmentBinding>inflateInternal(inflater, R.layout.attendees_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static AttendeesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttendeesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null root and attachToRoot false, so the caller must add getRoot() to a container
    // itself.
    return ViewDataBinding.<AttendeesFragmentBinding>inflateInternal(inflater, R.layout.attendees_fragment, null, false, component);
  }

  /**
   * view must be the root of an inflated attendees_fragment layout, because the lookup is keyed by
   * that layout id.
   */
  public static AttendeesFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AttendeesFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (AttendeesFragmentBinding)bind(component, view, R.layout.attendees_fragment);
  }
}
