/*
 * Enumerates eighteen serializable state names, such as SECURE, ALARM and TROUBLE.
 */
package com.ellator.state;

import java.io.Serializable;

public enum AlarmState implements Serializable {
	SECURE,ALARM,FAULT,TAMPER,TEST,INITIAL,CRITICAL,ACTIVE,INACTIVE,MANUAL,SUPERVISORY,READY,BYPASS,DISABLED,OFFLINE,TROUBLE,ON,OFF
}
