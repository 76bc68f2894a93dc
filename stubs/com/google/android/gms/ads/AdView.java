// Stand-in for Google Mobile Ads (play-services-ads is not added: its start-up provider needs an ad
// app id, and no ad is ever shown here).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }
}
