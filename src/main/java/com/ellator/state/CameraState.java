/*
 * Holds a serializable snapshot of one camera's pan, tilt, lens settings, video selection,
 * controller and operating mode, for single-lens or dual-lens cameras. Constructors fill every
 * value, fill defaults around zoom 1.0 and the autonomous surveillance mode, or copy another state
 * while shifting pan and replacing the mode. Most position and control fields have synchronized
 * setters, while focus, the zooming and autofocus flags and the IR lens values other than IR zoom
 * are fixed once constructed. inSameLocation compares pan and tilt rounded to one decimal, then
 * lens and video values, letting zoom and focus differ by up to 10. equals builds on that check
 * and adds the control and identity fields.
 */
package com.ellator.state;

import com.torredor.CameraUUID;
import com.ellator.actorframework.ActorSystemConstants;
import com.ellator.actorframework.ServerIdentity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Objects;

public class CameraState implements Serializable {

   /**
    * Must stay unchanged for states serialized earlier to deserialize.
    */
   private static final long serialVersionUID = 1761857335L;
   private double pan;
   private double tilt;
   private double zoom;
   /**
    * The zero initializers here and on irZoom are overwritten by every constructor.
    */
   private double colorZoom = 0;
   private double irZoom = 0;
   /**
    * Focus and the autofocus and zooming flags have no setters, so changing them means building a
    * new state.
    */
   private final double focus;
   private final double irFocus;
   private boolean moving;
   private final boolean zooming;
   private final boolean autoFocus;
   private final boolean irZooming;
   private final boolean irAutoFocus;
   private int selectedVideo;
   private int imagePolarity;
   /**
    * Only the dual-lens and copy constructors assign this; the single-lens constructor leaves it
    * at 0.
    */
   private int irImagePolarity;
   private final int numSectors;
   /**
    * Left null by the constructors that fill in defaults.
    */
   private ServerIdentity controller;
   private OperatingMode mode;
   private final CameraUUID cameraID;
   private final String cameraName;//: configured name of camera
   private String presetName;
   private String analyticState;
   /**
    * Decides, on the state passed to inSameLocation, whether the IR lens values are also compared.
    */
   private final boolean isDual;

    /**
     * Single-lens constructor: IR zooming, IR autofocus, IR focus and isDual are fixed to false or
     * 0, so comparing against such a state never checks IR values.
     */
    public CameraState(double pan,
            double tilt,
            double zoom,
            double focus,
            boolean moving,
            boolean zooming,
            boolean autoFocus,
            int selectedVideo,
            int imagePolarity,
            int numSectors,
            ServerIdentity controller,
            OperatingMode mode,
            CameraUUID cameraID,
            String cameraName,
            String presetName,
            String analyticState,
            double colorZoom,
            double irZoom) {

       this.pan = pan;
       this.tilt = tilt;
       this.zoom = zoom;
       this.focus = focus;
       this.moving = moving;
       this.zooming = zooming;
       this.autoFocus = autoFocus;
       this.selectedVideo = selectedVideo;
       this.imagePolarity = imagePolarity;
       this.numSectors = numSectors;
       this.controller = controller;
       this.mode = mode;
       this.cameraID = cameraID;
       this.cameraName = cameraName;
       this.presetName = presetName;
       this.analyticState = analyticState;
       this.colorZoom = colorZoom;
       this.irZoom = irZoom;
       irZooming = false;
       irAutoFocus = false;
       irFocus = 0;
       isDual = false;
    }

    /**
     * Dual-lens constructor: sets every field, including the IR lens values and polarity, with
     * isDual taken from the first argument.
     */
    public CameraState(boolean isDual,
            double pan,
            double tilt,
            double zoom,
            double focus,
            boolean moving,
            boolean zooming,
            boolean autoFocus,
            int selectedVideo,
            int imagePolarity,
            int numSectors,
            ServerIdentity controller,
            OperatingMode mode,
            CameraUUID cameraID,
            String cameraName,
            String presetName,
            String analyticState,
            double colorZoom,
            double irZoom,
            boolean irZooming,
            boolean irAutoFocus,
            double irFocus,
            int irImagePolarity) {

       this.pan = pan;
       this.tilt = tilt;
       this.zoom = zoom;
       this.focus = focus;
       this.moving = moving;
       this.zooming = zooming;
       this.autoFocus = autoFocus;
       this.selectedVideo = selectedVideo;
       this.imagePolarity = imagePolarity;
       this.numSectors = numSectors;
       this.controller = controller;
       this.mode = mode;
       this.cameraID = cameraID;
       this.cameraName = cameraName;
       this.presetName = presetName;
       this.analyticState = analyticState;
       this.colorZoom = colorZoom;
       this.irZoom = irZoom;
       this.irZooming = irZooming;
       this.irAutoFocus = irAutoFocus;
       this.irFocus = irFocus;
       this.isDual = isDual;
       this.irImagePolarity = irImagePolarity;
    }

