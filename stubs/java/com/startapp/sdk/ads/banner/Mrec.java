// Stand-in for com.startapp.sdk.ads.banner.Mrec (StartApp SDK, not served here): a 300x250 dp
// Banner; showBanner makes it visible.
package com.startapp.sdk.ads.banner;

import android.content.Context;

public class Mrec extends Banner {
    public Mrec(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (300 * density));
        setMinimumHeight((int) (250 * density));
    }

    public void showBanner() {
        setVisibility(VISIBLE);
    }
}
