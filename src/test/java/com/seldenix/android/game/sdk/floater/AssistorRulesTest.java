/*
 * Checks Assistor's floating-button rules on a plain Robolectric activity with no server. show
 * builds an Assistor from percentages, and place reads the window's layout params through the
 * button's parent. drag and the touch helper send raw touch sequences, and saved reads back the
 * position AssistorPreference stored under the activity's class name plus an orientation suffix.
 * The last test goes through XSDK's public show, hide and onDestroy calls.
 */
package com.seldenix.android.game.sdk.floater;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.seldenix.android.game.XSDK;
import com.seldenix.android.game.helper.ActivityHolder;
import com.seldenix.android.game.helper.AppContext;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.floater.ctrl.AssistorView;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.ui.FloaterTestBase;
import com.seldenix.android.game.util.ScreenUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Where the floating button starts, where a drag leaves it, and how showing, hiding and
 * destroying it treat its windows.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistorRulesTest {

    private Activity activity;
    private int width;
    private int height;

    @Before
    public void setUp() {
        // The application context is set on AppContext before the activity is built, so code that
        // reads the context through AppContext works.
        AppContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Width and height are the screen's pixel size, which the expected positions below are
        // derived from.
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    /**
     * The two numbers are percentages. In the first test, -1 for both places the button at the
     * right edge and halfway down.
     */
    private Assistor show(double px, double py) {
        Assistor assistor = new Assistor();
        assistor.initialize(activity);
        assistor.showAssistorView(px, py, true);
        return assistor;
    }

    private AssistorView button() {
        return FloaterTestBase.assistorView(activity);
    }

    private WindowManager.LayoutParams place() {
        // Positions live on the window's layout params, which belong to the button's parent, not
        // to the button.
        return (WindowManager.LayoutParams) ((View) button().getParent()).getLayoutParams();
    }

    /** Grabs the button 30 px inside its corner and lets it go at the raw point. */
    private void drag(int rawX, int rawY) {
        AssistorView button = button();
        FloaterTestBase.touch(button, MotionEvent.ACTION_DOWN, 30, 30);
        FloaterTestBase.touch(button, MotionEvent.ACTION_MOVE, rawX, rawY);
        FloaterTestBase.touch(button, MotionEvent.ACTION_UP, rawX, rawY);
    }

    private int saved(String key) {
        // Returns -1 when nothing is saved under that key.
        return AssistorPreference.get(activity, Activity.class.getName() + key, -1);
    }

    @Test
    public void startsByItsPercentagesUnlessAPlaceIsSaved() {
        Assistor assistor = show(-1, -1);
        assertEquals(width, place().x);
        // The vertical range is height - 60. At the default of 50 percent on an 800 px screen, y =
        // 740 * 50 / 100 = 370.
        assertEquals((height - 60) * 50 / 100, place().y);
        assistor.destroyAssistorView();

        assistor = show(20, 10);
        // 20 percent lies nearer the left side, so in portrait the button snaps to x = 0.
        assertEquals(0, place().x);
        assertEquals((height - 60) * 10 / 100, place().y);
        assistor.destroyAssistorView();
        // A second destroy on an already destroyed button must not throw.
        assistor.destroyAssistorView();

        // A saved x overrides the given percentage, so show(100, 10) lands at 40 instead of the
        // right edge.
        AssistorPreference.set(activity, Activity.class.getName() + "_portrait_x", 40);
        show(100, 10);
        assertEquals(40, place().x);
    }

    @Test
    public void inPortraitAReleaseSnapsToTheNearerSide() {
        show(-1, -1);
        drag(100, 200);
        assertEquals(0, place().x);
        // The snapped x and the window's y are stored after the release, under the portrait keys.
        assertEquals(0, saved("_portrait_x"));
        assertEquals(place().y, saved("_portrait_y"));

        drag(width - 100, 200);
        assertEquals(width, place().x);
        assertEquals(width, saved("_portrait_x"));

        // a slow drag, 3 px an event, is a drag too
        AssistorView button = button();
        // The raw y includes the status bar and the 30 px grab offset, so the moves keep the
        // button's height unchanged.
        int y = place().y + 30 + ScreenUtil.statusBarHeight(activity);
        FloaterTestBase.touch(button, MotionEvent.ACTION_DOWN, 30, 30);
        // Starting at width + 30 and stepping 3 px until x reaches 90 sends about (width - 60) / 3
        // small moves, none of them a single big jump.
        for (int x = width + 30; x > 90; x -= 3) {
            FloaterTestBase.touch(button, MotionEvent.ACTION_MOVE, x, y);
        }
        FloaterTestBase.touch(button, MotionEvent.ACTION_UP, 90, y);
        assertEquals(0, saved("_portrait_x"));
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeAReleaseStaysUnlessNearAnEdge() {
        show(-1, -1);
        drag(200, 100);
        // Landscape keeps a release where it ends: raw 200 minus the 30 px grab offset gives 170.
        assertEquals(170, place().x);
        assertEquals(170, saved("_landscape_x"));

        drag(35, 100);
        // Raw 35 minus 30 is 5, close enough to the left edge to snap to 0.
        assertEquals(0, place().x);
    }

    @Test
    public void hideKeepsTheWindowsAndOnlyItsActivityDestroysThem() {
        ActivityHolder.getInstance().setActivity(activity);
        // With the switch off, showAssistor creates no window, so button() finds nothing.
        ConfigWrapper.getInstance().setAssistorSwitch(false);
        XSDK.showAssistor(activity);
        assertNull(button());
        ConfigWrapper.getInstance().setAssistorSwitch(true);

        XSDK.showAssistor(activity);
        drag(100, 200);
        XSDK.hideAssistor(activity);
        // Hiding only sets the window's root to GONE. The button and the snapped x = 0 from the
        // drag survive into the next show.
        assertEquals(View.GONE, ((View) button().getParent()).getVisibility());
        XSDK.showAssistor(activity);
        assertEquals(View.VISIBLE, ((View) button().getParent()).getVisibility());
        assertEquals(0, place().x);

        // Destroying a different activity leaves the button. Only destroying the activity it was
        // shown on removes the window and clears ModuleManager's visible flag.
        XSDK.onDestroy(Robolectric.buildActivity(Activity.class).setup().get());
        assertNotNull(button());
        XSDK.onDestroy(activity);
        assertNull(button());
        assertFalse(ModuleManager.getInstance().isAssistorVisible());
    }
}
