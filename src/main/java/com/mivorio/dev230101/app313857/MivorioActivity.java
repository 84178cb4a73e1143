package com.mivorio.dev230101.app313857;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.widget.Toolbar;

import java.util.Arrays;

/**
 * Base of the app's screens: the detail style, the content view, the layout's toolbar as the
 * action bar, and Up to the parent screen named in getParentClassNamesArray().
 */
public abstract class MivorioActivity extends FragmentActivity {

    /**
     * Finds a screen's parent: the class listed before it in its parent class names array, whose
     * first entry is the root.
     */
    public static class ParentChecker {

        /** The style name is the callers'; every style of this app shows Up the same way. */
        public boolean isReachable(MivorioActivity activity, String style) {
            return getParentClassName(activity) != null;
        }

        /**
         * Example: for {A, B, C}, C's parent is B. A, as the root, and any class not listed (index
         * -1) get null. A repeated name counts at its first place.
         */
        static String getParentClassName(MivorioActivity activity) {
            String[] classes = activity.getParentClassNamesArray();
            int index = Arrays.asList(classes).indexOf(activity.getClass().getName());
            return index > 0 ? classes[index - 1] : null;
        }
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    /** No background image is set, so the detail screens start from the unpinned plain style. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and the content view, so the window and the inflated views
        // take the overrides.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Layouts without a toolbar view, and screens that turn it off, get no action bar setup
        // here.
        if (isToolbarEnabled() && toolbar != null) {
            setActionBar(toolbar);
            getActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // CLEAR_TOP returns to an existing parent instead of stacking a new one, and finish
            // drops this screen.
            Intent up = new Intent().setClassName(this, ParentChecker.getParentClassName(this));
            startActivity(up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
