/*
 * Binds a screen layout to typed fields: two LinearLayoutCompat containers, a ConstraintLayout, a
 * plain View, a RecyclerView and a MaterialToolbar. inflate builds the screen from R.layout.b and
 * passes its root to bind. bind finds each child by id and either returns a complete binding or
 * throws, naming the first child it could not find. headerLayout and footerLayout are second names
 * for linearLayout and secondLinearLayout and hold the same objects.
 */
package com.application.appsrc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.application.appsrc.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class LanguageLayoutBinding implements ViewBinding {
   @NonNull
   public final ConstraintLayout rootView;

   @NonNull
   public final LinearLayoutCompat linearLayout;

   @NonNull
   public final ConstraintLayout constraintLayout;

   @NonNull
   public final View view;

   @NonNull
   public final RecyclerView recyclerView;

   @NonNull
   public final LinearLayoutCompat secondLinearLayout;

   @NonNull
   public final MaterialToolbar toolbar;

   /** The banner container above the list: the same view as linearLayout. */
   @NonNull
   public final LinearLayoutCompat headerLayout;

   /** The Done button below the list: the same view as secondLinearLayout. */
   @NonNull
   public final LinearLayoutCompat footerLayout;

   /**
    * Fills the two alias fields from the same arguments, so each pair refers to a single view.
    */
   public LanguageLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayoutCompat linearLayout,
       @NonNull ConstraintLayout constraintLayout, @NonNull View view, @NonNull RecyclerView recyclerView,
       @NonNull LinearLayoutCompat secondLinearLayout, @NonNull MaterialToolbar toolbar) {
      this.rootView = rootView;
      this.linearLayout = linearLayout;
      this.constraintLayout = constraintLayout;
      this.view = view;
      this.recyclerView = recyclerView;
      this.secondLinearLayout = secondLinearLayout;
      this.toolbar = toolbar;
      this.headerLayout = linearLayout;
      this.footerLayout = secondLinearLayout;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static LanguageLayoutBinding bind(@NonNull View rootView) {
      // The body of this method is generated in a way you would not otherwise write.
      // This is done to optimize the compiled bytecode for size and performance.
      int id;
      // Lookups run in the order a, b, e, g, i, j; id is set before each one, so after a break it
      // names the first missing child for the exception below.
      missingId: {
         id = R.id.a;
         LinearLayoutCompat linearLayout = ViewBindings.findChildViewById(rootView, id);
         if (linearLayout == null) {
            break missingId;
         }

         id = R.id.b;
         ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
         if (constraintLayout == null) {
            break missingId;
         }

         id = R.id.e;
         View view = ViewBindings.findChildViewById(rootView, id);
         if (view == null) {
            break missingId;
         }

         id = R.id.g;
         RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
         if (recyclerView == null) {
            break missingId;
         }

         id = R.id.i;
         LinearLayoutCompat secondLinearLayout = ViewBindings.findChildViewById(rootView, id);
         if (secondLinearLayout == null) {
            break missingId;
         }

         id = R.id.j;
         MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
         if (toolbar == null) {
            break missingId;
         }

         // The cast throws ClassCastException if the root passed in is not a ConstraintLayout.
         return new LanguageLayoutBinding((ConstraintLayout) rootView, linearLayout, constraintLayout, view, recyclerView, secondLinearLayout, toolbar);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   /**
    * Inflates with no parent and no attach, so the root's own layout attributes are not resolved
    * against a container.
    */
   @NonNull
   public static LanguageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   /**
    * Inflates without attaching and then adds the view itself, so bind receives the screen's root
    * rather than the parent; parent must be non-null when attachToParent is true.
    */
   @NonNull
   public static LanguageLayoutBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.b, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }
}