    /**
     * Defaults: pan and tilt 0, zoom 1.0, focus 0, MANUAL preset, UNKNOWN analytic state and the
     * no-video camera ID.
     */
    public CameraState() {
        this(0.0, 0.0, 1.0, 0.0, false, false, false, 0, 0, 0, null,
            OperatingMode.AUTONOMOUS_SURVEILLANCE,
                ActorSystemConstants.noVideoSelectedPtzUUID,
                "NOCAMERA", "MANUAL", "UNKNOWN", 0.0, 0.0);
    }

    /**
     * Same defaults as the no-argument form, but for the given camera ID and with an empty preset
     * name.
     */
    public CameraState(CameraUUID cameraID) {
        this(0.0, 0.0, 1.0, 0.0, false, false, false,
            0, 0, 0, null,
            OperatingMode.AUTONOMOUS_SURVEILLANCE,
            cameraID,
            "NOCAMERA", "", "UNKNOWN", 0.0, 0.0);
    }
         
    /**
     * Copy with the mode replaced and pan unchanged; the next two forms keep the source's mode.
     */
    public CameraState(CameraState state, OperatingMode mode) {
        this(state, 0.0, mode);
    }
    
    public CameraState(CameraState state) {
        this(state, 0.0, state.getMode());
    }
    
    public CameraState(CameraState state, double panOffset) {
        this(state, panOffset, state.getMode());
    }
    
    /**
     * Defaults as above, with the mode, ID and name chosen by the caller.
     */
    public CameraState(OperatingMode m, CameraUUID cameraID, String cameraName) {
        this(0.0, 0.0, 1.0, 0.0, false, false, false, 0, 0, 0, 
                null, m, cameraID, cameraName, "MANUAL","UNKNOWN", 0.0, 0.0);
    }
    
    
    /**
     * Copies every field from state, subtracting panOffset from pan and using m as the mode. For
     * example, pan 45.0 with offset 15.0 gives 30.0. The controller and camera ID references are
     * shared with the source, not copied.
     */
    public CameraState(CameraState state, double panOffset, OperatingMode m) {
        this.pan = state.getPan() - panOffset;
        this.tilt = state.getTilt();
        this.zoom = state.getZoom();
        this.focus = state.getFocus();
        this.moving = state.isMoving();
        this.zooming = state.isZooming();
        this.autoFocus = state.isAutoFocus();
        this.selectedVideo = state.getSelectedVideo();
        this.imagePolarity = state.getImagePolarity();
        this.numSectors = state.getNumSectors();
        this.controller = state.getController();
        this.mode = m;
        this.cameraID = state.cameraID;
        this.cameraName = state.cameraName;

        this.presetName = state.presetName;
        this.analyticState = state.analyticState;
        colorZoom = state.colorZoom;
        irZoom = state.irZoom;
        irZooming = state.irZooming;
        irAutoFocus = state.irAutoFocus;
        irFocus = state.irFocus;
        isDual = state.isDual;
        this.irImagePolarity = state.getIrImagePolarity();
    }
    
    
    public boolean isMoving() {
        return moving;
    }
    
    public synchronized void setPan(double in_pan) {
        pan = in_pan;
    }
    
    public synchronized void setTilt(double in_tilt) {
        tilt = in_tilt;
    }
    
    public synchronized void setZoom(double in_Zoom) {
        zoom = in_Zoom;
    }
    
    public synchronized void setColorZoom(double in_colorZoom) {
        colorZoom = in_colorZoom;
    }
    
    public synchronized void setIRZoom(double in_irZoom) {
        irZoom = in_irZoom;
    }
    
    public synchronized void setMoving(boolean in_moving) {
        moving = in_moving;
    }
    
    public synchronized void setController(ServerIdentity in_controller) {
        controller = in_controller;
    }

