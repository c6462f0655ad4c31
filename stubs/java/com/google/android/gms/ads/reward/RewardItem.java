/* Stand-in for the ads SDK's RewardItem (see MobileAds): the app reads none of its members. */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
