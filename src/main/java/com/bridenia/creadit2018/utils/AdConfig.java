/*
 * Every member is a public static field and there are no methods, so values last as long as the
 * process and stay null until something assigns them. Any screen reads whatever was stored last.
 * Figures such as counters and balances are kept as Strings, not numbers.
 */
package com.bridenia.creadit2018.utils;

import android.support.v4.app.Fragment;

/**
 * Static holder of what the server's replies hand from one screen to the next: the ad unit ids and
 * social links from the menu reply, the last task counters, wallet figures and status message, and
 * the fragments HomeActivity is showing.
 */
public class AdConfig {
    public static String facebookUrl;
    public static String youtubeUrl;
    public static String staticMessage;

    /**
     * These hold the Fragment objects themselves, not ids, so a reader gets the same instance that
     * was last stored.
     */
    public static Fragment dashboardFragment;
    public static Fragment challengesFragment;
    public static Fragment challengeSubFragment;
    public static Fragment paytmRequestFragment;
    public static Fragment paymentHistoryFragment;

    /**
     * Ad unit ids are held apart from FacebookAdConfig's placements, and each group is assigned on
     * its own.
     */
    public static class AdUnitIds {
        public static String bannerId;
        public static String interstitialId;
        public static String rewardedVideo;
    }

    public static class FacebookAdConfig {
        public static String banner;
        public static String interstitial;
        public static String nativeAd;
    }

    /**
     * Counters come in total, success and fail triples for impressions, installs, videos and
     * clicks.
     */
    public static class ImpressionInfo {
        public static String message;
        public static String impressionTime;
        public static String totalImpression;
        public static String successImpression;
        public static String failImpression;
        public static String totalInstall;
        public static String successInstall;
        public static String failInstall;
        public static String totalVideo;
        public static String successVideo;
        public static String failVideo;
        public static String totalClick;
        public static String successClick;
        public static String failClick;
    }

    public static class WalletInfo {
        public static String balance;
        public static String message;
    }

    /**
     * Its message is a separate field from WalletInfo.message, ImpressionInfo.message and
     * StatusHolder.message, so setting one leaves the others unchanged.
     */
    public static class WalletInfoHolder {
        public static String message;
        public static String totalCredit;
        public static String myCredit;
        public static String welcomeCoin;
        public static String friendCredit;
        public static String installCredit;
        public static String referralCredit;
        public static String pendingWithdrawal;
        public static String totalWithdrawal;
    }

    public static class StatusHolder {
        public static String message;
    }
}
