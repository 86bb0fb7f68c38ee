/*
 * Holds a surveillance configuration made of a camera preset directory, a directory of timed tours
 * and three alarm timing durations, and moves it to and from XML through XStream. readFromXML and
 * fromXML both call repairMissingNodes after a read, because the directories' lists can arrive
 * null. Setters report changes through a Notifier that is created only when first needed.
 * getTourForTime uses the tour directory to choose which enabled tour applies at a given time of
 * day.
 */
package com.torredor.surveillanceplans;

import com.torredor.PtzUUID;
import com.torredor.config.ShadowboxConfig;
import com.torredor.config.StreamDeviceConfig;
import com.torredor.config.StreamDeviceType;
import com.torredor.context.CommonContext;
import com.torredor.surveillanceplans.notifier.Notifier;
import com.torredor.util.ValidationTools;
import com.torredor.util.XML.XMLTools;
import com.ellator.actorframework.AbstractXMLObject;
import com.ellator.measures.Duration;
import com.ellator.measures.Measure;
import com.ellator.measures.TimeOfDay;
import com.ellator.state.FileErrorType;
import com.ellator.state.FileState;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.AccessDeniedException;
import java.security.GeneralSecurityException;
import java.util.Collection;
import java.util.Map;
import java.util.Observer;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SurveillancePlan extends AbstractXMLObject
{
    private static final Logger logger = LoggerFactory.getLogger(SurveillancePlan.class);

    private CameraPresetDirectory cameraPresetDirectory = null;
    private SurveillanceTourDirectory surveillanceTourDirectory = null;
    /**
     * The defaults are 20 seconds for the hold time and 5 seconds for each capture time; they stay
     * in force until a setter or an XML read replaces them.
     */
    private Measure<Duration> postAlarmHoldTime = new Measure<Duration>(20.0d, Duration.SECONDS);
    private Measure<Duration> preAlarmCaptureTime = new Measure<Duration>(5.0d, Duration.SECONDS);
    private Measure<Duration> postAlarmCaptureTime = new Measure<Duration>(5.0d, Duration.SECONDS);

    /**
     * Created by the first addObserver or setter call; getConfiguredXStream leaves it out of the
     * XML, so it is null after a read.
     */
    private Notifier notifier = null;


    /**
     * Stores both directories by reference, as passed; a null directory makes isValidToSave return
     * false.
     */
    public SurveillancePlan(CameraPresetDirectory cameraPresetDirectory, SurveillanceTourDirectory surveillanceTourDirectory)
    {
        this.cameraPresetDirectory = cameraPresetDirectory;
        this.surveillanceTourDirectory = surveillanceTourDirectory;
    }

    /**
     * Starts with empty preset and tour directories, so a new plan is valid to save and also
     * counts as empty for isSurveillancePlanEmpty.
     */
    public SurveillancePlan()
    {
        cameraPresetDirectory = new CameraPresetDirectory();
        surveillanceTourDirectory = new SurveillanceTourDirectory();
    }

    public CameraPresetDirectory getCameraPresetDirectory()
    {
        return cameraPresetDirectory;
    }
    public SurveillanceTourDirectory getSurveillanceTourDirectory()
    {
        return surveillanceTourDirectory;
    }
    /**
     * Each setter stores the new value and then calls safelyNotify, which reaches observers only
     * if a Notifier already exists.
     */
    public void setCameraPresetDirectory(CameraPresetDirectory cameraPresetDirectory)
    {
        this.cameraPresetDirectory = cameraPresetDirectory;
        safelyNotify();
    }
    public void setSurveillanceTourDirectory(SurveillanceTourDirectory surveillanceTourDirectory)
    {
        this.surveillanceTourDirectory = surveillanceTourDirectory;
        safelyNotify();
    }
    public void setPostAlarmHoldTime(Measure<Duration> postAlarmHoldTime)
    {
        this.postAlarmHoldTime = postAlarmHoldTime;
        safelyNotify();
    }
    public Measure<Duration> getPostAlarmHoldTime()
    {
        return postAlarmHoldTime;
    }
    public void setPreAlarmCaptureTime(Measure<Duration> preAlarmCaptureTime)
    {
        this.preAlarmCaptureTime = preAlarmCaptureTime;
        safelyNotify();
    }
    public Measure<Duration> getPreAlarmCaptureTime()
    {
        return preAlarmCaptureTime;
    }
    public void setPostAlarmCaptureTime(Measure<Duration> postAlarmCaptureTime)
    {
        this.postAlarmCaptureTime = postAlarmCaptureTime;
        safelyNotify();
    }
    public Measure<Duration> getPostAlarmCaptureTime()
    {
        return postAlarmCaptureTime;
    }

    /**
     * Picks the enabled tour with the latest start that is not after the given time. If no enabled
     * tour has started yet, it falls back to the enabled tour with the latest start of all. For
     * tours starting at 480 (08:00) and 1200 (20:00) minutes, a time of 570 picks 480 and a time
     * of 360 picks 1200. Returns null when the directory is empty or no tour is enabled. The tour
     * directory must not be null.
     */
    public SurveillanceTour getTourForTime(TimeOfDay time)
    {
        // Integer division truncates to whole minutes: 09:30:45 is 34,245,000 ms, which becomes
        // 34,245 s and then 570 minutes.
        int currentTime = (time.millisecSinceMidnight()/1000)/60; // Time since midnight in minutes.
        int timeToBeat = 0;
        SurveillanceTour tourToPick = null;
        int tourTimeMinutes;

        // First, try to find a tour whose start time is the most recent time in the past.
        for (int i=0; i < surveillanceTourDirectory.getNumSurveillanceTours(); i++)
        {
            SurveillanceTour tour = surveillanceTourDirectory.getNthSurveillanceTour(i);
            // The cast drops any fraction, so a start of 90.5 minutes compares as 90.
            tourTimeMinutes = (int)(tour.getStartTimeMinutes().getValueIn(Duration.MINUTES));
            // timeToBeat starts at 0, so a tour at midnight qualifies. Because the test is >=, the
            // later entry in the directory wins when enabled tours share a start time.
            if (tourTimeMinutes <= currentTime && tourTimeMinutes >= timeToBeat)
            {
                if (tour.isEnabled())
                {
                    timeToBeat = (int) (tour.getStartTimeMinutes().getValueIn(Duration.MINUTES));
                    tourToPick = tour;
                }
            }
        }
        // Reached when every enabled tour starts after the current minute, or when no tour is
        // enabled; in the second case this loop finds nothing either, and null is returned.
        if (tourToPick == null)
        {
            // Next, try to find the latest tour, regardless of the time of day.
            timeToBeat = 0;
            for (int i=0; i < surveillanceTourDirectory.getNumSurveillanceTours(); i++)
            {
                SurveillanceTour tour = surveillanceTourDirectory.getNthSurveillanceTour(i);
                tourTimeMinutes = (int)(tour.getStartTimeMinutes().getValueIn(Duration.MINUTES));
                if (tourTimeMinutes >= timeToBeat)
                {
                    if (tour.isEnabled())
                    {
                        timeToBeat = tourTimeMinutes;
                        tourToPick = tour;
                    }
                }
            }
        }
        return tourToPick;
    }

    /**
     * File and access errors propagate to the caller. The repair step dereferences both
     * directories, so the XML must contain them.
     */
    public static SurveillancePlan readFromXML(String filename) throws InstantiationException, IllegalAccessException,  FileNotFoundException, AccessDeniedException, GeneralSecurityException
    {
        SurveillancePlan plan = XMLTools.readFromXML(SurveillancePlan.class,filename, false);
        repairMissingNodes(plan);
        return plan;
    }

    /**
     * Never throws on I/O failure. A successful write raises a FILE_UPDATED file-state alarm; an
     * IOException is logged and raises FILE_NOT_SAVED instead.
     */
    public static void saveToXML(CommonContext context, SurveillancePlan plan, String filename)
    {
      try
      {
         XMLTools.saveToXML(context,plan,filename, false);
         FileState.createAlarm( context,logger,new FileState( filename, FileErrorType.FILE_UPDATED));
      }
      catch( IOException e )
      {
          logger.error(e.getMessage());
          FileState.createAlarm( context,logger,new FileState( filename,FileErrorType.FILE_NOT_SAVED));
      }
    }

    public static String toXML(SurveillancePlan plan)
    {
        return XMLTools.toXML(plan);
    }


    /**
     * Returns null, after logging, when XMLTools reports an instantiation or access failure; other
     * exceptions pass through uncaught.
     */
    public static SurveillancePlan fromXML(String xml)
    {
        try
        {
            SurveillancePlan plan = XMLTools.fromXML(SurveillancePlan.class,xml);
            repairMissingNodes(plan);
            return plan;
        }
        catch (InstantiationException e)
        {
            logger.error(e.getMessage());
        }
        catch (IllegalAccessException e)
        {
            logger.error( e.getMessage() );
        }
        return null;
    }

    /**
     * Delegates to each directory so that its lists exist after deserialization; a plan missing
     * either directory throws NullPointerException here.
     */
    private static void repairMissingNodes(SurveillancePlan plan)
    {
        plan.getCameraPresetDirectory().repairMissingNodes();
        plan.getSurveillanceTourDirectory().repairMissingNodes();
    }


    /**
     * Builds an XStream that refuses every type except null, primitives, arrays, String,
     * collection and map types, and classes in the two named package trees.
     */
    @Override
    public XStream getConfiguredXStream()
    {
        XStream xstream = new XStream();

        // Restrict the types that may be instantiated from plan XML.
        xstream.addPermission(NoTypePermission.NONE);
        // NoTypePermission.NONE is added first because it clears any earlier permissions; moving
        // it below these lines would wipe the allowances that follow.
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.addPermission(ArrayTypePermission.ARRAYS);
        xstream.allowTypes(new Class[] { String.class });
        xstream.allowTypeHierarchy(Collection.class);
        xstream.allowTypeHierarchy(Map.class);
        xstream.allowTypeHierarchy(Map.Entry.class);
        // The double-star wildcards match the packages and all their subpackages, which covers the
        // plan classes and the Measure types.
        xstream.allowTypesByWildcard(new String[] { "com.torredor.**", "com.ellator.**" });

        // XML elements that have no matching field are skipped instead of failing the read.
        xstream.ignoreUnknownElements();

        // Exclude the ArrayLists of subscribers.
        xstream.omitField(CameraPresetDirectory.class, "directoryInfoSubscribers");
        xstream.omitField(SurveillanceTourDirectory.class, "directoryInfoSubscribers");

        // Exclude the Notifiers.
        xstream.omitField(CameraPreset.class, "notifier");
        xstream.omitField(SurveillanceTour.class, "notifier");
        xstream.omitField(SurveillanceTourElement.class, "notifier");
        xstream.omitField(VMDSettings.class, "notifier");

        // Omitted fields are neither written nor read. After a read they stay null until
        // repairMissingNodes or the lazy creation in addObserver and safelyNotify fills them.
        xstream.omitField( SurveillancePlan.class, "notifier" );
        xstream.omitField( SurveillancePlan.class, "logger" );


        // Create aliases to short node names.
        xstream.alias("SurveillancePlan", SurveillancePlan.class);
        // Without an alias, XStream names an element by its fully qualified class name, so these
        // names form part of the saved file format.
        xstream.alias("CameraPreset", CameraPreset.class);
        xstream.alias("SurveillanceTour", SurveillanceTour.class);
        xstream.alias("SurveillanceTourElement", SurveillanceTourElement.class);

        return xstream;
    }

    /**
     * Returns the reflection-built listing of this plan's fields and logs it at info level; if
     * reflection throws, it logs the error and returns an empty string.
     */
    public String toRefelectedString()
    {
        String ret = "";
        try
        {
            ret = ToStringBuilder.reflectionToString(this);
            Class<?>cls = this.getClass().getSuperclass();
            Field[] fields = cls.getDeclaredFields();
            Field[] fields1 = this.getClass().getDeclaredFields();
            logger.info("SurveillancePlan  Alex test reflectedString="+ret);
        }
        catch( Exception ex)
        {
            logger.error("Exception::SurveillancePlan::toRefelectedString", ex);
        }
        return ret;
    }

    /**
     * Only the two directories are required; null durations do not block saving.
     */
    @Override
    public boolean isValidToSave()
    {
        return(cameraPresetDirectory!=null && surveillanceTourDirectory!=null);
    }

    /**
     * Writes a VMDMask as a single text value of four characters per byte, "0x" followed by two
     * lowercase hex digits. The bytes {0x0f, -1} become "0x0f0xff", because %02x prints a negative
     * byte as its unsigned value.
     */
    private static class VMDMaskConverter implements Converter
    {
        @Override
        public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext mc)
        {
            VMDMask mask = (VMDMask) o;
            try
            {
                String text = new String();

                // The string grows by concatenation once per byte, so the cost rises with the
                // square of the mask size.
                for (int i = 0; i < mask.getPackedBytes().length; i++)
                {
                    text += String.format("0x%02x", mask.getPackedBytes()[i]);
                }
                writer.setValue(text);
            }
            catch (Exception e)
            {
                // Any failure is logged, and the element is written with whatever value was set,
                // if any.
                logger.error(e.getMessage(), e);
            }
        }

        @Override
        public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext uc) {
            // Reads the text back four characters per byte: "0x0f0xff" has length 8, giving 2
            // bytes. Integer.decode turns "0xff" into 255, and the mask and byte cast store it as
            // -1.
            VMDMask mask = new VMDMask();
            try {
                String str = reader.getValue();
                byte[] byteArray = new byte[str.length()/4];
                int j = 0;
                for (int i = 0; i < str.length(); i+=4)
                {
                    byteArray[j++] = (byte)(0xff & Integer.decode(str.substring(i, i+4)));
                }
                mask.setPackedBytes( byteArray );
            } catch (NumberFormatException e) {
                // A group that cannot be parsed is logged, and the mask is returned without its
                // packed bytes set.
                logger.error(e.getMessage(), e);
            }
            return mask;
        }
        @Override
        public boolean canConvert(@SuppressWarnings("rawtypes") Class type)
        {
            return type.equals(VMDMask.class);
        }
    }

    /**
     * True for a null plan, or when both directories are empty; a plan with presets but no tours
     * is not empty. A non-null plan must have both directories, since their fields are read
     * directly.
     */
    public static boolean isSurveillancePlanEmpty(SurveillancePlan plan)
    {
       return( plan == null ||
               (plan.cameraPresetDirectory.getNumCameraPresets()==0 &&
                plan.surveillanceTourDirectory.getNumSurveillanceTours()==0));
    }

    // Implement Observable

    public void addObserver( Observer o )
    {
        // Creates the Notifier on the first registration, so observers can subscribe before any
        // change has happened.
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
        // Does nothing when no Notifier exists yet.
        if (this.notifier != null)
        {
            this.notifier.deleteObserver( o );
        }
    }

    private void safelyNotify()
    {
        // Without a Notifier no observer can be registered, so one is only created here and nobody
        // is notified.
        if (this.notifier != null)
        {
            this.notifier.doNotify();
        }
        else
        {
            this.notifier = new Notifier();
        }
    }

    /**
     * This overloads Object.equals rather than overriding it, so it is used only when the
     * argument's static type is SurveillancePlan. It compares the three durations, then the tour
     * directory, then the preset directory, and stops at the first difference. Any exception,
     * including the NullPointerException from a null other, yields false.
     */
    public boolean equals(SurveillancePlan other)
    {
        boolean ret = true;
        try
        {
            // Compare the contents of each object's SurveillanceDirectory
            if (!ValidationTools.isSameField( this.getPostAlarmCaptureTime(), other.getPostAlarmCaptureTime() ))
            {
                return false;
            }

            if (!ValidationTools.isSameField( this.getPostAlarmHoldTime(), other.getPostAlarmHoldTime() ))
            {
                return false;
            }

            if (!ValidationTools.isSameField( this.getPreAlarmCaptureTime(), other.getPreAlarmCaptureTime() ))
            {
                return false;
            }

            if (!ValidationTools.isComparableField( this.surveillanceTourDirectory, other.surveillanceTourDirectory))
            {
               return false;
            }
            // The deep comparison runs only when this side's directory exists.
            if (   this.surveillanceTourDirectory!=null
                && !this.surveillanceTourDirectory.equals(other.surveillanceTourDirectory))
            {
               return false;
            }
            if (!ValidationTools.isComparableField( this.cameraPresetDirectory, other.cameraPresetDirectory))
            {
               return false;
            }
            if (   this.cameraPresetDirectory!=null
                && !this.cameraPresetDirectory.equals(other.cameraPresetDirectory))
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

    private void repairCorruptedSelectedVideo(int channel)
    {
        // Does nothing when the plan has no preset directory; otherwise the preset directory
        // repairs the given channel.
        if (null == cameraPresetDirectory) return;

        cameraPresetDirectory.repairCorruptedSelectedVideo(channel);
    }

    /**
     * Acts on the plan passed in, not on this one, and only when the camera configured for the PTZ
     * has the AXIS_DUAL_CAMERA device type, in which case channel 2 is repaired. Any exception
     * from the lookup or the repair is discarded, so callers never see an error.
     */
    public void verifySelectedVideoNotCorrupted(SurveillancePlan plan, PtzUUID ptzID, ShadowboxConfig shadowboxConfig)
    {
        try
        {
            StreamDeviceConfig sdc = shadowboxConfig.getServerConfig().getCamerafromPTZ(ptzID);

            if (null != sdc
                    && null != sdc.getDeviceType()
                    && null != plan)
            {
                if (sdc.getDeviceType() == StreamDeviceType.AXIS_DUAL_CAMERA)
                {
                    plan.repairCorruptedSelectedVideo(2);
                }
            }
        }
        catch (Exception e)
        {
        }
    }



}
