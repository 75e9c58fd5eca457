// Replacement for androidsx's default rating listener: logs the outcome.
package com.androidsx.rateme;

import android.util.Log;

public abstract class DefaultOnRatingListener implements OnRatingListener {
    @Override
    public void onRating(RatingAction action, float rating) {
        Log.d("RateMe", action + " " + rating);
    }
}
