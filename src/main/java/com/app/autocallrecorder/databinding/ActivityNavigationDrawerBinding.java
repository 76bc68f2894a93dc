/*
 * Holds typed references to the views of the activity_navigation_drawer layout, and offers static
 * factories that either inflate that layout or attach to a view that is already inflated. The
 * inflate and bind overloads that take no component fetch DataBindingUtil's default component.
 * They then delegate to the overloads that do take one, which pass the layout resource to
 * ViewDataBinding.inflateInternal or bind. The constructor receives views already located by a
 * subclass and only stores them, so every field is fixed once construction ends. No binding
 * variables are declared, so the object acts purely as a view holder.
 */
package com.app.autocallrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityNavigationDrawerBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView aboutUsButton;

  @NonNull
  public final LinearLayoutCompat adsContainer;

  @NonNull
  public final RelativeLayout changeLanguageButton;

  @NonNull
  public final AppCompatTextView feedbackAppButton;

  /**
   * Filled from slot 0 of the subclass's bindings array, which is the layout's root view, rather
   * than from an id lookup.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final RelativeLayout moreAppButton;

  @NonNull
  public final AppCompatTextView moreAppText;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final ConstraintLayout premiumCardButton;

  @NonNull
  public final AppCompatImageView premiumIcon;

  @NonNull
  public final LinearLayoutCompat premiumItemContainer;

  @NonNull
  public final AppCompatTextView privacyPolicyButton;

  @NonNull
  public final AppCompatTextView rateAppButton;

  @NonNull
  public final AppCompatTextView revokeConsent;

  @NonNull
  public final AppCompatTextView selectedLang;

  @NonNull
  public final AppCompatTextView shareAppButton;

  @NonNull
  public final Toolbar toolBar;

  /**
   * Views arrive by position, so this parameter order must match the order the subclass passes its
   * casts in. Many of them share the type AppCompatTextView, so a swapped pair would still compile
   * but would wire the wrong view to a field. _localFieldCount is given to ViewDataBinding as the
   * number of observed fields; the subclass passes 0.
   */
  public ActivityNavigationDrawerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView aboutUsButton, LinearLayoutCompat adsContainer,
      RelativeLayout changeLanguageButton, AppCompatTextView feedbackAppButton,
      ConstraintLayout main, RelativeLayout moreAppButton, AppCompatTextView moreAppText,
      NestedScrollView nestedScrollView, ConstraintLayout premiumCardButton,
      AppCompatImageView premiumIcon, LinearLayoutCompat premiumItemContainer,
      AppCompatTextView privacyPolicyButton, AppCompatTextView rateAppButton,
      AppCompatTextView revokeConsent, AppCompatTextView selectedLang,
      AppCompatTextView shareAppButton, Toolbar toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutUsButton = aboutUsButton;
    this.adsContainer = adsContainer;
    this.changeLanguageButton = changeLanguageButton;
    this.feedbackAppButton = feedbackAppButton;
    this.main = main;
    this.moreAppButton = moreAppButton;
    this.moreAppText = moreAppText;
    this.nestedScrollView = nestedScrollView;
    this.premiumCardButton = premiumCardButton;
    this.premiumIcon = premiumIcon;
    this.premiumItemContainer = premiumItemContainer;
    this.privacyPolicyButton = privacyPolicyButton;
    this.rateAppButton = rateAppButton;
    this.revokeConsent = revokeConsent;
    this.selectedLang = selectedLang;
    this.shareAppButton = shareAppButton;
    this.toolBar = toolBar;
  }

  @NonNull
  public static ActivityNavigationDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the view tree without a parent, through the two-argument overload, so the returned
    // root is not attached anywhere yet.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityNavigationDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated tree is added to root. When it is false, root only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNavigationDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_navigation_drawer and returns the binding registered for
    // that layout. A null component is allowed.
    return ViewDataBinding.<ActivityNavigationDrawerBinding>inflateInternal(inflater, com.app.autocallrecorder.R.layout.activity_navigation_drawer, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityNavigationDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument overload with no parent and attachToRoot false.
    return ViewDataBinding.<ActivityNavigationDrawerBinding>inflateInternal(inflater, com.app.autocallrecorder.R.layout.activity_navigation_drawer, null, false, component);
  }

  public static ActivityNavigationDrawerBinding bind(@NonNull View view) {
    // The view must be the root of an already inflated activity_navigation_drawer layout.
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNavigationDrawerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind returns the base type. The cast holds because the layout id passed here
    // selects this binding's class.
    return (ActivityNavigationDrawerBinding)bind(component, view, com.app.autocallrecorder.R.layout.activity_navigation_drawer);
  }
}
