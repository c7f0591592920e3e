/*
 * Shared setup for the app's screens: onCreate applies an optional detail theme overlay, then
 * inflates through the subclass, then wires the toolbar and its Up arrow. Up and the options menu
 * work together, since the home item starts the first class of getParentClassNamesArray and
 * finishes this one, while the market item hands off to Market202723. Subclasses answer the
 * abstract questions that steer this flow.
 */
package com.mivorio.dev649829.app720886;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of both screens: applies the detail overrides, sets the content view and the toolbar, shows
 * Up towards the first class of getParentClassNamesArray(), and adds the store link to the options
 * menu.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /** Tells whether a screen's theme is of a style, by the style word in the theme's name. */
    public static class ThemeHelper {
        /**
         * Only the theme name is lower-cased, so style must be lower-case: "dark" matches an entry
         * named Theme_Dark, "Dark" never matches.
         */
        public boolean isThemeStyle(Context context, String style) {
            String themeName = context.getResources().getResourceEntryName(ThemeUtils.getThemeId(context));
            return themeName.toLowerCase().contains(style);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overlay must go on the theme before super.onCreate so the window and views are built
        // with it.
        if (isDetailActivity()) {
            // true lets the overlay's attributes replace those the theme already sets.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            // Only the first entry is read, so the array must hold at least one class name.
            String parent = getParentClassNamesArray()[0];
            // Up shows only when the parent is reachable and is not this very class, so a root
            // screen shows none.
            if (isParentReachable() && !parent.equals(getClass().getName())) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every subclass gets the store item; returning true lets the menu show.
        menu.add(Menu.NONE, R.id.market, Menu.NONE, R.string.options_menu_market);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.market) {
            new Market202723().runIntent(this);
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // Up returns to the first class of getParentClassNamesArray().
            startActivity(new Intent().setClassName(this, getParentClassNamesArray()[0]).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            // CLEAR_TOP removes screens above a running parent; finishing also drops this screen
            // when the parent was started anew on top of it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleId) {
        // Takes a string resource id rather than text.
        setTitle(titleId);
    }

    protected int getDetailOverridesResId() {
        // Default overlay used when isDetailActivity is true; subclasses may return another style.
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called from onCreate after super.onCreate; when isToolbarEnabled is true the layout must
     * contain R.id.toolbar.
     */
    protected abstract void setContentView();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();
}
