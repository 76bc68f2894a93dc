/*
 * Holds typed views for the fragment_tools layout, and offers static factories that inflate it or
 * bind to an already inflated tree. The views form five groups, named backupRestore, callInfo,
 * callRecording, mangeCallLogs and voiceRecording. Each group has a ConstraintLayout card, an
 * icon, a next icon and a title. Every group except mangeCallLogs also has a plain View blank
 * space, giving 24 fields. Factories without a component use DataBindingUtil's default component
 * and delegate to the ones taking it. The constructor only stores views that a subclass has
 * already found.
 */
package com.app.autocallrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentToolsBinding extends ViewDataBinding {
  /**
   * Typed as plain View, so only generic View methods such as visibility and layout are available
   * on it.
   */
  @NonNull
  public final View backupRestoreBlankSpace;

  @NonNull
  public final ConstraintLayout backupRestoreCard;

  @NonNull
  public final AppCompatImageView backupRestoreIcon;

  @NonNull
  public final AppCompatImageView backupRestoreNextIcon;

  @NonNull
  public final AppCompatTextView backupRestoreTitle;

  @NonNull
  public final View callInfoBlankSpace;

  @NonNull
  public final ConstraintLayout callInfoCard;

  @NonNull
  public final AppCompatImageView callInfoIcon;

  @NonNull
  public final AppCompatImageView callInfoNextIcon;

  @NonNull
  public final AppCompatTextView callInfoTitle;

  @NonNull
  public final View callRecordingBlankSpace;

  @NonNull
  public final ConstraintLayout callRecordingCard;

  @NonNull
  public final AppCompatImageView callRecordingIcon;

  @NonNull
  public final AppCompatImageView callRecordingNextIcon;

  @NonNull
  public final AppCompatTextView callRecordingTitle;

  /**
   * This group has a card, icon, next icon and title but no blank-space view.
   */
  @NonNull
  public final ConstraintLayout mangeCallLogsCard;

  @NonNull
  public final AppCompatImageView mangeCallLogsIcon;

  @NonNull
  public final AppCompatImageView mangeCallLogsNextIcon;

  @NonNull
  public final AppCompatTextView mangeCallLogsTitle;

  @NonNull
  public final View voiceRecordingBlankSpace;

  @NonNull
  public final ConstraintLayout voiceRecordingCard;

  @NonNull
  public final AppCompatImageView voiceRecordingIcon;

  @NonNull
  public final AppCompatImageView voiceRecordingNextIcon;

  @NonNull
  public final AppCompatTextView voiceRecordingTitle;

  /**
   * All 24 views arrive by position, in this parameter order. Icons and next icons share the type
   * AppCompatImageView, and the titles share AppCompatTextView. A misordered pair in the
   * subclass's call would therefore compile and silently attach the wrong view.
   */
  public FragmentToolsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View backupRestoreBlankSpace, ConstraintLayout backupRestoreCard,
      AppCompatImageView backupRestoreIcon, AppCompatImageView backupRestoreNextIcon,
      AppCompatTextView backupRestoreTitle, View callInfoBlankSpace,
      ConstraintLayout callInfoCard, AppCompatImageView callInfoIcon,
      AppCompatImageView callInfoNextIcon, AppCompatTextView callInfoTitle,
      View callRecordingBlankSpace, ConstraintLayout callRecordingCard,
      AppCompatImageView callRecordingIcon, AppCompatImageView callRecordingNextIcon,
      AppCompatTextView callRecordingTitle, ConstraintLayout mangeCallLogsCard,
      AppCompatImageView mangeCallLogsIcon, AppCompatImageView mangeCallLogsNextIcon,
      AppCompatTextView mangeCallLogsTitle, View voiceRecordingBlankSpace,
      ConstraintLayout voiceRecordingCard, AppCompatImageView voiceRecordingIcon,
      AppCompatImageView voiceRecordingNextIcon, AppCompatTextView voiceRecordingTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backupRestoreBlankSpace = backupRestoreBlankSpace;
    this.backupRestoreCard = backupRestoreCard;
    this.backupRestoreIcon = backupRestoreIcon;
    this.backupRestoreNextIcon = backupRestoreNextIcon;
    this.backupRestoreTitle = backupRestoreTitle;
    this.callInfoBlankSpace = callInfoBlankSpace;
    this.callInfoCard = callInfoCard;
    this.callInfoIcon = callInfoIcon;
    this.callInfoNextIcon = callInfoNextIcon;
    this.callInfoTitle = callInfoTitle;
    this.callRecordingBlankSpace = callRecordingBlankSpace;
    this.callRecordingCard = callRecordingCard;
    this.callRecordingIcon = callRecordingIcon;
    this.callRecordingNextIcon = callRecordingNextIcon;
    this.callRecordingTitle = callRecordingTitle;
    this.mangeCallLogsCard = mangeCallLogsCard;
    this.mangeCallLogsIcon = mangeCallLogsIcon;
    this.mangeCallLogsNextIcon = mangeCallLogsNextIcon;
    this.mangeCallLogsTitle = mangeCallLogsTitle;
    this.voiceRecordingBlankSpace = voiceRecordingBlankSpace;
    this.voiceRecordingCard = voiceRecordingCard;
    this.voiceRecordingIcon = voiceRecordingIcon;
    this.voiceRecordingNextIcon = voiceRecordingNextIcon;
    this.voiceRecordingTitle = voiceRecordingTitle;
  }

  @NonNull
  public static FragmentToolsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent through the two-argument overload; the returned root is detached.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the tree is added to root; with false, root only provides layout
    // parameters.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_tools via inflateInternal. A null component is accepted.
    return ViewDataBinding.<FragmentToolsBinding>inflateInternal(inflater, com.app.autocallrecorder.R.layout.fragment_tools, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to the four-argument form with a null parent and attachToRoot false.
    return ViewDataBinding.<FragmentToolsBinding>inflateInternal(inflater, com.app.autocallrecorder.R.layout.fragment_tools, null, false, component);
  }

  public static FragmentToolsBinding bind(@NonNull View view) {
    // The view must be the root of an already inflated fragment_tools layout.
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentToolsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the fragment_tools layout id selects this binding's class.
    return (FragmentToolsBinding)bind(component, view, com.app.autocallrecorder.R.layout.fragment_tools);
  }
}
