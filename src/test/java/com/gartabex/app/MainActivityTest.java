/*
 * Robolectric tests that launch the app's launcher activity and check that it keeps its window in
 * immersive fullscreen. The helpers read that state from window flags, bar colours, cutout mode,
 * the insets controller and legacy system UI flags. showBars undoes most of it, so each test can
 * see whether the activity restores it on a timer, on regaining focus and on resume.
 */
package com.gartabex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets.Type;
import android.view.WindowInsetsController;
import android.view.WindowManager.LayoutParams;

import com.gartabex.app.camera.NativeCameraPlugin;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  private static final int BARS = Type.statusBars() | Type.navigationBars();
  private static final int FULL = LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_LAYOUT_NO_LIMITS;

  /**
   * Takes the activity class from the package's launch intent instead of naming it, and setup()
   * takes it through create, start and resume; a package with no launcher entry gives a null
   * intent and fails here.
   */
  private ActivityController<? extends Activity> launch() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<?> type = Class.forName(intent.getComponent().getClassName());
    return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup();
  }

  /**
   * Clears every part of the state assertFullscreen checks except the bar colours and cutout mode,
   * so a later passing check shows the activity set it again.
   */
  private static void showBars(Window w) {
    w.clearFlags(FULL);
    w.getInsetsController().show(BARS);
    w.getDecorView().setSystemUiVisibility(0);
    w.findViewById(android.R.id.content).setFitsSystemWindows(true);
  }

  /**
   * Both flags must be set: with only FLAG_FULLSCREEN the masked value differs from FULL, and this
   * returns false.
   */
  private static boolean isFullscreen(Window w) {
    return (w.getAttributes().flags & FULL) == FULL;
  }

  private static void assertFullscreen(Window w) {
    assertTrue(isFullscreen(w));
    assertEquals(Color.TRANSPARENT, w.getStatusBarColor());
    assertEquals(Color.TRANSPARENT, w.getNavigationBarColor());
    assertEquals(LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, w.getAttributes().layoutInDisplayCutoutMode);
    WindowInsetsController controller = w.getInsetsController();
    assertEquals(0, controller.getRequestedVisibleTypes() & BARS);
    assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, controller.getSystemBarsBehavior());
    int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    // The mask lets other system UI flags be set alongside the three immersive ones.
    assertEquals(immersive, w.getDecorView().getSystemUiVisibility() & immersive);
  }

  private static void assertNoFit(View v) {
    assertFalse(v.getFitsSystemWindows());
    // The instanceof test runs first, so a leaf view skips the cast and ends the recursion.
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      assertNoFit(((ViewGroup) v).getChildAt(i));
    }
  }

  @Test
  public void startsFullscreenWithCameraPlugin() throws Exception {
    MainActivity activity = (MainActivity) launch().get();
    assertFullscreen(activity.getWindow());
    assertNoFit(activity.getWindow().getDecorView());
    // Comparing with a one-item list fails if the plugin is registered twice or if anything else
    // is registered.
    assertEquals(List.of(NativeCameraPlugin.class), activity.plugins);
  }

  @Test
  public void hidesBarsAgainAt300And1200Ms() throws Exception {
    // The bars' animation frames run only as the test moves the clock.
    ShadowChoreographer.setPaused(true);
    Window w = launch().get().getWindow();
    // The waits add up: the bars are shown at 0 ms and checked at 300 ms, then shown again and
    // checked at 300 + 900 = 1200 ms, so a re-hide must land in each window.
    for (int ms : new int[] {300, 900}) {
      showBars(w);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
      assertFullscreen(w);
    }
    // After the 1200 ms pass, nothing should hide the bars again, even over ten more seconds.
    showBars(w);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    assertFalse(isFullscreen(w));
  }

  @Test
  public void hidesBarsOnFocusAndResume() throws Exception {
    ActivityController<? extends Activity> controller = launch();
    Activity activity = controller.get();
    Window w = activity.getWindow();
    showBars(w);
    // Losing focus must leave the cleared flags cleared.
    activity.onWindowFocusChanged(false);
    assertFalse(isFullscreen(w));
    activity.onWindowFocusChanged(true);
    assertFullscreen(w);
    assertNoFit(w.getDecorView());
    showBars(w);
    // A pause and resume cycle alone must restore fullscreen.
    controller.pause().resume();
    assertFullscreen(w);
    assertNoFit(w.getDecorView());
  }
}
