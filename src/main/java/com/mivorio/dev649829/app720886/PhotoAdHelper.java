/*
 * create ignores the activity and returns a new instance with no state.
 */
package com.mivorio.dev649829.app720886;

import android.app.Activity;

/** The ad helper handed to each photo page; the stand-in ad network gives the pages no ads of their own. */
public final class PhotoAdHelper {

    public static PhotoAdHelper create(Activity activity) {
        return new PhotoAdHelper();
    }
}
