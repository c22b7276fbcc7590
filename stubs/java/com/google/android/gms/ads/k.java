/*
 * Stand-in for the ad service's start call, which is not rebuilt here: a(Context, String) starts
 * nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class k {
    public static void a(Context context, String applicationId) { }
}
