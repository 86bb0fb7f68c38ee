package com.torredor.surveillanceplans;

import java.io.Serializable;

/**
 * Four display flags, all false on a new instance.
 */
public class VMDTestSettings implements Serializable {
    
    private static final long serialVersionUID = -82845230;
    
    
    private boolean showMotion = false;
    private boolean showTrail = false;
    private boolean showCalibration = false;
    private boolean showROI = false;
    
    
    /**
     * Every field is a boolean, so the copy shares no state with this instance.
     */
    public VMDTestSettings copy(){
        VMDTestSettings copy = new VMDTestSettings();
        copy.setShowCalibration(this.showCalibration);
        copy.setShowMotion(this.showMotion);
        copy.setShowROI(this.showROI);
        copy.setShowTrail(this.showTrail);
        return copy;
    }
    
    /**
     * Restores the same values a newly constructed instance starts with.
     */
    public void reset(){
        showMotion = false;
        showTrail = false;
        showCalibration = false;
        showROI = false;
    }

    /**
     * @return the showMotion
     */
    public boolean isShowMotion() {
        return showMotion;
    }

    /**
     * @param showMotion the showMotion to set
     */
    public void setShowMotion(boolean showMotion) {
        this.showMotion = showMotion;
    }

    /**
     * @return the showTrail
     */
    public boolean isShowTrail() {
        return showTrail;
    }

    /**
     * @param showTrail the showTrail to set
     */
    public void setShowTrail(boolean showTrail) {
        this.showTrail = showTrail;
    }

    /**
     * @return the showCalibration
     */
    public boolean isShowCalibration() {
        return showCalibration;
    }

    /**
     * @param showCalibration the showCalibration to set
     */
    public void setShowCalibration(boolean showCalibration) {
        this.showCalibration = showCalibration;
    }

    /**
     * @return the showROI
     */
    public boolean isShowROI() {
        return showROI;
    }

    /**
     * @param showROI the showROI to set
     */
    public void setShowROI(boolean showROI) {
        this.showROI = showROI;
    }
    
    
    
    
    
}
