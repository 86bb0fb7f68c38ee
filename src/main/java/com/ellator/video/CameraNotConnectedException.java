/*
 * Checked exception type with no fields or constructors of its own.
 */
package com.ellator.video;

public class CameraNotConnectedException extends Exception {
}
