// Stand-in for com.smarttool.commons.views.MyTextView of the private Simple-Mobile-Tools commons fork
// bundled in the app: a TextView subclass (the original only adds theme colours).
package com.smarttool.commons.views;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.TextView;

public class MyTextView extends TextView {
    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
