/*
 * Holds the serializable configuration for one analytic device: address, port, protocols, login
 * and maintenance credentials, timeout, a start and end time, an optional location and
 * calibration, and a map from input number to camera channel settings. Start and end times are
 * stored as text and converted to LocalTime on each access. The channel map keeps insertion order,
 * which decides which channel counts as primary and which PTZ channel is found first. Location and
 * calibration are created empty on first read if unset.
 */
package com.torredor.config;

import com.torredor.FeedUUID;
import com.torredor.radar.DetectorPosition;

import java.io.Serializable;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AnalyticConfig implements Serializable {

    private static final long serialVersionUID = 1607371965;

    /**
     * Returns null when no start is set. Otherwise it parses the stored text into a new LocalTime
     * on each call; setStart writes it with LocalTime.toString, which parse reads back to the same
     * time.
     */
    public LocalTime getStart(){
        if( startTime == null ) return null;
        return LocalTime.parse( startTime );
    }

    public LocalTime getEnd(){
        if( endTime == null ) return null;
        return LocalTime.parse( endTime );
    }

    /**
     * Passing null clears the stored time.
     */
    public void setStart( LocalTime tm ){
        if( tm != null ) startTime= tm.toString();
        else startTime= null;
    }

    public void setEnd( LocalTime tm ){
        if( tm != null ) endTime= tm.toString();
        else endTime= null;
    }

    public AnalyticDeviceType getType() {
        return type;
    }

    public void setType(AnalyticDeviceType type) {
        this.type = type;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public PortProtocol getPortProtocol() {
        return portProtocol;
    }

    public void setPortProtocol(PortProtocol protocol) {
        this.portProtocol = protocol;
    }

    /**
     * Returns null for both a null map and an empty one; otherwise the loop returns on its first
     * pass, and a null entry value would throw NullPointerException.
     */
    public FeedUUID getPrimaryVideoFeed(){
        if( cameraChannels == null || cameraChannels.isEmpty() ) return null;

        // the first channel in insertion order is the primary one
        for( Integer channel: cameraChannels.keySet() ) {
            return cameraChannels.get( channel ).getCameraFeedUUID();
        }
        return null;
    }

    public boolean containsPTZ(){
        if( cameraChannels == null || cameraChannels.isEmpty() ) return false;

        // True when any channel reports isIsPTZ; the stream stops at the first match.
        return cameraChannels.keySet().stream().anyMatch(( channel ) -> ( cameraChannels.get( channel ).isIsPTZ() ));
    }

    /**
     * When several channels are PTZ, only the earliest in insertion order is returned; null means
     * none is marked or the map is missing or empty.
     */
    public CameraChannelConfig getPTZChannel(){
        if( cameraChannels == null || cameraChannels.isEmpty() ) return null;

        for( CameraChannelConfig ccc : cameraChannels.values() ) {
            if( ccc.isIsPTZ() ) return ccc;
        }
        return null;
    }

    private String name = "";
    /**
     * Keys are the input numbers printed by dumpInfo. Insertion order is kept here and relied on
     * by getPrimaryVideoFeed and getPTZChannel.
     */
    private LinkedHashMap<Integer, CameraChannelConfig> cameraChannels= new LinkedHashMap<>();

    /**
     * Defaults are no device type, UDP transport, HTTP protocol type, port 4500, timeout 10000,
     * realarm 2 seconds and disabled.
     */
    private AnalyticDeviceType type= AnalyticDeviceType.NONE;
    private PortProtocol portProtocol= PortProtocol.UDP;
    private ProtocolType protocolType= ProtocolType.HTTP;

    // device IP config
    private int port = 4500;
    private String username;
    private byte[] password;

    private String maintUsername;
    private byte[] maintPassword;

    private int timeout= 10000;

    // Analytic detector location data
    private boolean independentLocation= false;
    /**
     * Both start null and are created by their getters on first read, so getLocation and
     * getCalibration never return null.
     */
    private DetectorPosition location= null;
    private DetectorCalibration calibration= null;
    private int realarmSeconds= 2;

    private boolean enabled= false;

    private String ipAddress;
    private String startTime;
    private String endTime;


    @Override
    public String toString(){
        return type + ":" + ipAddress + ":" + port ;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress= ipAddress;
    }

    /**
     * The return type is HashMap, but this is the same LinkedHashMap instance, so callers can
     * change channels in place and iteration keeps insertion order.
     */
    public HashMap<Integer, CameraChannelConfig> getChannelConfigs() {
        return cameraChannels;
    }

    /**
     * Stores the caller's map itself. A null map makes the channel queries return null or false,
     * but dumpInfo would throw NullPointerException.
     */
    public void setChannelConfigs(LinkedHashMap<Integer, CameraChannelConfig> cameraChannels) {
        this.cameraChannels = cameraChannels;
    }


    /**
     * Builds a header line with the enabled state, address, type and port, then one indented line
     * per channel in insertion order; credentials are not included.
     */
    public String dumpInfo(){
        StringBuilder sb= new StringBuilder();
        sb.append( (enabled)?"Active  ":"DISABLED" ).append( " IP Address: " ).append( ipAddress );
        sb.append( " Type: " ).append( type );
        sb.append( " Port: " ).append( port ).append( "\n" );

        for( Integer id : cameraChannels.keySet() ){
            sb.append( "    Input: " ).append( id );
            sb.append( " Camera: " ).append( cameraChannels.get( id ).toString() ).append( "\n" );
        }
        return sb.toString();

    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username= username;
    }

    /**
     * Returns the stored array itself, so changing its bytes changes this config.
     */
    public byte[] getPassword() {
        return password;
    }

    public void setPassword(byte[] password) {
        this.password= password;
    }

    public ProtocolType getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(ProtocolType protocolType) {
        this.protocolType= protocolType;
    }

    public boolean isIndependentLocation(){
        return independentLocation;
    }

    public void setIndependentLocation(boolean independentLocation){
        this.independentLocation= independentLocation;
    }

    public DetectorPosition getLocation() {
        if( location == null ) location= new DetectorPosition();
        return location;
    }

    public void setLocation(DetectorPosition location) {
        this.location= location;
    }

    public DetectorCalibration getCalibration() {
        if( calibration == null ) calibration= new DetectorCalibration();
        return calibration;
    }

    public void setCalibration(DetectorCalibration calibration) {
        this.calibration= calibration;
    }

    public int getRealarmSeconds() {
        return realarmSeconds;
    }

    public void setRealarmSeconds(int realarmSeconds) {
        this.realarmSeconds= realarmSeconds;
    }

    public String getMaintUsername() {
        return maintUsername;
    }

    public void setMaintUsername(String maintUsername) {
        this.maintUsername= maintUsername;
    }

    public byte[] getMaintPassword() {
        return maintPassword;
    }

    public void setMaintPassword(byte[] maintPassword) {
        this.maintPassword= maintPassword;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout= timeout;
    }

    public String getName() {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

}
