package com.ellator.statesync;

/**
 * Run state of a node as told in its heartbeats.
 */
public enum RunState {
    STARTUP,
    RUNNING
}
