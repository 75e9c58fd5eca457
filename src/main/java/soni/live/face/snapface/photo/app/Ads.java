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
    private int MaxIntertitial = 4;
    private static int countClickIntertitial = 1;
    private Context mContext;
    private InterstitialAd mmInterstitialAd;

    public Ads(@NonNull Context mContext) {
        this.mContext = mContext;
        byte[] data = Base64.decode("Y2EtYXBwLXB1Yi05NjkyMzI3MDY5OTgxMDE1LzU2MzQyMzYzNzQ=", Base64.DEFAULT);
        mmInterstitialAd = new InterstitialAd(mContext);
        mmInterstitialAd.setAdUnitId(new String(data));
        mmInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitial(Context context) {
        countClickIntertitial++;
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded() && countClickIntertitial >= MaxIntertitial) {
            newmInterstitialAd(context);
            countClickIntertitial = 1;
        } else {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    public void showInterstitialEditor() {
        countClickIntertitial++;
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
            mmInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    mmInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
            mmInterstitialAd.show();
        }
    }

    public void showInterstitial(Class<?> mclass) {
        countClickIntertitial++;
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
            newmInterstitialAd(mclass);
            countClickIntertitial = 1;
        } else {
            mContext.startActivity(new Intent(mContext, mclass));
        }
    }

    public void showInterstitial(Intent intent) {
        countClickIntertitial++;
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
            newmInterstitialAd(intent);
            countClickIntertitial = 1;
        } else {
            mContext.startActivity(intent);
        }
    }

    public void selfInterstitial(Intent intent) {
        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
            selfInvokerInter();
        }
    }

    private void selfInvokerInter() {
        mmInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mmInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        mmInterstitialAd.show();
    }

    private void newmInterstitialAd(Context context) {
        mmInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mmInterstitialAd.loadAd(new AdRequest.Builder().build());
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        mmInterstitialAd.show();
    }

    private void newmInterstitialAd(Class<?> mclass) {
        mmInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mmInterstitialAd.loadAd(new AdRequest.Builder().build());
                mContext.startActivity(new Intent(mContext, mclass));
            }
        });
        mmInterstitialAd.show();
    }

    private void newmInterstitialAd(Intent intent) {
        mmInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mmInterstitialAd.loadAd(new AdRequest.Builder().build());
                mContext.startActivity(intent);
            }
        });
        mmInterstitialAd.show();
    }
}
