/*
 * Converts between playback positions in milliseconds, progress percentages and m:ss display
 * strings.
 */
package com.app.libs.dashboardnew.Utils;

public class Utilities {
    public int calculatePercent(long completed, long total) {
        // Both values are cut to whole seconds first, so a total under 1000 ms gives 0. For
        // example 30500 of 61000 becomes 30 / 61, which gives 49.
        int currentProgresMilli = (int) (completed / 1000);
        int totalProgresMilli = (int) (total / 1000);
        if (totalProgresMilli == 0) {
            return 0;
        }
        Double percentage = Double.valueOf(((double) currentProgresMilli / totalProgresMilli) * 100.0d);
        return percentage.intValue();
    }

    public String formatDuration(long durationMs) {
        String out = "";
        // Hours appear only when nonzero, minutes are not padded, and seconds always have two
        // digits: 3725000 gives "1:2:05" and 65000 gives "1:05".
        int hour_count = (int) (durationMs / 3600000);
        long remainMs = durationMs % 3600000;
        int minCount = (int) remainMs / 60000;
        long remainMs2 = remainMs % 60000;
        int secCount = (int) (remainMs2 / 1000);
        if (hour_count > 0) {
            out = "" + hour_count + ":";
        }
        String out2 = out + minCount + ":";
        if (secCount < 10) {
            out2 = out2 + "0";
        }
        return out2 + secCount;
    }

    public int scaleByPercent(int progress, int duration) {
        // The duration is cut to whole seconds before scaling: 50 percent of 61500 is 50% of 61 s,
        // which is 30.5 and truncates to 30, so the result is 30000.
        int actualPercentageMillis = (int) (progress / 100.0d * (duration / 1000));
        return actualPercentageMillis * 1000;
    }
}
