/*
 * Binds one row layout, made of an image, a text view, a check box and an inner ConstraintLayout,
 * to typed fields. inflate creates the row from R.layout.a and passes its root to bind. bind looks
 * up each child by id and builds the binding, or throws if any child is absent. getRoot then
 * returns the row's root ConstraintLayout.
 */
package com.application.appsrc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.application.appsrc.R;

public final class LanguageItemLayoutBinding implements ViewBinding {
   @NonNull
   public final ConstraintLayout rootView;

   @NonNull
   public final AppCompatImageView imageView;

   @NonNull
   public final AppCompatTextView textView;

   @NonNull
   public final AppCompatCheckBox checkBox;

   @NonNull
   public final ConstraintLayout itemLayout;

   /** The row's highlighted area: the same view as itemLayout. */
   @NonNull
   public final ConstraintLayout contentLayout;

   /**
    * Expects every view to be non-null; bind is the path that guarantees it.
    */
   public LanguageItemLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView imageView, @NonNull AppCompatTextView textView, @NonNull AppCompatCheckBox checkBox, @NonNull ConstraintLayout itemLayout) {
      this.rootView = rootView;
      this.imageView = imageView;
      this.textView = textView;
      this.checkBox = checkBox;
      this.itemLayout = itemLayout;
      this.contentLayout = itemLayout;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static LanguageItemLayoutBinding bind(@NonNull View rootView) {
      // The body of this method is generated in a way you would not otherwise write.
      // This is done to optimize the compiled bytecode for size and performance.
      int id;
      // Each id is assigned before its lookup, in the order c, d, f, h, so breaking out leaves id
      // holding the first child that was not found, and that id's resource name goes into the
      // exception.
      missingId: {
         id = R.id.c;
         AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
         if (imageView == null) {
            break missingId;
         }

         id = R.id.d;
         AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
         if (textView == null) {
            break missingId;
         }

         id = R.id.f;
         AppCompatCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
         if (checkBox == null) {
            break missingId;
         }

         id = R.id.h;
         ConstraintLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
         if (itemLayout == null) {
            break missingId;
         }

         // The cast throws ClassCastException if the given root is not a ConstraintLayout.
         return new LanguageItemLayoutBinding((ConstraintLayout) rootView, imageView, textView, checkBox, itemLayout);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   /**
    * Inflates without attaching and then adds the view itself, because inflating with attach set
    * to true would return the parent rather than the row; parent must be non-null when
    * attachToParent is true.
    */
   @NonNull
   public static LanguageItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.a, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }
}
