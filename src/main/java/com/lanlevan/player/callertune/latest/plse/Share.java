/*
 * Starts the other screens. nextActivityGoogle builds an explicit intent from the calling activity
 * to the given class, nextActivityGoogle1 starts an intent that is already built, and
 * loadBannerGoogle does nothing.
 */
package com.lanlevan.player.callertune.latest.plse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Screen starts and the banner. No Google ad SDK is served here, so no interstitial comes before
 * a start and no banner shows.
 */
public class Share {

    public static void loadBannerGoogle(Activity activity) {
    }

    public static void nextActivityGoogle(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static void nextActivityGoogle1(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
