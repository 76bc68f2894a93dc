/*
 * Keeps direct references to the views of one frequent_item_layout entry. Callers use inflate,
 * which inflates the layout and hands the new root to bind, or call bind on a view that is already
 * inflated. bind looks up four required children by id in a fixed order and throws on the first
 * one it cannot find. The photo aliases are the same objects as avatarOne and avatarTwo.
 */
package com.galrifen.callerid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.q4u.autodelete.utils.CircleImageView;
import com.galrifen.callerid.R;

public final class FrequentItemLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final CircleImageView avatarOne;

    @NonNull
    public final CircleImageView avatarTwo;

    /** The contact photo: the same view as avatarOne. */
    @NonNull
    public final CircleImageView itemFrequentImage;

    /** The tinted ring behind the photo: the same view as avatarTwo. */
    @NonNull
    public final CircleImageView imgUserBorder;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final RelativeLayout contentLayout;

    public FrequentItemLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull CircleImageView avatarOne, @NonNull CircleImageView avatarTwo,
            @NonNull TextView nameText, @NonNull RelativeLayout contentLayout) {
        this.root = rootView;
        this.avatarOne = avatarOne;
        this.avatarTwo = avatarTwo;
        this.itemFrequentImage = avatarOne;
        this.imgUserBorder = avatarTwo;
        this.nameText = nameText;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FrequentItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching builds layout params from parent but returns
        // the entry itself; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.frequent_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrequentItemLayoutBinding bind(@NonNull View rootView) {
        // Each lookup that finds no view leaves the block with the id of the missing view.
        int id;
        // Any failed lookup leaves this block with id set to the missing view, skipping the
        // return.
        missingId: {
            id = R.id.avatar_one;
            CircleImageView avatarOne = ViewBindings.findChildViewById(rootView, id);
            if (avatarOne == null) {
                break missingId;
            }

            id = R.id.avatar_two;
            CircleImageView avatarTwo = ViewBindings.findChildViewById(rootView, id);
            if (avatarTwo == null) {
                break missingId;
            }

            id = R.id.name_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.item_layout;
            RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            // Throws ClassCastException if rootView is not a ConstraintLayout.
            return new FrequentItemLayoutBinding((ConstraintLayout) rootView, avatarOne, avatarTwo,
                    nameText, contentLayout);
        }
        // The full resource name, such as package:id/name_text, tells which required view the
        // layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
