/*
 * Tests when InterstitialHelper runs the action given to show, and how the audio receiver that the
 * app registers treats broadcasts. Helper fixes the timing that getState reports and whether
 * showInterstitial finds an ad, and it counts runs of its action. runsWithAd records that count
 * after show, after a failure and after a close. The receiver test sets the shared static fields
 * of InterstitialHelperBase directly and sends states on the app's LocalBroadcastManager.
 */
package com.mivorio.dev230101.app313857;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** When the interstitial helper runs its pending action, and the audio receiver that the app registers. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    /** The app's helper, with an ad to show or none, and with a fixed timing. */
    private static final class Helper extends InterstitialHelper {
        private final int timing;
        private final boolean hasAd;
        int runs;
        final Runnable action = new Runnable() {
            @Override
            public void run() {
                runs++;
            }
        };

        Helper(int timing, boolean hasAd) {
            this.timing = timing;
            this.hasAd = hasAd;
        }

        @Override
        protected boolean showInterstitial() {
            // True acts as if an ad was shown, false as if none was available.
            return hasAd;
        }

        @Override
        protected int getState() {
            return timing;
        }
    }

    /** Runs counted after show, after a failure, then after a close, for each timing. */
    private static int[] runsWithAd(int timing) {
        Helper helper = new Helper(timing, true);
        // show reports true when an ad was shown.
        assertTrue(helper.show(helper.action));
        int afterShow = helper.runs;
        helper.onAdFailed();
        int afterFail = helper.runs;
        helper.onAdClosed();
        return new int[] {afterShow, afterFail, helper.runs};
    }

    @Test
    public void withAnAdTheActionRunsOnceAtTheMomentTheTimingPicks() {
        assertEquals("[1, 1, 1]", Arrays.toString(runsWithAd(ActionTiming.BEFORE_SHOW)));
        assertEquals("[1, 1, 1]", Arrays.toString(runsWithAd(ActionTiming.AFTER_SHOW)));
        // ON_CLOSE ignores the failure and runs only on close.
        assertEquals("[0, 0, 1]", Arrays.toString(runsWithAd(ActionTiming.ON_CLOSE)));
        // ON_CLOSE_OR_FAIL runs on the failure, and the later close does not run the action a
        // second time.
        assertEquals("[0, 1, 1]", Arrays.toString(runsWithAd(ActionTiming.ON_CLOSE_OR_FAIL)));
    }

    @Test
    public void withoutAnAdTheActionRunsAtOnceWhateverTheTiming() {
        for (int timing : new int[] {ActionTiming.BEFORE_SHOW, ActionTiming.AFTER_SHOW, ActionTiming.ON_CLOSE,
                ActionTiming.ON_CLOSE_OR_FAIL}) {
            Helper helper = new Helper(timing, false);
            // With no ad, show returns false and runs the action at once; the close that follows
            // adds no run.
            assertFalse(helper.show(helper.action));
            helper.onAdClosed();
            assertEquals(1, helper.runs);
        }
    }

    /** Broadcasts an audio service state on the app's local broadcast manager. */
    private static void broadcastState(String state) {
        // The intent uses the action of the filter that MivorioApplication registers; idling the
        // main looper lets the manager deliver it.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("").putExtra("", state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAppsAudioReceiverTakesOnlyAPauseWhileACaptureIsPending() {
        AudioItem kept = new AudioItem();
        InterstitialHelperBase.savedAudioItem = kept;
        // These are static fields of InterstitialHelperBase, shared with the receiver.
        InterstitialHelperBase.capturePending = true;
        broadcastState("Playing");
        // Playing is ignored: the capture stays pending and the saved item is untouched.
        assertTrue(InterstitialHelperBase.capturePending);
        assertSame(kept, InterstitialHelperBase.savedAudioItem);
        broadcastState("Paused");
        // Paused ends the pending capture.
        assertFalse(InterstitialHelperBase.capturePending);
        InterstitialHelperBase.savedAudioItem = kept;
        // With no capture pending, another Paused leaves the saved item as it is.
        broadcastState("Paused");
        assertSame(kept, InterstitialHelperBase.savedAudioItem);
    }
}
