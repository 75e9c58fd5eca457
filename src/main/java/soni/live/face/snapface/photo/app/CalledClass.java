/*
 * Shows a rating dialog, either conditionally through the rating library's timer or
 * unconditionally on request. Both paths build the same styled dialog, whose listener logs each
 * action and, for dismissal or share outcomes, sets ShareActivity1.rate_type to -1 and clears the
 * timer's opt-out flag.
 */
package soni.live.face.snapface.photo.app;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.util.Log;

import com.androidsx.rateme.DefaultOnRatingListener;
import com.androidsx.rateme.OnRatingListener;
import com.androidsx.rateme.RateMeDialog;
import com.androidsx.rateme.RateMeDialogTimer;

import java.util.Arrays;

import soni.live.face.snapface.photo.R;
import soni.live.face.snapface.photo.activity.ShareActivity1;

public class CalledClass {

    public static void RateUs(Context mContext) {
        // The dialog appears only when the timer check with arguments 3 and 6 passes and the app
        // has not already been rated.
        if (RateMeDialogTimer.shouldShowRateDialog(mContext, 3, 6) && !RateMeDialogTimer.wasRated(mContext)) {
            showCustomRateMeDialog(mContext);
        }
    }

    public static void showRateMe(Context mContext) {
        showCustomRateMeDialog(mContext);
    }

    private static void showCustomRateMeDialog(final Context mContext) {
        // The context must be an Activity, because the final show call casts it to get a fragment
        // manager and would throw ClassCastException otherwise.
        new RateMeDialog.Builder(mContext.getPackageName(), mContext.getString(R.string.app_name))
                .setHeaderBackgroundColor(mContext.getResources().getColor(R.color.colorDark))
                .setBodyBackgroundColor(mContext.getResources().getColor(R.color.white))
                .setBodyTextColor(mContext.getResources().getColor(R.color.colorAccent))
                .enableFeedbackByEmail("feedback@developer.example")
                .showAppIcon(R.mipmap.ic_launcher)
                .setShowShareButton(true)
                .setShowOKButtonByDefault(true)
                .setOnRatingListener(new DefaultOnRatingListener() {
                    @Override
                    public void onRating(OnRatingListener.RatingAction which, float rating) {
                        Log.d("Rate", which.name());
                        // Matched by enum name; any action not listed, such as a completed rating,
                        // leaves rate_type and the opt-out flag untouched.
                        String[] dismiss = {"LOW_RATING_REFUSED_TO_GIVE_FEEDBACK",
                                "SHARED_APP",
                                "DISMISSED_WITH_BACK_OR_CLICK",
                                "DISMISSED_WITH_CROSS",
                                "SHARED_APP"};
                        if (Arrays.asList(dismiss).contains(which.name())) {
                            ShareActivity1.rate_type = -1;
                            // Uses the application context so the stored flag does not depend on
                            // the dialog's Activity.
                            RateMeDialogTimer.setOptOut(mContext.getApplicationContext(), false);
                        }
                    }

                    @Override
                    public int describeContents() {
                        // The listener has no fields, so its parcel form carries no data and
                        // writeToParcel writes nothing.
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int flags) {
                    }
                })
                .setRateButtonPressedBackgroundColor(mContext.getResources().getColor(R.color.colorAccent))
                .setShowShareButton(true)
                .build()
                .show(((Activity) mContext).getFragmentManager(), "custom-dialog");
    }
}
