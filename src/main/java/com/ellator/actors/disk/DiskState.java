package com.ellator.actors.disk;

/**
 * How much disk space is left, from plenty to none: set by DiskManager.updateDiskInfo.
 */
public enum DiskState {
    GOOD,
    BELOW_NICE,
    BELOW_FULL,
    BELOW_MAX
}
