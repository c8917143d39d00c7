// Stand-in for Google Mobile Ads' RewardItem (not served by any registry here): what a watched
// rewarded video grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
