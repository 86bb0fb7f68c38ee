/*
 * Holds a set of tuning values as a serializable bean: integer thresholds and min/max size limits
 * that the constructor fills with defaults, a few flags, a sensor location and an ordered list of
 * calibration points. Each integer setter stores its value and then calls safelyNotify, which
 * tells any java.util.Observer registered through addObserver by way of a Notifier that is created
 * on demand. The flag, sensitivity and location setters and the calibration-list methods do not
 * notify. equals and hashCode cover the same fields, so instances that compare equal also hash
 * equally.
 */
package com.torredor.surveillanceplans;

import com.torredor.latlon.LatLon;
import com.torredor.surveillanceplans.notifier.Notifier;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.Observer;

public class VMDSettings implements Serializable {

    /**
     * Fixed so that objects serialized earlier can still be read back after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = -342741154;
    
    
    private int localContrast;
    private int noiseLevel;
    private int backgroundLimiter;
    private int alarmDuration;
    private int minimumAge;
    private int minimumMove;
    
    
    
    private int differenceGain;
    private int velocityMax;
    private int velocityMin;
    private int lumaMax;
    private int lumaMin;
    
    
  
    
    private int eliminationDirection; // this is a bitwise control (can be multiple)

    /**
     * Each direction owns one bit, so flags combine with |, e.g. kDirectionLeft | kDirectionUp = 2
     * | 8 = 10, and one flag is tested with (value & flag) != 0. kDirectionNULL, 0, is the empty
     * set and the default.
     */
    public final static int kDirectionNULL        =   0;
    public final static int kDirectionRight       =   1;
    public final static int kDirectionLeft        =   1<<1;
    public final static int kDirectionDown        =   1<<2;
    public final static int kDirectionUp          =   1<<3;
    
    /**
     * The setters for these limits do not check that a minimum stays at or below its maximum.
     */
    private int farTargetWidthMax;
    private int farTargetWidthMin;    
    private int farTargetHeightMax;
    private int farTargetHeightMin;
    
    private int nearTargetWidthMax;
    private int nearTargetWidthMin;    
    private int nearTargetHeightMax;
    private int nearTargetHeightMin;
    
    
    /**
     * Stays null until addObserver or the first integer setter call creates it, so deleteObserver
     * and safelyNotify must check it first.
     */
    private Notifier notifier = null;
    private boolean holdMotionTrack = true;
    private ClassificationSensitivity humanSensistivity = ClassificationSensitivity.MEDIUM;
    /**
     * Final and false, so isUseNodeLocation always returns false and every instance contributes
     * the same value to equals and hashCode.
     */
    private final boolean useNodeLocation = false;
    /**
     * Starts at LatLon.ZERO. setSensorLocation accepts null, and getSensorLocation turns that back
     * into ZERO on the next read.
     */
    private LatLon sensorLocation = LatLon.ZERO;
    /**
     * Final, so the same list object lasts for the whole instance and only its contents change,
     * kept in insertion order by the calibration methods.
     */
    private final ArrayList<VMDCalibrationPoint> calibrationPoints = new ArrayList<VMDCalibrationPoint>();
    
    

    /**
     * Defaults: luma limits span 0 to 255 and velocity 0 to 30. Near targets have a larger minimum
     * size (4) than far ones (2), and both share maxima of 70 wide and 50 high.
     */
    public VMDSettings() {
        this.localContrast = 8;
        this.noiseLevel = 4;
        this.backgroundLimiter = 10;
        this.alarmDuration = 3;
        this.minimumAge = 30;
        this.minimumMove = 1;
       
        this.differenceGain = 4;
        this.velocityMax = 30;
        this.velocityMin = 0;
        this.lumaMax = 255;
        this.lumaMin = 0;
        this.eliminationDirection = 0;
        
        
        
        this.farTargetWidthMax = 70;
        this.farTargetWidthMin = 2;    
        this.farTargetHeightMax = 50;
        this.farTargetHeightMin = 2;
    
        this.nearTargetWidthMax  = 70;
        this.nearTargetWidthMin  = 4;
        this.nearTargetHeightMax = 50;
        this.nearTargetHeightMin = 4;
    }

