/*
 * Stand-in for the ad SDK's privacy-text helper (no registry serves the SDK): it fills the dialog's
 * text from the given string resource, with the two link titles put in its two placeholders.
 */
package com.wbyazta.sdk.core.splash;

import android.content.Context;
import android.widget.TextView;

public final class JuheAdPrivacyContentHelper {
    private JuheAdPrivacyContentHelper() {
    }

    public static void bindPrivacyContent(TextView textView, Context context, int contentRes,
                                          String agreementTitle, String privacyTitle) {
        textView.setText(context.getString(contentRes, agreementTitle, privacyTitle));
    }
}
