/*
 * Robolectric tests for CG_HomeActivity. They cover where the start button leads depending on the
 * first-run flag, an interstitial shown first when UnityAds reports a test ad, a native ad from
 * StartAppNativeAd's test hook, the share, rate and privacy buttons, and the exit dialog on back.
 * The ad hooks are static, so tearDown clears them after every test.
 */
package com.selvetec.livevideocall.activity;

import static com.selvetec.livevideocall.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.selvetec.livevideocall.CG_AppController;
import com.selvetec.livevideocall.R;
import com.squareup.picasso.PicassoProvider;
import com.startapp.sdk.ads.nativead.NativeAdDetails;
import com.startapp.sdk.ads.nativead.StartAppNativeAd;
import com.unity3d.ads.UnityAds;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private CG_AppController app;

    @Before
    public void setUp() {
        app = (CG_AppController) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Both hooks are static and would otherwise carry an ad into the next test.
        UnityAds.setTestAdAvailable(false);
        StartAppNativeAd.setTestAd(null);
    }

    /**
     * Clicks start and then advances the main looper 2.5 s of Robolectric time, so work posted
     * after the click has run before the caller looks at the next screen.
     */
    private CG_HomeActivity start() {
        CG_HomeActivity home = Robolectric.buildActivity(CG_HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return home;
    }

    @Test
    public void startOpensTheIntroOnFirstRunThenTheMainScreen() {
        CG_HomeActivity home = start();
        // On first run the intro opens on top and home stays. Once setRunned is called, start goes
        // to CG_MainActivity and home finishes.
        assertEquals(CG_IntroActivity.class.getName(), next(home));
        assertFalse(home.isFinishing());

        app.setRunned();
        home = start();
        assertEquals(CG_MainActivity.class.getName(), next(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void loadedInterstitialShowsBeforeTheMainScreen() {
        app.setRunned();
        UnityAds.setTestAdAvailable(true);
        CG_HomeActivity home = start();
        // With an ad available, nothing has started 2.5 s after the click and a dialog is showing.
        // A further 1790 ms (4.29 s in all) brings CG_MainActivity.
        assertNull(next(home));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1790));
        assertEquals(CG_MainActivity.class.getName(), next(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void nativeAdFillsTheHomeScreen() {
        // Registers Picasso's content provider under the app package plus ".com.squareup.picasso"
        // so that Picasso can load the ad images inside Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.selvetec.livevideocall.com.squareup.picasso");
        StartAppNativeAd.setTestAd(new NativeAdDetails("Ad title", "Ad body", 4f, "http://127.0.0.1:8787/none.png", "http://127.0.0.1:8787/none.png", true));
        CG_HomeActivity home = Robolectric.buildActivity(CG_HomeActivity.class).setup().get();
        assertEquals("Ad title", ((TextView) home.findViewById(R.id.ad_headline)).getText().toString());
        // The ad is built with its app flag (last argument) true, and the test expects the
        // call-to-action button to read Install for it.
        assertEquals("Install", ((TextView) home.findViewById(R.id.ad_call_to_action)).getText().toString());
    }

    @Test
    public void shareRateAndPrivacyButtons() {
        CG_HomeActivity home = Robolectric.buildActivity(CG_HomeActivity.class).setup().get();
        home.findViewById(R.id.Shareapp).performClick();
        // Share goes through a chooser, so the real share intent sits inside its EXTRA_INTENT
        // extra.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Download this Awesome App Live Video Call\nhttps://play.google.com/store/apps/details?id=com.selvetec.livevideocall",
                share.getStringExtra(Intent.EXTRA_TEXT));

        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.selvetec.livevideocall");
        // Under checkActivities(true), Robolectric throws ActivityNotFoundException for any intent
        // that nothing resolves. Only this http Play link is made to resolve, and the test expects
        // it to be the activity started.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.Rateapp).performClick();
        assertEquals(web, shadowOf(home).getNextStartedActivity().getData());

        home.findViewById(R.id.policy).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backAsksBeforeExiting() {
        CG_HomeActivity home = Robolectric.buildActivity(CG_HomeActivity.class).setup().get();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and home stays open. rateus starts a market: link, and
        // exitLayout finishes home.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rateus).performClick();
        assertEquals("market", shadowOf(home).getNextStartedActivity().getData().getScheme());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exitLayout).performClick();
        assertTrue(home.isFinishing());
    }
}
