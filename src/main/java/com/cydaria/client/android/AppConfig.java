/*
 * Holds the DEBUG switch; being a compile-time constant, it is inlined into callers.
 */
package com.cydaria.client.android;

public final class AppConfig {
    public static final boolean DEBUG = true;
}
