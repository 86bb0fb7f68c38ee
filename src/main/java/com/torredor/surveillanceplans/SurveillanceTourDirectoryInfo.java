package com.torredor.surveillanceplans;

/**
 * Interface for Object subscribing to informations about the directory.
 * Only indicates a change in the directory.
 */
public interface SurveillanceTourDirectoryInfo
{
    /**
     * Called after a tour is added or removed; no details are passed.
     */
    void onDirectoryChanged();
}
