/*
 * Stand-in for the ad service's request builder, which is not rebuilt here: a() builds an empty
 * AdRequest.
 */
package com.google.android.gms.ads;

public class f {
    public AdRequest a() { return new AdRequest(); }
}
