// Stand-in for Google Mobile Ads (play-services-ads is not added: its start-up provider needs an ad
// app id, and no ad is ever shown here).
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
