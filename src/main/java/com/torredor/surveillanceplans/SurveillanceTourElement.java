/*
 * Holds one step of a tour: the index of the camera preset to use, plus a memorize duration and a
 * detect duration. Setters notify observers through a Notifier created on first use. equals
 * compares the index and both durations but not the Notifier.
 */
package com.torredor.surveillanceplans;

import com.torredor.surveillanceplans.notifier.Notifier;
import com.torredor.util.ValidationTools;
import com.ellator.measures.Duration;
import com.ellator.measures.Measure;

import java.io.Serializable;
import java.util.Observer;

public class SurveillanceTourElement implements Serializable
{
    private static final long serialVersionUID = 1465530243L;

    private int cameraPresetIndex;
    private Measure<Duration> memorizeTime;
    private Measure<Duration> detectTime;
    private Notifier notifier = null;

    /**
     * Stores the durations by reference, as given, and does not reject nulls; the index is not
     * checked against any preset directory.
     */
    public SurveillanceTourElement(int cameraPresetIndex, Measure<Duration> memorizeTime, Measure<Duration> detectTime)
    {
        this.cameraPresetIndex = cameraPresetIndex;
        this.memorizeTime = memorizeTime;
        this.detectTime = detectTime;
    }

    public int getCameraPresetIndex()
    {
        return cameraPresetIndex;
    }

    public Measure<Duration> getMemorizeTime()
    {
        return memorizeTime;
    }

    public Measure<Duration> getDetectTime()
    {
        return detectTime;
    }

    public void setMemorizeTime(Measure<Duration> memorizeTime)
    {
        this.memorizeTime = memorizeTime;
        safelyNotify();
    }

    public void setDetectTime(Measure<Duration> detectTime)
    {
        this.detectTime = detectTime;
        safelyNotify();
    }

    public void setCameraPresetIndex(int cameraPresetIndex)
    {
        // The value is stored as is, even one that matches no preset.
        this.cameraPresetIndex = cameraPresetIndex;
        safelyNotify();
    }


    // Implement Observable

    public void addObserver( Observer o )
    {
        if (this.notifier != null)
        {
            this.notifier.addObserver( o );
        }
        else
        {
            this.notifier = new Notifier();
            this.notifier.addObserver( o );
        }
    }

    public void deleteObserver( Observer o )
    {
        if (this.notifier != null)
        {
            this.notifier.deleteObserver( o );
        }
    }

    private void safelyNotify()
    {
        // With no Notifier yet, it creates one and notifies nobody; later setter calls reach
        // observers added through addObserver.
        if (this.notifier != null)
        {
            this.notifier.doNotify();
        } else
        {
            this.notifier = new Notifier();
        }
    }

    /**
     * Overloads Object.equals, so it applies only when the argument's static type is
     * SurveillanceTourElement. A null other or any exception gives false, and the Notifier never
     * takes part.
     */
    public boolean equals(SurveillanceTourElement other)
    {
        boolean ret = true;

        try
        {
            if (null == other)
                return false;

           if (this.cameraPresetIndex !=  other.cameraPresetIndex)
           {
              return false;
           }

           if (!ValidationTools.isSameField( this.detectTime, other.detectTime))
           {
              return false;
           }

           if (!ValidationTools.isSameField( this.memorizeTime, other.memorizeTime))
           {
              return false;
           }
        }
        catch(Exception ex)
        {
            return false;
        }

        return ret;
    }


}
