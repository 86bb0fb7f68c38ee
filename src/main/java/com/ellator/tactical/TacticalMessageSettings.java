/*
 * Option sets for tactical messages, mapped onto their CAP equivalents.
 */
package com.ellator.tactical;

public class TacticalMessageSettings {
 	public enum Scope { PUBLIC, RESTRICTED, PRIVATE};
	public enum Severity {EXTREME,SEVERE,MODERATE,MINOR,UNKNOWN_SEVERITY};
}