    public synchronized void setMode(OperatingMode in_mode) {
        mode = in_mode;
    }
    
    public synchronized void setPresetName(String in_presetName) {
        presetName = in_presetName;
    }
    
    public synchronized void setAnalyticState(String in_analyticState) {
        analyticState = in_analyticState;
    }
    
    public synchronized void setImagePolarity(int in_polarity) {
        imagePolarity = in_polarity;
    }
    
    public synchronized void setSelectedVideo(int in_video) {
        selectedVideo = in_video;
    }
    
    public double getPan() {
        return pan;
    }
    
    public double getTilt() {
        return tilt;
    }
    
    public double getZoom() {
        return zoom;
    }
    
    public double getColorZoom() {
        return colorZoom;
    }
    
    public double getIRZoom() {
        return irZoom;
    }
    
    public double getFocus() {
        return focus;
    }
    
    public double getIRFocus() {
        return irFocus;
    }
    
    public boolean isZooming() {
        return zooming;
    }
    
    public boolean isIRZooming() {
        return irZooming;
    }
    
    public int getSelectedVideo() {
        return selectedVideo;
    }
    
    public int getImagePolarity() {
        return imagePolarity;
    }
    
    public boolean inSameLocation(CameraState state) {
        // Root-locale symbols keep '.' as the decimal separator, so Double.valueOf can parse the
        // formatted text back.
        DecimalFormat oneDForm = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
        // Rounding to one decimal makes nearby angles match: 12.34 and 12.26 both become 12.3,
        // while 12.36 becomes 12.4.
        double panA = Double.valueOf(oneDForm.format(pan));
        double panB = Double.valueOf(oneDForm.format(state.pan));
        double tiltA = Double.valueOf(oneDForm.format(tilt));
        double tiltB = Double.valueOf(oneDForm.format(state.tilt));
        
        // Pan must match after rounding before tilt or any lens value is checked.
        if(Double.doubleToLongBits(panA)  != Double.doubleToLongBits(panB)) {
            return false;
        }
        if(Double.doubleToLongBits(tiltA)  != Double.doubleToLongBits(tiltB)) {
            return false;
        }
        
        // Tolerance shared by the zoom and focus comparisons, in whatever units those fields hold.
        int resolution = 10;
        
        // The argument's isDual flag, not this object's, chooses whether IR values are also
        // compared.
        if(!state.isDual) {
            return inSameLocationDefault(state, resolution);
        }
        else {
            return inSameLocationDual(state, resolution);
        }
    }
    
    /**
     * Zoom may differ by up to 10, so 20 against 30 passes and 20 against 30.5 fails. Video
     * selection and polarity must match exactly.
     */
    private boolean inSameLocationDefault(CameraState state, int resolution) {
        if(Math.abs(zoom - state.zoom) > resolution) {
            return false;
        }
        // Autofocus must agree first; focus values are compared, with the same tolerance, only
        // when autofocus is off.
        if(autoFocus != state.autoFocus) {
            return false;
        }
        if(!autoFocus && Math.abs(focus - state.focus) > resolution ){
            return false;
        }
        if(selectedVideo != state.selectedVideo) {
            return false;
        }
        if(imagePolarity != state.imagePolarity) {
            return false;
        }
        
        //Passed all tests, return true
        return true;
    }
    
    /**
     * Runs the single-lens checks first, then applies the same tolerance and autofocus rule to IR
     * zoom, IR focus and IR polarity.
     */
    private boolean inSameLocationDual(CameraState state, int resolution) {
        if(!inSameLocationDefault(state, resolution)) {
            return false;
        }
        
        // dual lens
        if(Math.abs(irZoom - state.irZoom) > resolution) {
            return false;
        }
        
        if(irAutoFocus != state.isIrAutoFocus()) {
            return false;
        }
        if(!irAutoFocus && Math.abs(irFocus - state.getIRFocus()) > resolution ){
            return false;
        }
        
        if(irImagePolarity != state.getIrImagePolarity()) {
            return false;
        }
        
        //Passed all tests, return true
        return true;
    }

