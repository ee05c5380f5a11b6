/*
 * Shows Unity Ads through static helpers: a fixed-size banner placed in a caller's layout, and a
 * full-screen ad that prefers the rewarded placement over the interstitial one.
 */
package com.zalvodex.sbdrive.utils.ma_utils;

import android.app.Activity;
import android.widget.LinearLayout;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class UnityAdsUtility {
    public static String gameId = "YOUR_UNITY_GAME_ID";
    public static String bannerId = "banner";
    public static String rewardedVideoId = "rewardedVideo";

    public static String interstitial = "video";

    public static boolean testMode = false;

    public static void showBannerAd(LinearLayout bannerContainer , Activity activity) {
        // The banner is requested at 320 by 50.
        BannerView bottomBanner = new BannerView(activity, bannerId, new UnityBannerSize(320, 50));
        // Clearing the container first keeps repeated calls from stacking banners.
        bannerContainer.removeAllViews();
        bannerContainer.addView(bottomBanner);
        bottomBanner.load();
    }


    public static void showVideoAd(Activity activity) {
        // The rewarded placement takes priority, and when neither placement is ready nothing is
        // shown.
        if (UnityAds.isReady(rewardedVideoId)) {
            AppLogs.e("unityadsutils","ready rewarded");
            UnityAds.show(activity, rewardedVideoId);
        } else {
            AppLogs.e("unityadsutils","ready interstitial");
            if(UnityAds.isReady(interstitial)) {
                UnityAds.show(activity, interstitial);
            }
        }
    }
}