    public int getLocalContrast() {
        return localContrast;
    }

    /**
     * Every integer setter follows this pattern. It stores the value without any range check, then
     * calls safelyNotify, so the field already holds the new value when notification starts.
     */
    public void setLocalContrast(int value) {
        this.localContrast = value;
        safelyNotify();
    }

    public int getNoiseLevel() {
        return noiseLevel;
    }

    public void setNoiseLevel(int value) {
        this.noiseLevel = value;
        safelyNotify();
    }

    public int getBackgroundLimiter() {
        return backgroundLimiter;
    }

    public void setBackgroundLimiter(int value) {
        this.backgroundLimiter = value;
        safelyNotify();
    }

    public int getAlarmDuration() {
        return alarmDuration;
    }

    public void setAlarmDuration(int value) {
        this.alarmDuration = value;
        safelyNotify();
    }

    public int getMinimumAge() {
        return minimumAge;
    }

    public void setMinimumAge(int value) {
        this.minimumAge = value;
        safelyNotify();
    }

    public int getMinimumMove() {
        return minimumMove;
    }

    public void setMinimumMove(int value) {
        this.minimumMove = value;
        safelyNotify();
    }

    public int getDifferenceGain() {
        return differenceGain;
    }

    public void setDifferenceGain(int value) {
        this.differenceGain = value;
        safelyNotify();
    }

    public int getVelocityMax() {
        return velocityMax;
    }

    public void setVelocityMax(int value) {
        this.velocityMax = value;
        safelyNotify();
    }

    public int getVelocityMin() {
        return velocityMin;
    }

    public void setVelocityMin(int value) {
        this.velocityMin = value;
        safelyNotify();
    }

    public int getLumaMax() {
        return lumaMax;
    }

    public void setLumaMax(int value) {
        this.lumaMax = value;
        safelyNotify();
    }

    public int getLumaMin() {
        return lumaMin;
    }

    public void setLumaMin(int value) {
        this.lumaMin = value;
        safelyNotify();
    }

    public int getEliminationDirection() {
        return eliminationDirection;
    }

    /**
     * Accepts any int, including bits beyond the four direction flags. Callers combine flags with
     * |, e.g. kDirectionRight | kDirectionDown = 1 | 4 = 5.
     */
    public void setEliminationDirection(int value) {
        this.eliminationDirection = value;
        safelyNotify();
    }

    public int getFarTargetWidthMax() {
        return farTargetWidthMax;
    }

    public void setFarTargetWidthMax(int farTargetWidthMax) {
        this.farTargetWidthMax = farTargetWidthMax;
        safelyNotify();
    }

    public int getFarTargetWidthMin() {
        return farTargetWidthMin;
    }

    public void setFarTargetWidthMin(int farTargetWidthMin) {
        this.farTargetWidthMin = farTargetWidthMin;
        safelyNotify();
    }

    public int getFarTargetHeightMax() {
        return farTargetHeightMax;
    }

    public void setFarTargetHeightMax(int farTargetHeightMax) {
        this.farTargetHeightMax = farTargetHeightMax;
        safelyNotify();
    }

    public int getFarTargetHeightMin() {
        return farTargetHeightMin;
    }

    public void setFarTargetHeightMin(int farTargetHeightMin) {
        this.farTargetHeightMin = farTargetHeightMin;
        safelyNotify();
    }

    public int getNearTargetWidthMax() {
        return nearTargetWidthMax;
    }

    public void setNearTargetWidthMax(int nearTargetWidthMax) {
        this.nearTargetWidthMax = nearTargetWidthMax;
        safelyNotify();
    }

    public int getNearTargetWidthMin() {
        return nearTargetWidthMin;
    }

    public void setNearTargetWidthMin(int nearTargetWidthMin) {
        this.nearTargetWidthMin = nearTargetWidthMin;
        safelyNotify();
    }

    public int getNearTargetHeightMax() {
        return nearTargetHeightMax;
    }

    public void setNearTargetHeightMax(int nearTargetHeightMax) {
        this.nearTargetHeightMax = nearTargetHeightMax;
        safelyNotify();
    }

