/*
 * Monitor kinds, each with a display label returned by toString.
 */
package com.torredor.config;

public enum SystemMonitorType {
    NONE(""),
    HP_ILO("HP Integrated Lights-Out"),
    PERSISTANT("Persistant Systems Wave Relay API");

    private final String desc;

    SystemMonitorType(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return desc;
    }

    /**
     * Matches trimmed labels and returns NONE when nothing matches.
     */
    public static SystemMonitorType get(String desc) {
        for (SystemMonitorType smt : values()) {
            if (smt.toString().trim().equals(desc.trim())) {
                return smt;
            }
        }
        return NONE;
    }
}
