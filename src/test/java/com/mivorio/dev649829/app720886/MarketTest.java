/*
 * Checks which store link the app opens, through Market202723.runIntent and the market menu item,
 * against a Robolectric package manager that the helpers prepare. installedFrom sets the installer
 * the app sees, handles makes a link resolvable, and openedLink reads the link the application
 * last started. Robolectric gives each test a fresh application, so installer and resolver
 * settings last only within one test.
 */
package com.mivorio.dev649829.app720886;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void installedFrom(String installer) {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), installer);
    }

    /**
     * Registers the store for the link both with and without a target package, so a lookup finds
     * it whether or not the intent was pinned to that store.
     */
    private void handles(String link, String storePackage) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = storePackage;
        info.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(storePackage), info);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
    }

    private String openedLink() {
        // Gives null, and so a NullPointerException, when nothing was started.
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    @Test
    public void optionsMenuOfEachScreenOpensPlayStorePage() {
        // The gallery and the photo screen must each give the same Play link from their own
        // options menus.
        for (Class<? extends MivorioActivity> screen : new Class[] {Gallery118979.class, Gallery118979_Content.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            MenuBuilder menu = new MenuBuilder(activity);
            activity.onCreateOptionsMenu(menu);
            activity.onOptionsItemSelected(menu.findItem(R.id.market));
            assertEquals("market://details?id=com.mivorio.dev649829.app720886", shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void playLinkFallsBackToWebWhereNoMarketAppHandlesIt() {
        // With activity checking on, starting an intent that nothing resolves fails instead of
        // being recorded. Only the web link is made resolvable here, so the market link cannot be
        // the one that gets opened.
        shadowOf(app).checkActivities(true);
        handles("http://play.google.com/store/apps/details?id=com.mivorio.dev649829.app720886", "browser");
        new Market202723().runIntent(app);
        assertEquals("http://play.google.com/store/apps/details?id=com.mivorio.dev649829.app720886", openedLink());

        // Once the browser is gone no link resolves, so the expected outcome is the toast rather
        // than a started activity.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.mivorio.dev649829.app720886")), "browser");
        new Market202723().runIntent(app);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.unable_to_open_market_link)));
    }

    @Test
    public void amazonAndOtherStoresOpenTheirOwnLinks() {
        installedFrom("com.amazon.venezia");
        new Market202723().runIntent(app);
        // No resolver was registered for the amzn link, yet the start is still recorded, because
        // activity checking is off in this test.
        assertEquals("amzn://apps/com.mivorio.dev649829.app720886", openedLink());

        // The installer set here replaces the Amazon one for the rest of this test.
        installedFrom("com.example.store");
        handles("market://details?id=com.mivorio.dev649829.app720886", "com.example.store");
        new Market202723().runIntent(app);
        assertEquals("market://details?id=com.mivorio.dev649829.app720886", openedLink());
    }

    @Test
    public void amazonAppIdComesFromTheSublink() {
        // From details?id=com.example the id com.example is taken, while developer?name=Example
        // has no id and gives the empty string.
        assertEquals("com.example", MarketUtils.getAmazonAppId("details?id=com.example"));
        assertEquals("", MarketUtils.getAmazonAppId("developer?name=Example"));
    }
}
