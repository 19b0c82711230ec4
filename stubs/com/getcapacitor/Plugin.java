// Stand-in for Capacitor's Plugin, the base class of the app's plugins.
package com.getcapacitor;

/**
 * Empty here, unlike Capacitor's Plugin, which has members.
 */
public class Plugin {}
