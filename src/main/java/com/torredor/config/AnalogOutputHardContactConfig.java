/*
 * Holds the serializable settings for one analog output contact: name, enable flag, polarity, a
 * maximum voltage, and a default value with a flag for setting it at startup. Without setters, the
 * output is enabled, normally open, has no startup default, a default value of 5.0 and a maximum
 * of 10.0. Each setter stores its value as given, and nothing ties defaultValue to maxVoltage.
 */
package com.torredor.config;

import java.io.Serializable;

public class AnalogOutputHardContactConfig implements Serializable {

    private static final long serialVersionUID = 489675893;

    /**
     * The name starts as an empty string rather than null, so getName returns "" until it is set.
     */
    private String name="";
    private boolean enabled= true;
    private boolean setDefaultOnStartup= false;
    private double defaultValue= 5.0;
    private boolean normallyClosed= false;
    private double maxVoltage= 10.0;

    /**
     * The name is left out of this summary.
     */
    @Override
    public String toString() {
        StringBuilder sb= new StringBuilder();
        sb.append( "Enabled: " ).append( enabled );
        sb.append( " NC: " ).append( normallyClosed );
        sb.append( " Default: " ).append( setDefaultOnStartup );
        sb.append( " DV: " ).append( defaultValue );
        sb.append( " Max: " ).append( maxVoltage );

        return sb.toString();
    }

    public boolean isEnabled(){
        return enabled;
    }

    public void setEnabled(boolean enabled){
        this.enabled= enabled;
    }

    public double getDefaultValue(){
        return defaultValue;
    }

    public void setDefaultValue(double defaultValue){
        this.defaultValue= defaultValue;
    }

    public boolean isSetDefaultOnStartup(){
        return setDefaultOnStartup;
    }

    public void setSetDefaultOnStartup(boolean setDefaultOnStartup){
        this.setDefaultOnStartup= setDefaultOnStartup;
    }

    public boolean isNormallyClosed(){
        return normallyClosed;
    }

    public void setNormallyClosed(boolean normallyClosed){
        this.normallyClosed= normallyClosed;
    }

    public double getMaxVoltage(){
        return maxVoltage;
    }

    public void setMaxVoltage(double maxVoltage){
        this.maxVoltage= maxVoltage;
    }

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name= name;
    }
}
