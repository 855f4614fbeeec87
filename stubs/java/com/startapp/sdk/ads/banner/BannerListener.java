// Stand-in for com.startapp.sdk.ads.banner.BannerListener (StartApp SDK, not served here):
// callbacks of a Banner or Mrec load.
package com.startapp.sdk.ads.banner;

import android.view.View;

public interface BannerListener {
    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onImpression(View view);

    void onClick(View view);
}