    /**
     * Equal when inSameLocation holds and the moving, zooming, sector count, controller, mode,
     * camera ID, name, preset, IR zooming and analytic values all match; colorZoom is never
     * compared. getClass rather than instanceof keeps subclasses unequal to this class.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CameraState other = (CameraState) obj;
        
        if(!inSameLocation(other)) {
            return false;
        }
        
        if (this.moving != other.moving) {
            return false;
        }
        if (this.zooming != other.zooming) {
            return false;
        }
        if (this.numSectors != other.numSectors) {
            return false;
        }
        if (!Objects.equals(this.controller, other.controller)) {
            return false;
        }
        if (this.mode != other.mode) {
            return false;
        }
        if(!Objects.equals(this.cameraID, other.cameraID))
            return false;
        if(!Objects.equals(this.cameraName, other.cameraName))
            return false;
        if(!Objects.equals(this.presetName, other.presetName))
            return false;
        if(this.irZooming != other.irZooming)
            return false;
        if(!Objects.equals(this.analyticState, other.analyticState))
            return false;
        
        return true;
    }

    /**
     * Each step multiplies the running hash by 97 and adds one field. Each double folds the upper
     * and lower 32 bits of its bit pattern together with XOR.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 97 * hash + (int) (Double.doubleToLongBits(this.pan) ^ (Double.doubleToLongBits(this.pan) >>> 32));
        hash = 97 * hash + (int) (Double.doubleToLongBits(this.tilt) ^ (Double.doubleToLongBits(this.tilt) >>> 32));
        hash = 97 * hash + (int) (Double.doubleToLongBits(this.zoom) ^ (Double.doubleToLongBits(this.zoom) >>> 32));
        hash = 97 * hash + (int) (Double.doubleToLongBits(this.focus) ^ (Double.doubleToLongBits(this.focus) >>> 32));
        hash = 97 * hash + (this.moving ? 1 : 0);
        hash = 97 * hash + (this.zooming ? 1 : 0);
        hash = 97 * hash + (this.autoFocus ? 1 : 0);
        hash = 97 * hash + this.selectedVideo;
        hash = 97 * hash + this.imagePolarity;
        hash = 97 * hash + this.numSectors;
        hash = 97 * hash + Objects.hashCode(this.controller);
        hash = 97 * hash + Objects.hashCode(this.mode);
        hash = 97 * hash + Objects.hashCode(this.cameraID);
        hash = 97 * hash + Objects.hashCode(this.cameraName);
        hash = 97 * hash + Objects.hashCode(this.presetName);
        hash = 97 * hash + Objects.hashCode(this.analyticState);
        return hash;
    }

    /**
     * Focus prints AUTO in place of a number while autofocus is on, and irFocus does the same for
     * IR autofocus.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CameraState{");
        sb.append("Name=").append(cameraName);
        sb.append(",Analytic=").append(analyticState);
        sb.append(",Moving=").append(moving);
        sb.append(",Controller=").append(controller);
        sb.append(",Mode=").append(mode);
        sb.append(",Preset=").append(presetName);
        sb.append(",Pan=").append(pan);
        sb.append(",Tilt=").append(tilt);
        sb.append(",Zoom=").append(zoom);
        sb.append(",irZoom=").append(irZoom);
        sb.append(",Focus=").append(autoFocus ? "AUTO" : focus);
        sb.append(",irFocus=").append(irAutoFocus ? "AUTO" : irFocus);
        sb.append(",Zooming=").append(zooming);
        sb.append(",irZooming=").append(irZooming);
        sb.append(",Video=").append(selectedVideo);
        sb.append(",Polarity=").append(imagePolarity);
        sb.append(",Sectors=").append(numSectors);
        sb.append("}");
        return sb.toString();
    }

    public int getNumSectors() {
        return numSectors;
    }

    public ServerIdentity getController() {
        return controller;
    }

    public OperatingMode getMode() {
        return mode;
    }

    public String getPresetName() {
        return presetName;
    }

    public String getAnalyticState() {
        return analyticState;
    }

    public boolean isAutoFocus() {
        return autoFocus;
    }

    public CameraUUID getCameraID() {
        return cameraID;
    }

    public String getCameraName() {
        return cameraName;
    }

    /**
     * Returns the same field as getIRZoom; getIrFocus and isIrZooming likewise match getIRFocus
     * and isIRZooming.
     */
    public double getIrZoom() {
        return irZoom;
    }

    public double getIrFocus() {
        return irFocus;
    }

    public boolean isIrZooming() {
        return irZooming;
    }

    public boolean isIrAutoFocus() {
        return irAutoFocus;
    }

    public boolean isDual() {
        return isDual;
    }

    public int getIrImagePolarity() {
        return irImagePolarity;
    }
    
}
