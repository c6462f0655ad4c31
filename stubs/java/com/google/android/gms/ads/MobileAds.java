/*
 * Stand-in for Google's mobile ads SDK, which no registry here serves: only the members that the
 * app calls. No ad fills by itself; a test's own call to fillAds(true) makes later loads fill.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {

    private static boolean fill;

    public static void fillAds(boolean fillLoads) {
        fill = fillLoads;
    }

    public static void initialize(Context context, String appId) {
    }

    /** Runs whenLoaded on the main thread, as a real load ends, when loads fill. */
    static void load(Runnable whenLoaded) {
        if (fill) {
            new Handler(Looper.getMainLooper()).post(whenLoaded);
        }
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd() {
            private boolean loaded;
            private RewardedVideoAdListener listener;

            @Override
            public void loadAd(String adUnitId, AdRequest request) {
                load(() -> {
                    loaded = true;
                    if (listener != null) listener.onRewardedVideoAdLoaded();
                });
            }

            @Override
            public boolean isLoaded() {
                return loaded;
            }

            @Override
            public void show() {
                if (!loaded) return;
                loaded = false;
                if (listener == null) return;
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem() {});
                listener.onRewardedVideoAdClosed();
            }

            @Override
            public void setRewardedVideoAdListener(RewardedVideoAdListener l) {
                listener = l;
            }
        };
    }
}