    public int getNearTargetHeightMin() {
        return nearTargetHeightMin;
    }

    public void setNearTargetHeightMin(int nearTargetHeightMin) {
        this.nearTargetHeightMin = nearTargetHeightMin;
        safelyNotify();
    }
    
    /**
     * Creates the Notifier on first use, then registers the observer with it; both branches end in
     * the same addObserver call.
     */
    public void addObserver(Observer o){
        if(notifier != null)
            notifier.addObserver(o);
        else{
            notifier = new Notifier();
            notifier.addObserver(o);
        }
    }
    
    /**
     * With no notifier there are no observers to remove, so the call does nothing.
     */
    public void deleteObserver(Observer o){
        if(notifier != null)
            notifier.deleteObserver(o);
    }
    
    /**
     * Notifies through the existing Notifier. If none exists yet it only creates one, so that call
     * reaches no observer, and later calls go through doNotify.
     */
    private void safelyNotify(){
        if(notifier != null)
            notifier.doNotify();
        else
            notifier = new Notifier();
            
    }

    /**
     * @return the holdMotionTrack
     */
    public boolean isHoldMotionTrack() {
        return holdMotionTrack;
    }

    /**
     * @param holdMotionTrack the holdMotionTrack to set
     */
    public void setHoldMotionTrack(boolean holdMotionTrack) {
        // Unlike the integer setters, this does not call safelyNotify, so observers are not told
        // of the change.
        this.holdMotionTrack = holdMotionTrack;
    }

    /**
     * @return the humanSensistivity
     */
    public ClassificationSensitivity getHumanSensistivity() {
        return humanSensistivity;
    }

    /**
     * @param humanSensistivity the humanSensistivity to set
     */
    public void setHumanSensistivity(ClassificationSensitivity humanSensistivity) {
        // Also does not notify observers.
        this.humanSensistivity = humanSensistivity;
    }
    
    /**
     * @return default is false
     */
    public boolean isUseNodeLocation() {
        return useNodeLocation;
    }

    public LatLon getSensorLocation() {
        // Restores the default when the field is null, e.g. after setSensorLocation(null), so
        // callers never receive null.
        if (sensorLocation == null) {
            sensorLocation = LatLon.ZERO;
        }
        return sensorLocation;
    }

    /**
     * @param sensorLocation the sensorLocation to set
     */
    public void setSensorLocation(LatLon sensorLocation) {
        // Stores null as given and does not notify observers.
        this.sensorLocation = sensorLocation;
    }
    
    
    public void addCalibration(VMDCalibrationPoint calibration) {
        // Appends at the end with no check for null or duplicates, and does not notify observers.
        calibrationPoints.add(calibration);
    }
    

    
    public void removeCalibration(int index){
        // Indices outside 0..size-1 are ignored. A removal shifts every later point down one
        // index.
        if(index >=0 && index < calibrationPoints.size()){
            calibrationPoints.remove(index);
        }
    }
    
    public void setCalibration(int index, VMDCalibrationPoint calibration){
        // An in-range index replaces that point. Any other index, even a negative one, appends
        // instead, e.g. with two points setCalibration(5, p) stores p at index 2.
        if(index >=0 && index < calibrationPoints.size()){
            calibrationPoints.set(index, calibration);
        }else{
            addCalibration(calibration);
        }
    }
    
    
    
    public boolean areCalibrationsReady(){
        // True once at least one point has been stored.
        return (calibrationPoints != null && !calibrationPoints.isEmpty());
    }

    public VMDCalibrationPoint getCalibration(int index) {
        // An out-of-range index gets a fresh default VMDCalibrationPoint that is not added to the
        // list, so changes made to it are not kept.
        if(index >= 0 && index < calibrationPoints.size()){
            return calibrationPoints.get(index);
        }else{
            return new VMDCalibrationPoint();
        }
    }

