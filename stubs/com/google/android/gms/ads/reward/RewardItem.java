// Stand-in for Google Mobile Ads' RewardItem, which is not served here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
