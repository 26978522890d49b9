// Stand-in for the ads SDK's RewardItem (see README): the reward carries nothing that is read.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
