/*
 * Empty marker annotation. With no @Retention it has the default class-file retention.
 */
package com.brarator.sme.plugins;

public @interface PluginTestOff {
}
