/*
 * Four classifier sensitivity levels, from NONE to HIGH. Each level pairs a user-facing
 * description with a TESensitivity value, so callers can show the description and pass the
 * matching value to the classifier settings.
 */
package com.torredor.surveillanceplans;

import com.toyon.VideoPlusAware.VideoAwareDocument;

/**
 * Defines the possible levels of classifier sensitivity.
 * There is a one-to-one mapping with TESensitivity classifier sensitivity.
 */
public enum ClassificationSensitivity {
    NONE("No Human Tracks", VideoAwareDocument.TCClassifierSettingsPbm.TESensitivity.eOff),
    LOW("Less human detections", VideoAwareDocument.TCClassifierSettingsPbm.TESensitivity.eLow),
    MEDIUM("Moderate amount of human detections", VideoAwareDocument.TCClassifierSettingsPbm.TESensitivity.eMedium),
	HIGH("More human detections", VideoAwareDocument.TCClassifierSettingsPbm.TESensitivity.eHigh);
    
    private final String description;
    private final VideoAwareDocument.TCClassifierSettingsPbm.TESensitivity toyonSensitivity;

    private ClassificationSensitivity(String description, VideoAwareDocument.TCClassifierSettingsPbm.TESensitivity toyonSensitivity){
        this.description = description;
        this.toyonSensitivity = toyonSensitivity;
    }
    
    /**
     * Returns the description instead of the constant name. For example, LOW prints as "Less human
     * detections", while name() still gives "LOW".
     */
    @Override
    public String toString() {
        return description;
    }
    
    /**
     * Returns the value fixed in the constructor. For example, NONE gives eOff and HIGH gives
     * eHigh.
     */
    public VideoAwareDocument.TCClassifierSettingsPbm.TESensitivity getToyonSensistivity() {
    	return toyonSensitivity;
    }
    
}
