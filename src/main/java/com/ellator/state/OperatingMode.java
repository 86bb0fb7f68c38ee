/*
 * Lists the modes a camera state carries, read and set through MachineState.getMode and setMode.
 */
package com.ellator.state;

/**
 * Operating Mode Enum
 *
 */
public enum OperatingMode {

    AUTOTOUR_OFF,
    MANUAL_CONTROL,
    AUTONOMOUS_SURVEILLANCE,
    TEST_DETECTION_SETTINGS,
    EDIT_DETECTION_SETTINGS;

}
