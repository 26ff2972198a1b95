package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's InterstitialAd, which no registry here serves. Ads are not rebuilt:
 * MainActivity only declares a field of this type, so the class is empty.
 */
public class InterstitialAd {
}
