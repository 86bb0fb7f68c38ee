/*
 * Lists the supported stream device kinds, each carrying a display label that toString returns in
 * place of the constant name.
 */
package com.torredor.config;

public enum StreamDeviceType {
    AXIS_CAMERA("Axis Camera (VAPIX 3 compatable)"),
    AXIS_DUAL_CAMERA("Axis Dual Camera (VAPIX 3 compatable)"),
    AXIS_ENCODER("Axis Encoder (VAPIX 3 compatable)"),
    MOXA("Moxa VPort"),
    IOIMAGE("DVTel/ioImage Analytic"),
    BOSCH("Bosch"),
    FLIR("FLIR PTZ"),
    FLIRFIXED("FLIR FIXED"),
    TOYON("Toyon Analytic"),
    CYCLOPE("HGH/Cyclope 360"),
    ONVIF("ONVIF"),
    PANASONIC("Panasonic"),
    /**
     * HVA
     */
    HVA("HVA"),
    OTHER("Generic Device");

    /**
     * Package-visible label, fixed at construction and returned by toString.
     */
    final String description;

    StreamDeviceType(String str) {
        this.description = str;
    }

    @Override
    public String toString() {
        return this.description;

    }
}
