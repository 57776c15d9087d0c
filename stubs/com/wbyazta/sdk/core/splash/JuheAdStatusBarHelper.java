/*
 * Stand-in for the ad SDK's status-bar helper (no registry serves the SDK): the splash window goes
 * full screen.
 */
package com.wbyazta.sdk.core.splash;

import android.app.Activity;
import android.view.WindowManager;

public final class JuheAdStatusBarHelper {
    private JuheAdStatusBarHelper() {
    }

    public static void hideStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
