/*
 * Paths to the native libraries for PTZ camera, VMD, hard contact and shot sensor drivers. The
 * constructor picks them by operating system: ".dll" names on Windows, and "lib"-prefixed ".so"
 * names elsewhere, all relative under shared_libs. The setters can then override any path.
 */
package com.torredor.config;

import java.io.Serializable;

import org.apache.commons.lang3.SystemUtils;

public class DriverPaths implements Serializable {
    private static final long serialVersionUID = -1011905756L;

    /**
     * The empty-string initializers are overwritten right away by the constructor's platform
     * branch.
     */
    private String camPTZDriver = "";
    private String vmdDriver = "";
    private String hardContactDriver = "";
    private String shotSensorDriver = "";

    public DriverPaths() {
        // SystemUtils.IS_OS_WINDOWS reflects the JVM that builds the object. An instance created
        // on Windows and then serialized keeps its ".dll" paths when read on another system.
        if (SystemUtils.IS_OS_WINDOWS) {
            camPTZDriver = "shared_libs/CamPTZ.dll";
            vmdDriver = "shared_libs/VMD.dll";
            hardContactDriver = "shared_libs/HardContact.dll";
            shotSensorDriver = "shared_libs/ShotSensor.dll";
        } else {
            camPTZDriver = "shared_libs/libCamPTZ.so";
            vmdDriver = "shared_libs/libVMD.so";
            hardContactDriver = "shared_libs/libHardContact.so";
            shotSensorDriver = "shared_libs/libShotSensor.so";
        }
    }
    
    /**
     * Prints one indented line per driver, each ending with the platform line separator. The order
     * is PTZ, VMD, Shot Sensor, then Hard Contact, which is not the order the fields are declared
     * in.
     */
    public String dumpInfo() {
        StringBuilder sb = new StringBuilder();
        
        sb.append("    PTZ: ").append(this.camPTZDriver).append(SystemUtils.LINE_SEPARATOR);
        sb.append("    VMD: ").append(this.vmdDriver).append(SystemUtils.LINE_SEPARATOR);
        sb.append("    Shot Sensor: ").append(this.shotSensorDriver).append(SystemUtils.LINE_SEPARATOR);
        sb.append("    Hard Contact: ").append(this.hardContactDriver).append(SystemUtils.LINE_SEPARATOR);
        
        return sb.toString();
    }

    public String getCamPTZDriver() {
        return camPTZDriver;
    }

    public void setCamPTZDriver(String camPTZDriver) {
        this.camPTZDriver = camPTZDriver;
    }

    public String getVmdDriver() {
        return vmdDriver;
    }

    public void setVmdDriver(String vmdDriver) {
        this.vmdDriver = vmdDriver;
    }

    public String getShotSensorDriver() {
        return shotSensorDriver;
    }

    public void setShotSensorDriver(String shotSensorDriver) {
        this.shotSensorDriver = shotSensorDriver;
    }

    public String getHardContactDriver() {
        return hardContactDriver;
    }

    public void setHardContactDriver(String hardContactDriver) {
        this.hardContactDriver = hardContactDriver;
    }

}
