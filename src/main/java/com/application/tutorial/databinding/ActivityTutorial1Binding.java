/*
 * Holds typed references to the root LinearLayout of the first tutorial page and its required next
 * button. inflate builds the view tree and passes it to bind, which looks up the button by id. If
 * the button is absent, bind throws instead of returning, so any binding that is created holds a
 * non-null button.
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
 * Typed view references for layout/activity_tutorial1.xml.
 */
public final class ActivityTutorial1Binding implements ViewBinding {
   @NonNull
   public final LinearLayout rootView;

   @NonNull
   public final Button btnNext;

   private ActivityTutorial1Binding(@NonNull LinearLayout rootView, @NonNull Button btnNext) {
      this.rootView = rootView;
      this.btnNext = btnNext;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static ActivityTutorial1Binding bind(@NonNull View rootView) {
      int id;
      // A missing lookup breaks out of this labeled block while id still holds the id that failed,
      // so the exception below names exactly that view.
      missingId: {
         id = R.id.btn_next;
         Button btnNext = ViewBindings.findChildViewById(rootView, id);
         if (btnNext == null) {
            break missingId;
         }

         // The cast assumes the layout's root is a LinearLayout; any other root type fails here
         // with a ClassCastException.
         return new ActivityTutorial1Binding((LinearLayout) rootView, btnNext);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static ActivityTutorial1Binding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ActivityTutorial1Binding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
      // The view is inflated unattached so the parent's layout params are still applied, and it is
      // added by hand below. The one-argument overload passes a null parent with false, so addView
      // is never called on null.
      View root = inflater.inflate(R.layout.activity_tutorial1, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }
}
