/*
 * Stand-in for the ad service's banner view, which is not rebuilt here: an empty view that loads,
 * pauses, resumes and destroys nothing. a(AdRequest) loads, a() resumes, b() pauses, c() destroys.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attributeSet) { super(context, attributeSet); }

    public void a(AdRequest request) { }

    public void a() { }

    public void b() { }

    public void c() { }
}
