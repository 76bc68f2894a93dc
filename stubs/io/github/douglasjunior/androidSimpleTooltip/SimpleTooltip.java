// Stand-in for io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip (android-simple-tooltip,
// not served here): a text bubble in a popup window next to an anchor view, dismissed by a touch
// outside it. Shrunk names as the callers use them: Builder.G(anchorView), L(text), K(gravity),
// H(animated), M(transparentOverlay), J(padding in px), I() build; Q() show.
package io.github.douglasjunior.androidSimpleTooltip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {
    private final Builder builder;
    private final PopupWindow popup;
    private final TextView textView;

    private SimpleTooltip(Builder b) {
        builder = b;
        textView = new TextView(b.context);
        textView.setText(b.text);
        textView.setTextColor(Color.WHITE);
        int pad = (int) b.padding;
        textView.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFF1A9991);
        bg.setCornerRadius(pad / 2f);
        textView.setBackground(bg);
        popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textView.setOnClickListener(v -> dismiss());
    }

    /** Shows the bubble on the anchor's side given by the gravity (TOP, BOTTOM, START/LEFT, END/RIGHT). */
    public void Q() {
        View anchor = builder.anchorView;
        if (anchor == null || anchor.getWindowToken() == null) return;
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = textView.getMeasuredWidth();
        int h = textView.getMeasuredHeight();
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        int x = loc[0] + (anchor.getWidth() - w) / 2;
        int y = loc[1] + (anchor.getHeight() - h) / 2;
        switch (Gravity.getAbsoluteGravity(builder.gravity, anchor.getLayoutDirection())) {
            case Gravity.BOTTOM: y = loc[1] + anchor.getHeight(); break;
            case Gravity.LEFT: x = loc[0] - w; break;
            case Gravity.RIGHT: x = loc[0] + anchor.getWidth(); break;
            default: y = loc[1] - h; break;
        }
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        // When transparentOverlay is false, this stub dims the whole screen behind the bubble. The
        // library's dark overlay instead leaves the anchor highlighted. This stub also draws no
        // arrow pointing at the anchor, which the library does.
        if (!builder.transparentOverlay) { // dim the screen behind the bubble
            View root = popup.getContentView().getRootView();
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) root.getLayoutParams();
            p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            p.dimAmount = 0.4f;
            ((WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(root, p);
        }
        if (builder.animated) {
            // The bounce here is always vertical, whatever the gravity. The library moves the
            // bubble along the axis of the side it sits on, so it bounces sideways for LEFT or
            // RIGHT.
            ObjectAnimator a = ObjectAnimator.ofFloat(textView, "translationY", 0f, -builder.padding / 2f);
            a.setDuration(800);
            a.setRepeatMode(ValueAnimator.REVERSE);
            a.setRepeatCount(ValueAnimator.INFINITE);
            a.start();
            popup.setOnDismissListener(a::cancel);
        }
    }

    public void dismiss() {
        popup.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private boolean animated;
        private boolean transparentOverlay = true;
        private float padding = 16f;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder G(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder L(String text) {
            this.text = text;
            return this;
        }

        public Builder K(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder H(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder M(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        public Builder J(float padding) {
            this.padding = padding;
            return this;
        }

        public SimpleTooltip I() {
            return new SimpleTooltip(this);
        }
    }
}
