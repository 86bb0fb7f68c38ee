/*
 * Holds the serializable settings for one hard-contact alarm input: contact polarity, input
 * voltage, tolerance, the input, parallel and series resistances, and the realarm, retrigger and
 * constant-alarm delay times in seconds. isDigital classifies the input from the two wiring
 * resistances. Unset fields start at zero, false or null, except enabled, which starts true. The
 * alarm type gets its value on first read.
 */
package com.torredor.config;

import com.ellator.state.AlarmType;

import java.io.Serializable;

public class AnalogHardContactConfig implements Serializable {
 
private static final long serialVersionUID = -1387817937;

 private String name;
 private boolean enabled= true;
 private boolean normallyClosed;
 private double realarmTimeSeconds;
 private double inputVoltage;
 private double tolerancePercent;
 private double inputResistance;
 private double parallelResistance;
 private double seriesResistance;
 private AlarmType alarmType;
 private double retriggerTimeSeconds;
 private double constantAlarmDelaySeconds;

  /**
   * name and constantAlarmDelaySeconds are left out, and alarmType is read directly, so this can
   * print null before getAlarmType has been called.
   */
  @Override
  public String toString(){
    StringBuilder sb= new StringBuilder();
   sb.append( "Enabled: " ).append( enabled );
   sb.append( " NC: " ).append( normallyClosed );
   sb.append( " Realarm: " ).append( realarmTimeSeconds );
   sb.append( " Type: " ).append( alarmType );
   sb.append( " Retrigger: " ).append( retriggerTimeSeconds );
   sb.append( " V: " ).append( inputVoltage );
   sb.append( " T: " ).append( tolerancePercent );
   sb.append( " IR: " ).append( inputResistance );
   sb.append( " PR: " ).append( parallelResistance );
   sb.append( " SR: " ).append( seriesResistance );
   
   return sb.toString();
  }
  
  /**
   * The input counts as digital only when both series and parallel resistance are below 0.1. For
   * example, 0.0 and 0.05 give true, while 0.0 and 1.0 give false; negative values also count as
   * below 0.1.
   */
  public boolean isDigital(){
      if( seriesResistance < 0.1 && parallelResistance < 0.1 ){
          return true;
      }
      return false;
  }

    public double getInputVoltage() {
        return inputVoltage;
    }

    public void setInputVoltage(double inputVoltage) {
        this.inputVoltage = inputVoltage;
    }

    public double getInputResistance() {
        return inputResistance;
    }

    public void setInputResistance(double inputResistance) {
        this.inputResistance = inputResistance;
    }

    public double getParallelResistance() {
        return parallelResistance;
    }

    public void setParallelResistance(double parallelResistance) {
        this.parallelResistance = parallelResistance;
    }

    public double getRealarmTimeSeconds() {
        return realarmTimeSeconds;
    }

    public void setRealarmTimeSeconds(double realarmTimeSeconds) {
        this.realarmTimeSeconds = realarmTimeSeconds;
    }

    public boolean isNormallyClosed() {
        return normallyClosed;
    }

    public void setNormallyClosed(boolean normallyClosed) {
        this.normallyClosed = normallyClosed;
    }

    public double getSeriesResistance() {
        return seriesResistance;
    }

    public void setSeriesResistance(double seriesResistance) {
        this.seriesResistance = seriesResistance;
    }

    /**
     * The accessor names drop the Percent suffix but read and write tolerancePercent.
     */
    public double getTolerance() {
        return tolerancePercent;
    }

    public void setTolerance(double tolerance) {
        this.tolerancePercent = tolerance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A null type, whether from a new object or from setAlarmType(null), is replaced by
     * HARD_CONTACT_ALARM and stored. This getter therefore changes the object and never returns
     * null.
     */
    public AlarmType getAlarmType() {
        if ( alarmType == null ) {
            alarmType = AlarmType.HARD_CONTACT_ALARM;
        }
        return alarmType;
    }

    public void setAlarmType(AlarmType alarmType) {
        this.alarmType = alarmType;
    }

    public double getRetriggerTimeSeconds() {
        return retriggerTimeSeconds;
    }

    public void setRetriggerTimeSeconds(double retriggerTimeSeconds) {
        this.retriggerTimeSeconds = retriggerTimeSeconds;
    }

    public double getConstantAlarmDelaySeconds() {
        return constantAlarmDelaySeconds;
    }

    public void setConstantAlarmDelaySeconds(double delaySeconds) {
        this.constantAlarmDelaySeconds = delaySeconds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
