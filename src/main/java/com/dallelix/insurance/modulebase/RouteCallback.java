package com.dallelix.insurance.modulebase;

/**
 * Handed to a page route; routes report nothing back yet.
 */
public interface RouteCallback {
}
