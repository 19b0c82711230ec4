// Stand-in for Capacitor's CapacitorPlugin annotation.
package com.getcapacitor.annotation;

/**
 * This stub lacks runtime retention, so reflection cannot read it, unlike Capacitor's.
 */
public @interface CapacitorPlugin {
  String name();
}
