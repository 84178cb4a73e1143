/*
 * Stand-in for the support library's GridLayoutManager (recyclerview-v7 is not served here):
 * a grid of spanCount columns.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        // A span count below 1 is not rejected here; the library throws.
        super(spanCount);
    }
}
