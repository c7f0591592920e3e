/*
 * ViewPager inflated from a layout, adding one package-visible field for a page state that waits
 * for a page selection.
 */
package com.mivorio.dev649829.app720886;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The detail screen's pager, inflated from photo_main. */
public class PhotoViewPager extends ViewPager {

    /** A page state held for the pager; cleared once a page is selected. */
    Parcelable pageState;

    /**
     * Layout inflation calls this two-argument constructor.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
