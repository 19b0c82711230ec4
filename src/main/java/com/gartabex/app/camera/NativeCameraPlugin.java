/*
 * An empty Capacitor plugin class, named NativeCamera by its annotation.
 */
package com.gartabex.app.camera;

import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "NativeCamera")
public class NativeCameraPlugin extends Plugin {}
