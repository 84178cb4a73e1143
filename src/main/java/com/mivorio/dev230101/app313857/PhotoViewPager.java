package com.mivorio.dev230101.app313857;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The detail screen's pager.
 */
public class PhotoViewPager extends ViewPager {

    /** State of the page in view, which the screen clears whenever another page is selected. */
    Object pageState;

    /**
     * The constructor that layout inflation calls; there is no code-only constructor.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
