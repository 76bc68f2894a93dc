/*
 * Gives typed, final access to the views of one layout: a Toolbar, a title TextView, a TabLayout
 * inside a LinearLayout, a ViewPager2 and a container for ads. The static inflate overloads build
 * a new view tree with this binding, and the bind overloads wrap a tree that already exists. The
 * overloads without a component argument pass DataBindingUtil.getDefaultComponent() on to the
 * deprecated forms, which do the work.
 */
package com.app.autocallrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

@SuppressWarnings("unchecked")
public abstract class ActivityDataBackupBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayoutCompat adsContainer;

  @NonNull
  public final TextView appTitle;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final LinearLayout tabLayoutContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Arguments are in alphabetical order of field name, so a subclass must pass each view at the
   * matching position. The fields are set only here.
   */
  public ActivityDataBackupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayoutCompat adsContainer, TextView appTitle, TabLayout tabLayout,
      LinearLayout tabLayoutContainer, Toolbar toolbar, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adsContainer = adsContainer;
    this.appTitle = appTitle;
    this.tabLayout = tabLayout;
    this.tabLayoutContainer = tabLayoutContainer;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityDataBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters, and the caller must add
    // getRoot() itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDataBackupBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the caller decides where the root view goes.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDataBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Uses the same integer constant as the other overloads. They must stay equal so that every
    // path works with the same layout.
    return ViewDataBinding.<ActivityDataBackupBinding>inflateInternal(inflater, 2131558450, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityDataBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDataBackupBinding>inflateInternal(inflater, 2131558450, null, false, component);
  }

  public static ActivityDataBackupBinding bind(@NonNull View view) {
    // Use this when the tree already exists, for example after setContentView(int), to wrap it
    // without inflating again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDataBackupBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the shared bind returns a plain ViewDataBinding.
    return (ActivityDataBackupBinding)bind(component, view, 2131558450);
  }
}
