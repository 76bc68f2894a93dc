/*
 * Wraps the root LinearLayout of the transition screen layout. That layout has no child views that
 * need looking up, so bind only checks and casts the root.
 */
package com.application.tutorial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.application.tutorial.R;

/**
 * Typed view references for layout/trans_ads_activity.xml.
 */
public final class TransAdsActivityBinding implements ViewBinding {
   @NonNull
   public final LinearLayout rootView;

   private TransAdsActivityBinding(@NonNull LinearLayout rootView) {
      this.rootView = rootView;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static TransAdsActivityBinding bind(@NonNull View rootView) {
      // There are no child ids to look up, so a null root is the only case rejected here.
      if (rootView == null) {
         throw new NullPointerException("rootView");
      }
      // The cast fails with a ClassCastException if the layout's root is not a LinearLayout.
      return new TransAdsActivityBinding((LinearLayout) rootView);
   }

   @NonNull
   public static TransAdsActivityBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static TransAdsActivityBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
      // The view is inflated unattached and added by hand only when attachToParent is true.
      View root = inflater.inflate(R.layout.trans_ads_activity, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }
}
