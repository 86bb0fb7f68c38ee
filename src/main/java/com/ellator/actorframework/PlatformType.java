/*
 * Names four platform categories, with OTHER as the catch-all value.
 */
package com.ellator.actorframework;

public enum PlatformType {
    WINDOWS,
    i386,
    AMD64,
    OTHER}
