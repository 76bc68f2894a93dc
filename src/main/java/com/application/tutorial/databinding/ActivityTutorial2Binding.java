/*
 * Holds typed references to the root LinearLayout of the second tutorial page and its required
 * back and next buttons. inflate builds the view tree and passes it to bind, which looks up each
 * button by id in turn. If a button is absent, bind throws instead of returning, so any binding
 * that is created holds two non-null buttons.
 */
package com.application.tutorial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.application.tutorial.R;

/**
 * Typed view references for layout/activity_tutorial2.xml.
 */
public final class ActivityTutorial2Binding implements ViewBinding {
   @NonNull
   public final LinearLayout rootView;

   @NonNull
   public final Button btnBack;

   @NonNull
   public final Button btnNext;

   private ActivityTutorial2Binding(@NonNull LinearLayout rootView, @NonNull Button btnBack, @NonNull Button btnNext) {
      this.rootView = rootView;
      this.btnBack = btnBack;
      this.btnNext = btnNext;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static ActivityTutorial2Binding bind(@NonNull View rootView) {
      int id;
      // The back button is checked before the next button. If both are missing, id still holds
      // btn_back when the block is left, so the exception names btn_back.
      missingId: {
         id = R.id.btn_back;
         Button btnBack = ViewBindings.findChildViewById(rootView, id);
         if (btnBack == null) {
            break missingId;
         }

         id = R.id.btn_next;
         Button btnNext = ViewBindings.findChildViewById(rootView, id);
         if (btnNext == null) {
            break missingId;
         }

         // The cast assumes the layout's root is a LinearLayout; any other root type fails with a
         // ClassCastException.
         return new ActivityTutorial2Binding((LinearLayout) rootView, btnBack, btnNext);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static ActivityTutorial2Binding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ActivityTutorial2Binding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
      // The view is inflated unattached so the parent's layout params still apply, and it is added
      // by hand only when requested. With the one-argument overload the parent is null and nothing
      // is added.
      View root = inflater.inflate(R.layout.activity_tutorial2, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }
}
