// Replacement for androidsx's RateMeDialog: a dialog with the app's name and icon, a rating bar, a
// rate button that opens the app's store page, an optional share button and a close cross; each
// outcome goes to the OnRatingListener.
package com.androidsx.rateme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RateMeDialog extends DialogFragment {
    private String packageName, appName, feedbackEmail;
    private int headerColor, bodyColor, bodyTextColor, pressedColor, iconRes;
    private boolean showShare, showRateByDefault;
    private OnRatingListener listener;
    private RatingBar ratingBar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(bodyColor);

        LinearLayout header = new LinearLayout(getActivity());
        header.setBackgroundColor(headerColor);
        if (iconRes != 0) {
            ImageView icon = new ImageView(getActivity());
            icon.setImageResource(iconRes);
            header.addView(icon, 96, 96);
        }
        TextView title = new TextView(getActivity());
        title.setText(appName);
        header.addView(title, new LinearLayout.LayoutParams(0, 96, 1));
        ImageView close = new ImageView(getActivity());
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setContentDescription("Close");
        close.setOnClickListener(finishWith(OnRatingListener.RatingAction.DISMISSED_WITH_CROSS, null));
        header.addView(close, 96, 96);
        root.addView(header);

        TextView body = new TextView(getActivity());
        body.setText("Enjoying " + appName + "? Tell us with the stars.");
        body.setTextColor(bodyTextColor);
        root.addView(body);
        ratingBar = new RatingBar(getActivity());
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        root.addView(ratingBar, new LinearLayout.LayoutParams(-2, -2));

        final Button rate = new Button(getActivity());
        rate.setText("Rate");
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        background.addState(new int[0], new ColorDrawable(headerColor));
        rate.setBackground(background);
        rate.setVisibility(showRateByDefault ? View.VISIBLE : View.GONE);
        rate.setOnClickListener(finishWith(OnRatingListener.RatingAction.RATED_IN_STORE,
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))));
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                rate.setVisibility(View.VISIBLE);
            }
        });
        root.addView(rate);
        if (showShare) {
            Button share = new Button(getActivity());
            share.setText("Share");
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                    appName + ": https://play.google.com/store/apps/details?id=" + packageName);
            share.setOnClickListener(finishWith(OnRatingListener.RatingAction.SHARED_APP, Intent.createChooser(send, null)));
            root.addView(share);
        }
        return new AlertDialog.Builder(getActivity()).setView(root).create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        report(OnRatingListener.RatingAction.DISMISSED_WITH_BACK_OR_CLICK);
    }

    private View.OnClickListener finishWith(final OnRatingListener.RatingAction action, final Intent intent) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action == OnRatingListener.RatingAction.RATED_IN_STORE) {
                    RateMeDialogTimer.setRated(getActivity());
                }
                if (intent != null) {
                    startActivity(intent);
                }
                report(action);
                dismiss();
            }
        };
    }

    private void report(OnRatingListener.RatingAction action) {
        if (listener != null) {
            listener.onRating(action, ratingBar.getRating());
        }
    }

    public static class Builder {
        private final RateMeDialog dialog = new RateMeDialog();

        public Builder(String packageName, String appName) {
            dialog.packageName = packageName;
            dialog.appName = appName;
        }

        public Builder setHeaderBackgroundColor(int color) {
            dialog.headerColor = color;
            return this;
        }

        public Builder setBodyBackgroundColor(int color) {
            dialog.bodyColor = color;
            return this;
        }

        public Builder setBodyTextColor(int color) {
            dialog.bodyTextColor = color;
            return this;
        }

        public Builder setRateButtonPressedBackgroundColor(int color) {
            dialog.pressedColor = color;
            return this;
        }

        /**
         * The email is kept but never read in this stub, so a low rating brings no feedback step.
         * In the androidsx library, enabling this offers to send feedback by email after a low
         * rating.
         */
        public Builder enableFeedbackByEmail(String email) {
            dialog.feedbackEmail = email;
            return this;
        }

        public Builder showAppIcon(int iconRes) {
            dialog.iconRes = iconRes;
            return this;
        }

        public Builder setShowShareButton(boolean show) {
            dialog.showShare = show;
            return this;
        }

        public Builder setShowOKButtonByDefault(boolean show) {
            dialog.showRateByDefault = show;
            return this;
        }

        public Builder setOnRatingListener(OnRatingListener listener) {
            dialog.listener = listener;
            return this;
        }

        public RateMeDialog build() {
            return dialog;
        }
    }
}
