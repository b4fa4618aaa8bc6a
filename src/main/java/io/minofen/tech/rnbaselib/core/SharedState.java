/*
 * Two mutable static fields shared across the process: a token that starts empty and an untyped
 * payload.
 */
package io.minofen.tech.rnbaselib.core;

public class SharedState {
    public static String token = "";

    public static Object payload;
}
