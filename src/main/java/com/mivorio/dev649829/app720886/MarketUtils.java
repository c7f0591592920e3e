package com.mivorio.dev649829.app720886;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.UserManager;
import android.widget.Toast;

/**
 * The store the app was installed from (Amazon, another store, else Google Play), its links, and
 * the device's restriction on setting the wallpaper.
 */
public final class MarketUtils {

    static final String PLAY_INSTALLER = "com.android.vending";
    static final String AMAZON_INSTALLER = "com.amazon.venezia";

    /**
     * The package manager gives null when it knows no installer, as for an app installed by hand;
     * both checks below treat that case.
     */
    private static String getInstaller() {
        Context context = MivorioApplication.getInstance();
        return context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }

    public static boolean isAmazon() {
        // The constant comes first so a null installer gives false instead of throwing.
        return AMAZON_INSTALLER.equals(getInstaller());
    }

    public static boolean isAlternateStore() {
        String installer = getInstaller();
        // A null installer counts as no store at all; any other package besides the two known ones
        // counts as an alternate store.
        return installer != null && !installer.equals(PLAY_INSTALLER) && !installer.equals(AMAZON_INSTALLER);
    }

    /** The app id of a sublink such as "details?id=com.example", "" when it has none. */
    public static String getAmazonAppId(String sublink) {
        // For "details?id=com.example" the query parameter is "com.example"; a sublink without id
        // gives null, which becomes "".
        String id = Uri.parse(sublink).getQueryParameter("id");
        return id != null ? id : "";
    }

    /** The installing store's own market link, "" when that store does not open market links. */
    public static String getStoreUri(Context context, String sublink) {
        // setPackage keeps resolution to the installer's own app; with a null installer any market
        // handler may match.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + sublink)).setPackage(getInstaller());
        return intent.resolveActivity(context.getPackageManager()) != null ? intent.getDataString() : "";
    }

    /** Opens the link, or the web fallback where nothing handles the link. */
    public static void openUri(Context context, String uri, String fallbackUri) {
        // uri is tried first, then fallbackUri; the first one that starts ends the method.
        for (String link : new String[] { uri, fallbackUri }) {
            try {
                // NEW_TASK lets a non-activity context, such as the application, start the screen.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            } catch (ActivityNotFoundException e) {
            }
        }
        // Reached only when neither link found a handler.
        Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
    }

    public static boolean isWallpaperDisabled() {
        UserManager userManager = (UserManager) MivorioApplication.getInstance().getSystemService(Context.USER_SERVICE);
        // True when a device policy or the user's settings forbid changing the wallpaper.
        return userManager.hasUserRestriction(UserManager.DISALLOW_SET_WALLPAPER);
    }
}
