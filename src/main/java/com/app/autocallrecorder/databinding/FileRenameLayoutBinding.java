/*
 * Exposes the four controls of the file_rename_layout layout: a title, a file name edit box, a
 * save control and a cancel control. It also has static factories that inflate the layout or bind
 * to an existing view. Overloads without a component fall back to DataBindingUtil's default
 * component and delegate to the ones that accept one. The constructor only stores views that a
 * subclass has already located.
 */
package com.app.autocallrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class FileRenameLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView cancelButton;

  @NonNull
  public final AppCompatEditText fileNameEditBox;

  @NonNull
  public final AppCompatTextView saveButton;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Arguments are matched by position. saveButton and title are both AppCompatTextView, so
   * exchanging them would compile yet swap the views.
   */
  public FileRenameLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView cancelButton, AppCompatEditText fileNameEditBox,
      AppCompatTextView saveButton, AppCompatTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.fileNameEditBox = fileNameEditBox;
    this.saveButton = saveButton;
    this.title = title;
  }

  @NonNull
  public static FileRenameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached to any ViewGroup.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FileRenameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated tree to root; false uses root only for layout
    // parameters.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FileRenameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates file_rename_layout through inflateInternal; component may be null.
    return ViewDataBinding.<FileRenameLayoutBinding>inflateInternal(inflater, com.app.autocallrecorder.R.layout.file_rename_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FileRenameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FileRenameLayoutBinding>inflateInternal(inflater, com.app.autocallrecorder.R.layout.file_rename_layout, null, false, component);
  }

  public static FileRenameLayoutBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FileRenameLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated file_rename_layout for the cast to the binding's
    // class to hold.
    return (FileRenameLayoutBinding)bind(component, view, com.app.autocallrecorder.R.layout.file_rename_layout);
  }
}
