/*
 * Four health levels, from Unknown to Failed, shared by sonar components.
 */
package com.torredor.sonar.biosonic;

public enum ComponentHealthState {
    Unknown,
    FullyFunctional,
    Degraded,
    Failed;
}
