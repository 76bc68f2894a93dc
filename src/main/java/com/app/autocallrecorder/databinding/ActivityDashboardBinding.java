/*
 * Holds typed, final references to the views of one layout so callers can reach them without
 * findViewById. The views include a ViewPager2, three LinearLayoutCompat items that each pair an
 * image view with a text view, several image buttons, a title, and a container for ads. The static
 * inflate overloads build a new view tree together with its binding, while the bind overloads wrap
 * a view tree that already exists. The overloads without a component argument only add
 * DataBindingUtil.getDefaultComponent() and pass the call on to the deprecated forms, which do the
 * work. A subclass supplies every view once, through the constructor.
 */
package com.app.autocallrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

@SuppressWarnings("unchecked")
public abstract class ActivityDashboardBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayoutCompat adsContainer;

  @NonNull
  public final AppCompatImageView callLogIcon;

  @NonNull
  public final AppCompatTextView callLogText;

  @NonNull
  public final LinearLayoutCompat callLogsItem;

  @NonNull
  public final View divider;

  @NonNull
  public final ViewPager2 fragmentViewPager;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final AppCompatImageView navigationDrawerButton;

  @NonNull
  public final AppCompatImageView premiumButton;

  @NonNull
  public final AppCompatImageView settingIcon;

  @NonNull
  public final LinearLayoutCompat settingItem;

  @NonNull
  public final AppCompatTextView settingText;

  @NonNull
  public final ConstraintLayout tabLayoutContainer;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final LinearLayoutCompat tollsItem;

  @NonNull
  public final AppCompatImageView toolIcon;

  @NonNull
  public final AppCompatTextView toolText;

  @NonNull
  public final ConstraintLayout toolbarContainer;

  /**
   * Parameters come in alphabetical order of field name, not in layout order, so a subclass must
   * match each argument to its field by position. _localFieldCount tells ViewDataBinding how many
   * observed fields to track.
   */
  public ActivityDashboardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayoutCompat adsContainer, AppCompatImageView callLogIcon,
      AppCompatTextView callLogText, LinearLayoutCompat callLogsItem, View divider,
      ViewPager2 fragmentViewPager, ConstraintLayout main, AppCompatImageView navigationDrawerButton,
      AppCompatImageView premiumButton, AppCompatImageView settingIcon,
      LinearLayoutCompat settingItem, AppCompatTextView settingText,
      ConstraintLayout tabLayoutContainer, AppCompatTextView title, LinearLayoutCompat tollsItem,
      AppCompatImageView toolIcon, AppCompatTextView toolText, ConstraintLayout toolbarContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adsContainer = adsContainer;
    this.callLogIcon = callLogIcon;
    this.callLogText = callLogText;
    this.callLogsItem = callLogsItem;
    this.divider = divider;
    this.fragmentViewPager = fragmentViewPager;
    this.main = main;
    this.navigationDrawerButton = navigationDrawerButton;
    this.premiumButton = premiumButton;
    this.settingIcon = settingIcon;
    this.settingItem = settingItem;
    this.settingText = settingText;
    this.tabLayoutContainer = tabLayoutContainer;
    this.title = title;
    this.tollsItem = tollsItem;
    this.toolIcon = toolIcon;
    this.toolText = toolText;
    this.toolbarContainer = toolbarContainer;
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new tree is added to root. With false, root only supplies layout
    // parameters and the caller must add getRoot() itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must place getRoot() itself,
    // for example with setContentView.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate and bind path passes this same integer constant. If it changes here it must
    // change in every overload, or the bind paths would stop matching what inflate creates.
    return ViewDataBinding.<ActivityDashboardBinding>inflateInternal(inflater, 2131558449, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDashboardBinding>inflateInternal(inflater, 2131558449, null, false, component);
  }

  public static ActivityDashboardBinding bind(@NonNull View view) {
    // Wraps a view tree that is already inflated, for example after setContentView(int), instead
    // of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDashboardBinding bind(@NonNull View view, @Nullable Object component) {
    // The shared bind returns a plain ViewDataBinding, so the result is cast to this type.
    return (ActivityDashboardBinding)bind(component, view, 2131558449);
  }
}
