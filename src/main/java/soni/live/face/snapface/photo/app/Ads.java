/*
 * Wraps one interstitial ad that starts loading as soon as the object is built, and routes each
 * navigation request either through the ad or straight to its target. Every public path first
 * checks that the ad is loaded; if it is, a close listener is installed that reloads the ad and
 * then performs the deferred action (finishing, starting a class, or starting an intent). A static
 * click counter is shared by all instances, so calls made through different Ads objects advance
 * the same count.
 */
package soni.live.face.snapface.photo.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Ads {
    /**
     * Threshold read only by showInterstitial(Context); the other entry points show whenever an ad
     * is loaded.
     */
    private int maxInterstitial = 4;
    /**
     * Static, so the count survives new Ads instances and is shared across screens; reset to 1
     * after each show from the Context, Class and Intent paths.
     */
    private static int countClickInterstitial = 1;
    private Context mContext;
    private InterstitialAd mInterstitialAd;

    public Ads(@NonNull Context mContext) {
        this.mContext = mContext;
        // The ad unit id is kept Base64-encoded and decoded here before being set on the ad.
        byte[] data = Base64.decode("Y2EtYXBwLXB1Yi05NjkyMzI3MDY5OTgxMDE1LzU2MzQyMzYzNzQ=", Base64.DEFAULT);
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(new String(data));
        // Loading is asynchronous, so isLoaded() in the methods below can be false for calls made
        // soon after construction.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitial(Context context) {
        countClickInterstitial++;
        // Starting from 1, calls raise the count to 2, 3, then 4, so the ad can show at most on
        // every third call, and only if it has loaded by then.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded() && countClickInterstitial >= maxInterstitial) {
            showInterstitialThen(context);
            countClickInterstitial = 1;
        } else {
            // Without an ad, an Activity context is finished at once; any other context is left as
            // it is.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    public void showInterstitialEditor() {
        // Increments the shared counter but never resets it, so these calls bring the next
        // showInterstitial(Context) closer to its threshold.
        countClickInterstitial++;
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            showAndReload();
        }
    }

    public void showInterstitial(Class<?> mclass) {
        countClickInterstitial++;
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            showInterstitialThen(mclass);
            countClickInterstitial = 1;
        } else {
            // Falls back to starting the class immediately when no ad is ready.
            mContext.startActivity(new Intent(mContext, mclass));
        }
    }

    public void showInterstitial(Intent intent) {
        countClickInterstitial++;
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            showInterstitialThen(intent);
            countClickInterstitial = 1;
        } else {
            mContext.startActivity(intent);
        }
    }

    public void selfInterstitial(Intent intent) {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            showAndReload();
        }
    }

    private void showAndReload() {
        // Each show replaces the listener on the single shared ad, so only the action set by the
        // latest call runs on close.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        mInterstitialAd.show();
    }

    private void showInterstitialThen(Context context) {
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                // The context is finished only after the ad is dismissed, keeping it alive under
                // the ad.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        mInterstitialAd.show();
    }

    private void showInterstitialThen(Class<?> mclass) {
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                // The target is started only after the user closes the ad.
                mContext.startActivity(new Intent(mContext, mclass));
            }
        });
        mInterstitialAd.show();
    }

    private void showInterstitialThen(Intent intent) {
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                mContext.startActivity(intent);
            }
        });
        mInterstitialAd.show();
    }
}
