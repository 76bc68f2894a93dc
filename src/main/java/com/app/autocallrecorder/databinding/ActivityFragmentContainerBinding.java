/*
 * Gives typed, final access to the views of one layout: a ConstraintLayout named main, a
 * LinearLayoutCompat toolbar container, a back image view, a title text view, a FrameLayout for
 * content and a container for ads. The static inflate overloads build a new tree with this
 * binding, and the bind overloads wrap an existing one. The overloads without a component argument
 * only add DataBindingUtil.getDefaultComponent() before delegating to the deprecated forms.
 */
package com.app.autocallrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("unchecked")
public abstract class ActivityFragmentContainerBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayoutCompat adsContainer;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final LinearLayoutCompat toolbarContainer;

  /**
   * Parameters follow alphabetical field order, so a subclass must line up each view by position.
   * The fields are assigned only here.
   */
  public ActivityFragmentContainerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayoutCompat adsContainer, AppCompatImageView backButton,
      FrameLayout fragmentContainer, ConstraintLayout main, AppCompatTextView title,
      LinearLayoutCompat toolbarContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adsContainer = adsContainer;
    this.backButton = backButton;
    this.fragmentContainer = fragmentContainer;
    this.main = main;
    this.title = title;
    this.toolbarContainer = toolbarContainer;
  }

  @NonNull
  public static ActivityFragmentContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing attachToRoot true adds the new tree to root. With false, root only lends layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the caller must place getRoot() itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFragmentContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The same integer constant appears in every inflate and bind overload. They must change
    // together or the paths would disagree.
    return ViewDataBinding.<ActivityFragmentContainerBinding>inflateInternal(inflater, 2131558455, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityFragmentContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFragmentContainerBinding>inflateInternal(inflater, 2131558455, null, false, component);
  }

  public static ActivityFragmentContainerBinding bind(@NonNull View view) {
    // Wraps a tree inflated elsewhere, for example by setContentView(int), instead of creating
    // views again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFragmentContainerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The shared bind returns a plain ViewDataBinding, so the result is cast to this type.
    return (ActivityFragmentContainerBinding)bind(component, view, 2131558455);
  }
}