    public Iterator<VMDCalibrationPoint> getCalibrationIterator() {
        
        // Returns the list's own iterator, so its remove() edits the stored points. Changing the
        // list through the other methods during iteration makes the iterator typically throw
        // ConcurrentModificationException.
        return calibrationPoints.iterator();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals a VMDSettings.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final VMDSettings other = (VMDSettings) obj;
        if (this.localContrast != other.localContrast) {
            return false;
        }
        if (this.noiseLevel != other.noiseLevel) {
            return false;
        }
        if (this.backgroundLimiter != other.backgroundLimiter) {
            return false;
        }
        if (this.alarmDuration != other.alarmDuration) {
            return false;
        }
        if (this.minimumAge != other.minimumAge) {
            return false;
        }
        if (this.minimumMove != other.minimumMove) {
            return false;
        }
        if (this.differenceGain != other.differenceGain) {
            return false;
        }
        if (this.velocityMax != other.velocityMax) {
            return false;
        }
        if (this.velocityMin != other.velocityMin) {
            return false;
        }
        if (this.lumaMax != other.lumaMax) {
            return false;
        }
        if (this.lumaMin != other.lumaMin) {
            return false;
        }
        if (this.eliminationDirection != other.eliminationDirection) {
            return false;
        }
        if (this.farTargetWidthMax != other.farTargetWidthMax) {
            return false;
        }
        if (this.farTargetWidthMin != other.farTargetWidthMin) {
            return false;
        }
        if (this.farTargetHeightMax != other.farTargetHeightMax) {
            return false;
        }
        if (this.farTargetHeightMin != other.farTargetHeightMin) {
            return false;
        }
        if (this.nearTargetWidthMax != other.nearTargetWidthMax) {
            return false;
        }
        if (this.nearTargetWidthMin != other.nearTargetWidthMin) {
            return false;
        }
        if (this.nearTargetHeightMax != other.nearTargetHeightMax) {
            return false;
        }
        if (this.nearTargetHeightMin != other.nearTargetHeightMin) {
            return false;
        }
        if (this.holdMotionTrack != other.holdMotionTrack) {
            return false;
        }
        // Compared by reference, not through equals.
        if (this.humanSensistivity != other.humanSensistivity) {
            return false;
        }
        if (this.useNodeLocation != other.useNodeLocation) {
            return false;
        }
        // Compares the raw field, so getSensorLocation's null-to-ZERO replacement only counts once
        // that getter has run.
        if (!Objects.equals(this.sensorLocation, other.sensorLocation)) {
            return false;
        }
        // List equality is ordered and uses each element's equals, so the same points in a
        // different order make the settings unequal.
        if (!Objects.equals(this.calibrationPoints, other.calibrationPoints)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds in every field that equals compares, one step at a time as hash = 37 * hash +
        // field, with int overflow wrapping. With the defaults, the first steps give 37 * 5 + 8 =
        // 193, then 37 * 193 + 4 = 7145.
        int hash = 5;
        hash = 37 * hash + this.localContrast;
        hash = 37 * hash + this.noiseLevel;
        hash = 37 * hash + this.backgroundLimiter;
        hash = 37 * hash + this.alarmDuration;
        hash = 37 * hash + this.minimumAge;
        hash = 37 * hash + this.minimumMove;
        hash = 37 * hash + this.differenceGain;
        hash = 37 * hash + this.velocityMax;
        hash = 37 * hash + this.velocityMin;
        hash = 37 * hash + this.lumaMax;
        hash = 37 * hash + this.lumaMin;
        hash = 37 * hash + this.eliminationDirection;
        hash = 37 * hash + this.farTargetWidthMax;
        hash = 37 * hash + this.farTargetWidthMin;
        hash = 37 * hash + this.farTargetHeightMax;
        hash = 37 * hash + this.farTargetHeightMin;
        hash = 37 * hash + this.nearTargetWidthMax;
        hash = 37 * hash + this.nearTargetWidthMin;
        hash = 37 * hash + this.nearTargetHeightMax;
        hash = 37 * hash + this.nearTargetHeightMin;
        hash = 37 * hash + (this.holdMotionTrack ? 1 : 0);
        hash = 37 * hash + Objects.hashCode(this.humanSensistivity);
        hash = 37 * hash + (this.useNodeLocation ? 1 : 0);
        hash = 37 * hash + Objects.hashCode(this.sensorLocation);
        hash = 37 * hash + Objects.hashCode(this.calibrationPoints);
        return hash;
    }
    
}
