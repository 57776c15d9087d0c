/*
 * Stand-in for the ad SDK's splash module, which no registry serves (ad services are not rebuilt).
 * It runs only the flow SplashActivity drives: the privacy dialog until the user agrees, then
 * loading, a splash ad request that never fills, completion, and the hand-over to the activity
 * named by the splash activity's "splash_target" meta-data. Callbacks are posted to the main
 * looper, so none runs before attach has returned its Session.
 */
package com.wbyazta.sdk.core.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public final class JuheAdSplash {
    private static final String PREFS = "juhe_ad_sdk";
    private static final String KEY_AGREED = "privacy_agreed";

    private JuheAdSplash() {
    }

    /** True for a launcher intent that reaches an activity which is not its task's root, i.e. a running task brought back. */
    public static boolean handleLaunch(Activity activity, Intent intent) {
        return !activity.isTaskRoot() && intent != null
                && Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
    }

    public static Session attach(Activity activity, Runnable showPrivacy, Runnable showLoading,
                                 Runnable loadAd, Runnable complete) {
        Session session = new Session(activity, showPrivacy, showLoading, loadAd, complete);
        session.handler.post(session.prefs.getBoolean(KEY_AGREED, false) ? session::proceed : showPrivacy);
        return session;
    }

    public static final class Session {
        private final Activity activity;
        private final Runnable showPrivacy;
        private final Runnable showLoading;
        private final Runnable loadAd;
        private final Runnable complete;
        private final SharedPreferences prefs;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean paused;
        private boolean pendingFinish;
        private boolean finished;

        Session(Activity activity, Runnable showPrivacy, Runnable showLoading, Runnable loadAd, Runnable complete) {
            this.activity = activity;
            this.showPrivacy = showPrivacy;
            this.showLoading = showLoading;
            this.loadAd = loadAd;
            this.complete = complete;
            this.prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        private void proceed() {
            showLoading.run();
            handler.post(loadAd);
        }

        public void onPrivacyAgreed() {
            prefs.edit().putBoolean(KEY_AGREED, true).apply();
            proceed();
        }

        public void onPrivacyRefused() {
            activity.finish();
        }

        /** No ad ever fills the container: the request ends at once and the splash completes. */
        public void loadSplashAd(ViewGroup container) {
            handler.post(this::finishSplash);
        }

        private void finishSplash() {
            if (finished) return;
            if (paused) {
                pendingFinish = true;
                return;
            }
            finished = true;
            complete.run();
            try {
                String target = activity.getPackageManager()
                        .getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA)
                        .metaData.getString("splash_target");
                activity.startActivity(new Intent().setClassName(activity, target));
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            activity.finish();
        }

        public void onNewIntent(Intent intent) {
        }

        public void onResume() {
            paused = false;
            if (pendingFinish) {
                pendingFinish = false;
                finishSplash();
            }
        }

        public void onPause() {
            paused = true;
        }

        public void onUserLeaveHint() {
        }

        public void onDestroy() {
            finished = true;
            handler.removeCallbacksAndMessages(null);
        }
    }
}
