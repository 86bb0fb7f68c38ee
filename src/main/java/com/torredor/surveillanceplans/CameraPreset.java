package com.torredor.surveillanceplans;

import com.torredor.surveillanceplans.notifier.Notifier;
import com.torredor.util.ValidationTools;
import com.ellator.actorframework.AbstractXMLObject;
import com.ellator.measures.Angle;
import com.ellator.measures.Measure;
import com.thoughtworks.xstream.XStream;

import java.time.LocalTime;
import java.util.Observer;

/**
 * 
 * Stores a subset of camera 
 * configuration parameters which may change often
 * 
 */
public class CameraPreset extends AbstractXMLObject
{
	/**
	 * This is the name of the preset.
	 */
	private String name;
	
	/**
	 * Camera pan and tilt
	 */
	private Measure<Angle> pan = new Measure<Angle>(0.0, Angle.DEGREES);
	private Measure<Angle> tilt = new Measure<Angle>(0.0, Angle.DEGREES);
	
	/**
	 * Lens zoom and focus value
	 */
	private double zoom = 0.0, focus = 0.0;	

	/**
	 * VMD mask for this preset.
	 */
	private VMDMask vmdMask;
	
	/**
	 * Which video input the server is using.
	 */
	private int selectedVideo = 0;
	
	/**
	 * Image polarity.
	 */
	private int imagePolarity = 0;
	
	/**
	 * False if the preset should not use motion settings
	 */
	private boolean useMotionMask;
	
	/**
	 * false if the preset should not use auto-focus
	 */
	private boolean useAutoFocus;
	
	/**
	 * Video motion detection settings.
	 */
	private VMDSettings vmdSettings;

	/**
	 * Notifies observers of changes to this preset.
	 */
	private Notifier notifier = null;
	
	/**
	 * Optional time window. It stays null unless set, and the constructors never set it.
	 */
	private LocalTime startTime;
	private LocalTime endTime;

	/**
	 * Constructor
	 */
	public CameraPreset()
	{
		// The default preset is named "noname" and gets the same defaults as the named
		// constructor.
		this("noname");
	}
	
	/**
	 * Constructor
	 * @param name the name of the preset
	 */
	public CameraPreset(String name)
	{
		this.name = name;
		pan = new Measure<Angle>(0.0, Angle.DEGREES);
		tilt = new Measure<Angle>(0.0, Angle.DEGREES);
		zoom = 0.0;
		focus = 0.0;
		this.vmdMask = new VMDMask();
		this.selectedVideo = 0;
		this.imagePolarity = 0;
		// Motion mask is off and auto-focus is on by default.
		useMotionMask = false;
		useAutoFocus = true;
		this.vmdSettings = new VMDSettings();
	}
	
	/**
	 * Constructor
	 */
	public CameraPreset(String name, Measure<Angle> pan, Measure<Angle> tilt, double zoom,
			double focus, int selectedVideo, int imagePolarity, boolean useMotionMask, boolean useAutoFocus) 
	{
		// Pan and tilt are kept by reference. The mask and VMD settings are always fresh defaults,
		// and the time window stays null.
		this.name = name;
		this.pan = pan;
		this.tilt = tilt;
		this.zoom = zoom;
		this.focus = focus;
		this.vmdMask = new VMDMask();
		this.selectedVideo = selectedVideo;
		this.imagePolarity = imagePolarity;
		this.useMotionMask = useMotionMask;
		this.useAutoFocus = useAutoFocus;
		this.vmdSettings = new VMDSettings();
	}

	public LocalTime getStart() {
		return startTime;
	}

	public LocalTime getEnd() {
		return endTime;
	}

	public void setStart(LocalTime tm) {
		startTime = tm;
	}

