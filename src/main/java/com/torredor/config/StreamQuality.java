/*
 * Quality levels as plain constants with no attached labels or values.
 */
package com.torredor.config;

public enum StreamQuality {
    DEFAULT,
    MINIMUM,
    LOW,
    MEDIUM,
    STANDARD,
    GOOD,
    DETAILED,
    EXCELLENT;

}
