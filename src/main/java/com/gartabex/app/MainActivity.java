/*
 * Keeps the Capacitor bridge activity in immersive, edge-to-edge fullscreen. It registers the
 * native camera plugin before the bridge starts. On create, resume, post-resume and regained
 * focus, it applies the fullscreen window settings at once, clears fitsSystemWindows through the
 * whole view tree, and queues two delayed reapplications on a main-thread handler.
 */
package com.gartabex.app;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.getcapacitor.BridgeActivity;
import com.gartabex.app.camera.NativeCameraPlugin;

public class MainActivity extends BridgeActivity {

  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable hideTask = new Runnable() {
    @Override public void run() { goFullscreen(); }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registered before super.onCreate, which sets up the bridge, so the plugin is known when the
    // bridge loads.
    registerPlugin(NativeCameraPlugin.class);
    super.onCreate(savedInstanceState);
    scheduleHides();
  }

  @Override
  public void onResume() {
    super.onResume();
    scheduleHides();
  }

  @Override
  public void onPostResume() {
    super.onPostResume();
    scheduleHides();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) scheduleHides();
  }

  private void scheduleHides() {
    goFullscreen();
    disableFitsSystemWindows();
    // Drops every pending run of hideTask first, so repeated lifecycle calls leave at most two
    // queued runs, 300 ms and 1200 ms from the latest call.
    handler.removeCallbacks(hideTask);
    handler.postDelayed(hideTask, 300);
    handler.postDelayed(hideTask, 1200);
  }

  private void disableFitsSystemWindows() {
    // Any exception from the traversal is swallowed, so the window keeps whatever settings it
    // already had.
    try {
      setNoFit(getWindow().getDecorView());
    } catch (Exception ignored) {}
  }

  // Desliga fitsSystemWindows em toda a árvore de views, recursivamente.
  private void setNoFit(View v) {
    if (v == null) return;
    v.setFitsSystemWindows(false);
    if (v instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) v;
      for (int i = 0; i < vg.getChildCount(); i++) {
        setNoFit(vg.getChildAt(i));
      }
    }
  }

  private void goFullscreen() {
    // Edge-to-edge: conteúdo vai até as bordas, barras transparentes.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().setStatusBarColor(Color.TRANSPARENT);
    getWindow().setNavigationBarColor(Color.TRANSPARENT);

    // On API 28+, short-edges cutout mode lets the layout draw into the display cutout area.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      getWindow().setAttributes(lp);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      // API 30+: edge-to-edge + barras escondidas.
      getWindow().setDecorFitsSystemWindows(false);
      WindowInsetsController controller = getWindow().getInsetsController();
      if (controller != null) {
        controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
        // Hidden bars reappear temporarily on a swipe, then hide again without app code.
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
      }
    }
    // Caminho legado: flags de UI do sistema para tela cheia imersiva.
    int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    // These legacy flags are set on every API level, including after the API 30 controller call
    // above.
    getWindow().getDecorView().setSystemUiVisibility(flags);
  }
}
