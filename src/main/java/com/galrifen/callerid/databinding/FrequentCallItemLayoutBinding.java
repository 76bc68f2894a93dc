/*
 * Keeps direct references to the views of one frequent_call_item_layout row, so callers avoid
 * repeated view lookups. Callers get an instance from inflate, which inflates the layout and
 * passes its root to bind, or call bind directly on a view that is already inflated. bind finds
 * each required child by id and throws if one is absent, so an instance built by bind has no null
 * fields. The two photo aliases hold the same objects as avatarOne and avatarTwo, so a change made
 * through either name shows in both.
 */
package com.galrifen.callerid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.q4u.autodelete.utils.CircleImageView;
import com.galrifen.callerid.R;

public final class FrequentCallItemLayoutBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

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
    public final TextView numberText;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final LinearLayoutCompat container;

    /**
     * A RelativeLayout found by the id item_layout among the descendants of root.
     */
    @NonNull
    public final RelativeLayout itemLayout;

    public FrequentCallItemLayoutBinding(@NonNull RelativeLayout rootView, @NonNull CircleImageView avatarOne,
            @NonNull CircleImageView avatarTwo, @NonNull TextView nameText, @NonNull TextView numberText,
            @NonNull AppCompatImageView iconImage, @NonNull LinearLayoutCompat container,
            @NonNull RelativeLayout itemLayout) {
        this.root = rootView;
        this.avatarOne = avatarOne;
        this.avatarTwo = avatarTwo;
        // Each avatar is stored under two names, so code that uses either name works on the same
        // view.
        this.itemFrequentImage = avatarOne;
        this.imgUserBorder = avatarTwo;
        this.nameText = nameText;
        this.numberText = numberText;
        this.iconImage = iconImage;
        this.container = container;
        this.itemLayout = itemLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static FrequentCallItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build layout params for parent
        // but still return the new row itself, so root and bind get the row rather than parent; if
        // attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.frequent_call_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrequentCallItemLayoutBinding bind(@NonNull View rootView) {
        // Each lookup that finds no view leaves the block with the id of the missing view.
        int id;
        // The labelled block gives every failed lookup one exit to the error path; the return
        // inside it runs only when all seven lookups succeed.
        missingId: {
            // Lookups run in this order and stop at the first miss: if avatar_one exists but
            // avatar_two does not, id holds R.id.avatar_two when the block is left.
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

            id = R.id.number_text;
            TextView numberText = ViewBindings.findChildViewById(rootView, id);
            if (numberText == null) {
                break missingId;
            }

            id = R.id.icon_image;
            AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.container;
            LinearLayoutCompat container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.item_layout;
            RelativeLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
            if (itemLayout == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a RelativeLayout, for example
            // when bind is given a view inflated from another layout.
            return new FrequentCallItemLayoutBinding((RelativeLayout) rootView, avatarOne, avatarTwo,
                    nameText, numberText, iconImage, container, itemLayout);
        }
        // getResourceName returns the full name in the form package:id/entry, such as
        // package:id/avatar_two, so the message names the view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