	public void setEnd(LocalTime tm) {
		endTime = tm;
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @return the pan
	 */
	public Measure<Angle> getPan()
	{
		return pan;
	}

	/**
	 * @return the tilt
	 */
	public Measure<Angle> getTilt()
	{
		return tilt;
	}

	/**
	 * @return the zoom
	 */
	public double getZoom()
	{
		return zoom;
	}

	/**
	 * @return the focus
	 */
	public double getFocus()
	{
		return focus;
	}

	/**
	 * @return the vmdMask
	 */
	public VMDMask getVMDMask()
	{
		return vmdMask;
	}

	/**
	 * @return the selectedVideo
	 */
	public int getSelectedVideo()
	{
		return selectedVideo;
	}

	/**
	 * @return the imagePolarity
	 */
	public int getImagePolarity()
	{
		return imagePolarity;
	}
	
	public boolean getUseMotionMask()
	{
		return useMotionMask;
	}
	
	public VMDSettings getVMDSettings()
	{
		return this.vmdSettings;
	}
	
	/**
	 * @param name the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
		safelyNotify();
	}

	/**
	 * @param pan the pan to set
	 */
	public void setPan(Measure<Angle> pan)
	{
		this.pan = pan;
		safelyNotify();
	}

	/**
	 * @param tilt the tilt to set
	 */
	public void setTilt(Measure<Angle> tilt)
	{
		this.tilt = tilt;
		safelyNotify();
	}

	/**
	 * @param zoom the zoom to set
	 */
	public void setZoom(double zoom)
	{
		this.zoom = zoom;
		safelyNotify();
	}

	/**
	 * @param focus the focus to set
	 */
	public void setFocus(double focus)
	{
		this.focus = focus;
		safelyNotify();
	}

	/**
	 * @param selectedVideo the selectedVideo to set
	 */
	public void setSelectedVideo(int selectedVideo)
	{
		this.selectedVideo = selectedVideo;
		safelyNotify();
	}

	/**
	 * @param imagePolarity the imagePolarity to set
	 */
	public void setImagePolarity(int imagePolarity)
	{
		this.imagePolarity = imagePolarity;
		safelyNotify();
	}
	
	/**
	 * @param useMotionMask the state of use motion mask setting
	 */
	public void setUseMotionMask(boolean useMotionMask)
	{
		this.useMotionMask = useMotionMask;
		safelyNotify();
	}
	
	public void setVMDSettings(VMDSettings vmdSettings)
	{
		this.vmdSettings = vmdSettings;
		safelyNotify();
	}

	/**
	 * Add observer.
	 * @param o
	 */
	public void addObserver(Observer o) 
	{
		// The notifier is created on the first observer.
		if (notifier != null)
			notifier.addObserver(o);
		else 
		{
			notifier = new Notifier();
			notifier.addObserver(o);
		}
	}

	/**
	 * delete observer.
	 * @param o
	 */
	public void deleteObserver(Observer o) 
	{
		if (notifier != null) 
			notifier.deleteObserver(o);
	}

	/**
	 * Notify observers.
	 */
	private void safelyNotify() 
	{
		// With no notifier yet, one is created instead of notifying, since no observer can be
		// registered then.
		if (notifier != null)
			notifier.doNotify();
		else 
			notifier = new Notifier();
	}

	/**
	 * Builds a new preset whose pan is the original pan plus offset, wrapped into -180..180
	 * degrees. The original is left unchanged.
	 */
	public static CameraPreset getOffsetAdjustedPreset(double offset, final CameraPreset preset) 
	{
		double result = offset;
		
		// With no preset or no pan, the offset alone becomes the pan.
		if (preset != null && preset.getPan() != null) {
			double pan = preset.getPan().getValueIn(Angle.DEGREES);
			// For example, pan 170 plus offset 30 gives 200, which wraps to -160.
			result = offset + pan;
		}
			
		while (result < -180.0) result +=360;
		while (result > 180.0) result -=360;

		// preserve the properties of the original preset, just with the adjusted pan
		CameraPreset adjustedPreset;
		if (preset == null) {
			// With no preset, this is a default preset with only the pan set.
			adjustedPreset = new CameraPreset();
			adjustedPreset.setPan(new Measure<Angle>(result, Angle.DEGREES));
		} else {
			adjustedPreset = new CameraPreset(preset.getName(), new Measure<Angle>(result, Angle.DEGREES), preset.getTilt(), 
					preset.getZoom(), preset.getFocus(), preset.getSelectedVideo(), preset.getImagePolarity(), preset.getUseMotionMask(),
					preset.getUseAutoFocus());
			// Tilt, mask and VMD settings are shared with the original, not copied, so changing
			// them affects both.
			adjustedPreset.vmdMask = preset.getVMDMask();
			adjustedPreset.vmdSettings = preset.getVMDSettings();
			adjustedPreset.startTime = preset.getStart();
			adjustedPreset.endTime = preset.getEnd();
		}
		
		return adjustedPreset;
		
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("CameraPreset{");
		sb.append(name).append(",");
		sb.append("pan=").append(pan).append(",");
		sb.append("tilt=").append(tilt).append(",");
		sb.append("zoom=").append(zoom).append(",");
		// Focus prints as AUTO when auto-focus is on, whatever the stored focus value.
		sb.append("focus=").append(useAutoFocus ? "AUTO" : focus).append(",");
		sb.append("selectedVideo=").append(selectedVideo).append(",");
		sb.append("polarity=").append(imagePolarity);
		sb.append("}");
		
		return sb.toString();
	}

	public void setVmdMask(VMDMask vmdMask)
	{
		if (vmdMask != null) {
			// A null mask is ignored and the current one is kept.
			this.vmdMask = vmdMask;
		}
	}
	

	public boolean getUseAutoFocus()
	{
		return useAutoFocus;
	}
	
	public void setUseAutoFocus(boolean useAutoFocus) {
		// Unlike most setters, this does not notify observers.
		this.useAutoFocus = useAutoFocus;
	}
	
	@Override
	public XStream getConfiguredXStream()
	{
		XStream xs = new XStream();		
		// Lets XML that holds elements this class lacks still load.
		xs.ignoreUnknownElements();
		return xs;
	}

	
	@Override
	public boolean isValidToSave()
	{
		// Every preset may be saved.
		return true;
	}
	
	/**
	 * This overloads equals(Object) rather than overriding it, so callers typed as Object do not
	 * reach it. Observers are not compared, and any exception counts as not equal.
	 */
	public boolean equals(CameraPreset other)
	{
		boolean ret = true;
		
		try
		{
			if(other == null) return false;
			
			//compare name
			if(!ValidationTools.isSameField(this.name, other.name)) return false;
			//compare pan
			if(!ValidationTools.isSameField(this.pan, other.pan)) return false;
			//compare tilt
			if(!ValidationTools.isSameField(this.tilt, other.tilt)) return false;
			//compare zoom
			if(this.zoom != other.zoom) return false;
			//compare focus
			if(this.focus != other.focus) return false;
			//compare selectedvideo
			if(this.selectedVideo != other.selectedVideo) return false;
			//compare image polarity
			if(this.imagePolarity != other.imagePolarity) return false;
			//compare use motion mask
			if(this.useMotionMask != other.useMotionMask) return false;
			//compare use auto focus
			if(this.useAutoFocus != other.useAutoFocus) return false;
			//compare startTime
			if(!ValidationTools.isComparableField(this.startTime, other.startTime)) return false;
			// Values are compared only when both are set. The null cases are decided by
			// isComparableField just above.
			if(startTime!=null && other.startTime!=null)
				if(startTime.compareTo(other.startTime)!=0) return false;
			//compare endTime
			if(!ValidationTools.isComparableField(this.endTime, other.endTime)) return false;
			if(endTime!=null && other.endTime!=null)
				if(endTime.compareTo(other.endTime)!=0) return false;
			//compare vmdMask
			if(!ValidationTools.isComparableField(this.vmdMask, other.vmdMask)) return false;
			if(vmdMask!=null && other.vmdMask!=null)
				if(!vmdMask.equals(other.vmdMask)) return false;
			//compare vmdSettings
			if(!ValidationTools.isComparableField(this.vmdSettings, other.vmdSettings)) return false;
			if(vmdSettings!=null && other.vmdSettings!=null)
				if(!vmdSettings.equals(other.vmdSettings)) return false;
		}
		catch(Exception ex)
		{
			return false;
		}
		
		return ret;
	}

} // end class CameraPreset
