// Replacement for androidsx's rate-me timer: counts launches and the days since the first one in
// SharedPreferences, and says when the rating dialog is due.
package com.androidsx.rateme;

import android.content.Context;
import android.content.SharedPreferences;

public class RateMeDialogTimer {
    private static final String PREFS = "rateme";
    private static final String FIRST_LAUNCH = "first_launch";
    private static final String LAUNCHES = "launches";
    private static final String OPT_OUT = "opt_out";
    private static final String RATED = "rated";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    // Counts this launch; true once `days` days have passed since the first launch and `launches`
    // launches were counted, unless the user opted out or has rated.
    public static boolean shouldShowRateDialog(Context context, int days, int launches) {
        SharedPreferences prefs = prefs(context);
        long now = System.currentTimeMillis();
        long first = prefs.getLong(FIRST_LAUNCH, now);
        int count = prefs.getInt(LAUNCHES, 0) + 1;
        prefs.edit().putLong(FIRST_LAUNCH, first).putInt(LAUNCHES, count).apply();
        if (prefs.getBoolean(OPT_OUT, false) || wasRated(context)) {
            return false;
        }
        return count >= launches && now - first >= days * DAY_MS;
    }

    public static boolean wasRated(Context context) {
        return prefs(context).getBoolean(RATED, false);
    }

    public static void setOptOut(Context context, boolean optOut) {
        prefs(context).edit().putBoolean(OPT_OUT, optOut).apply();
    }

    static void setRated(Context context) {
        prefs(context).edit().putBoolean(RATED, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
