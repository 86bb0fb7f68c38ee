/*
 * Holds one serializable snapshot of a monitored network device's status. The constructor fixes
 * the monitor type, description, address and creation time, and other code fills the public fields
 * afterwards: firmware and hardware identity, interface MACs and link state, per-interface traffic
 * counters, health readings, position data, noise percentages and SNR readings. toString joins
 * most of these values into one space-separated line. equals and hashCode compare and hash the
 * same subset of fields, which leaves out desc, date and noisePercents.
 */
package com.ellator.actors.systemmonitor;

import com.torredor.config.SystemMonitorType;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Objects;

public class NetworkState implements Serializable
{
    /**
     * A fixed version id lets the serialized form stay readable after changes to this class, as
     * long as the value is kept. Serializing fails with NotSerializableException if a referenced
     * object, such as the SNR collection or its elements, cannot be serialized.
     */
    private static final long serialVersionUID = 308756416L;
    //Fields
    public final SystemMonitorType type;
    /**
     * Not read by equals or hashCode, so two states that differ only in description are equal.
     */
    public final String desc;
    public final String address;
    /**
     * Stamped when the object is constructed and left out of equals and hashCode. Two snapshots
     * taken at different times with identical readings therefore compare equal.
     */
    public final Date date;
    /**
     * This and the fields below are public and mutable. Changing any of them after the object has
     * been put into a HashSet or used as a HashMap key changes its hashCode, and the entry can no
     * longer be found.
     */
    public String firmware_version;
    public String model;
    public String serial_number;
    public String flash_serial_number;
    public String waverelay_mac;
    public String wifi0_description;
    public String wifi0_mac;
    public String wifi1_description;
    public String wifi1_mac;
    public String wifi2_description;
    public String wifi2_mac;
    public String wifi3_description;
    public String wifi3_mac;
    public String eth0_mac;
    public String eth1_mac;
    public String eth0_duplex;
    public String eth0_link_status;
    public String eth1_duplex;
    public String eth1_link_status;
    public String systime_localtz;
    public String systime_gmt;
    /**
     * These start at Double.MIN_NORMAL, the smallest positive normal double, rather than 0.0. A
     * real reading of exactly 0.0 therefore differs from the initial value. An untouched field
     * prints as 2.2250738585072014E-308 in toString.
     */
    public double temperature = Double.MIN_NORMAL;
    public double supply_voltage = Double.MIN_NORMAL;
    public double rtc_battery = Double.MIN_NORMAL;
    public long eth0_rx_bytes;
    public long eth0_rx_packets;
    /**
     * Error counters start at -1 while the other counters start at 0, so a stored 0 differs from
     * the initial value. In hashCode, -1 folds to 0: -1 ^ (-1 >>> 32) leaves only the high 32 bits
     * set, and the int cast drops them.
     */
    public long eth0_rx_errors = -1l;
    public long eth0_tx_bytes;
    public long eth0_tx_packets;
    public long eth0_tx_errors = -1l;
    public long eth0_speed;
    public long eth1_rx_bytes;
    public long eth1_rx_packets;
    public long eth1_rx_errors = -1l;
    public long eth1_tx_bytes;
    public long eth1_tx_packets;
    public long eth1_tx_errors = -1l;
    public long eth1_speed;
    public long wifi1_rx_bytes;
    public long wifi1_rx_packets;
    public long wifi1_tx_bytes;
    public long wifi1_tx_packets;
    public long wifi3_rx_bytes;
    public long wifi3_rx_packets;
    public long wifi3_tx_bytes;
    public long wifi3_tx_packets;
    public long wifi0_rx_bytes;
    public long wifi0_rx_packets;
    public long wifi0_tx_bytes;
    public long wifi0_tx_packets;
    public long wifi2_rx_bytes;
    public long wifi2_rx_packets;
    public long wifi2_tx_bytes;
    public long wifi2_tx_packets;
    public Duration uptime;
    /**
     * Starts as an empty list. It is read by none of toString, equals or hashCode, so two states
     * with different noise values can still be equal.
     */
    public Collection<Integer> noisePercents = new ArrayList<>();
    /**
     * Null until setSNRReadings is called. While it is null, toString ends in "null", and equals
     * treats two nulls as equal.
     */
    private Collection<SNRReading> SNRReadings;
    public String pli_Source;
    public String pli_Altitude;
    public String Fix_Type;
    public String is_ntp_available;
    public String ID_PRN;
    public String Signal;
    public double pli_Latitude = Double.MIN_NORMAL;
    public double pli_Longitude = Double.MIN_NORMAL;
    /**
     * Starts at -1 rather than 0, so a genuine count of zero satellites differs from the initial
     * value.
     */
    public long satellites = -1;
    
    public NetworkState(SystemMonitorType type, String desc, String ip)
    {
        this.type = type;
        this.desc = desc;
        this.address = ip;
        // Takes the current system time at construction; no other member assigns it.
        date = new Date();
    }

    @Override
    public String toString() {
        // Values are joined with single spaces, and null strings print as "null". The order does
        // not follow declaration order: wifi counters go 1, 3, 0, 2, and uptime comes before the
        // system times. A newline then comes before the SNR collection's own toString, for example
        // "[...]" for a list, or "null" when unset.
        return firmware_version + " " + model + " " + serial_number + " " + flash_serial_number + " " + waverelay_mac + " " + 
               wifi0_description + " " + wifi0_mac + " " + wifi1_description + " " + wifi1_mac + " " +
               wifi2_description + " " + wifi2_mac + " " + wifi3_description + " " + wifi3_mac + " " +
               eth0_mac + " " + eth1_mac + " " + eth0_duplex + " " + eth0_link_status + " " +
               eth1_duplex + " " + eth1_link_status + " " + temperature + " " + supply_voltage + " " + rtc_battery + " " +
               eth0_rx_bytes + " " + eth0_rx_packets + " " + eth0_rx_errors + " " + eth0_tx_bytes + " " + 
               eth0_tx_packets + " " + eth0_tx_errors + " " + eth0_speed + " " + eth1_rx_bytes + " " + 
               eth1_rx_packets + " " + eth1_rx_errors + " " + "" + eth1_tx_bytes + " " + eth1_tx_packets + " " +
               eth1_tx_errors + " " + eth1_speed + " " + wifi1_rx_bytes + " " + wifi1_rx_packets + " " +
               wifi1_tx_bytes + " " + wifi1_tx_packets + " " + wifi3_rx_bytes + " " + wifi3_rx_packets + " " +
               wifi3_tx_bytes + " " + wifi3_tx_packets + " " + wifi0_rx_bytes + " " + wifi0_rx_packets + " " +
               wifi0_tx_bytes + " " + wifi0_tx_packets + " " + wifi2_rx_bytes + " " + wifi2_rx_packets + " " +
               wifi2_tx_bytes + " " + wifi2_tx_packets + " " + uptime + " " + systime_localtz + " " + systime_gmt + " " + 
               "" + pli_Source + " "   + pli_Altitude + " " + Fix_Type + " " + is_ntp_available + " " +  
               ID_PRN + " " + Signal + " " + pli_Latitude + " " + pli_Longitude + " " + satellites+"\n" + getSNRReadings();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final NetworkState other = (NetworkState) obj;
        // Comparing doubleToLongBits values compares bit patterns rather than using ==. Two NaN
        // readings are equal here, and 0.0 and -0.0 are not, which agrees with how hashCode hashes
        // these doubles.
        if (Double.doubleToLongBits(this.temperature) != Double.doubleToLongBits(other.temperature)) {
            return false;
        }
        if (Double.doubleToLongBits(this.supply_voltage) != Double.doubleToLongBits(other.supply_voltage)) {
            return false;
        }
        if (Double.doubleToLongBits(this.rtc_battery) != Double.doubleToLongBits(other.rtc_battery)) {
            return false;
        }
        // Each long counter must match exactly; there is no tolerance or delta between snapshots.
        if (this.eth0_rx_bytes != other.eth0_rx_bytes) {
            return false;
        }
        if (this.eth0_rx_packets != other.eth0_rx_packets) {
            return false;
        }
        if (this.eth0_rx_errors != other.eth0_rx_errors) {
            return false;
        }
        if (this.eth0_tx_bytes != other.eth0_tx_bytes) {
            return false;
        }
        if (this.eth0_tx_packets != other.eth0_tx_packets) {
            return false;
        }
        if (this.eth0_tx_errors != other.eth0_tx_errors) {
            return false;
        }
        if (this.eth0_speed != other.eth0_speed) {
            return false;
        }
        if (this.eth1_rx_bytes != other.eth1_rx_bytes) {
            return false;
        }
        if (this.eth1_rx_packets != other.eth1_rx_packets) {
            return false;
        }
        if (this.eth1_rx_errors != other.eth1_rx_errors) {
            return false;
        }
        if (this.eth1_tx_bytes != other.eth1_tx_bytes) {
            return false;
        }
        if (this.eth1_tx_packets != other.eth1_tx_packets) {
            return false;
        }
        if (this.eth1_tx_errors != other.eth1_tx_errors) {
            return false;
        }
        if (this.eth1_speed != other.eth1_speed) {
            return false;
        }
        if (this.wifi1_rx_bytes != other.wifi1_rx_bytes) {
            return false;
        }
        if (this.wifi1_rx_packets != other.wifi1_rx_packets) {
            return false;
        }
        if (this.wifi1_tx_bytes != other.wifi1_tx_bytes) {
            return false;
        }
        if (this.wifi1_tx_packets != other.wifi1_tx_packets) {
            return false;
        }
        if (this.wifi3_rx_bytes != other.wifi3_rx_bytes) {
            return false;
        }
        if (this.wifi3_rx_packets != other.wifi3_rx_packets) {
            return false;
        }
        if (this.wifi3_tx_bytes != other.wifi3_tx_bytes) {
            return false;
        }
        if (this.wifi3_tx_packets != other.wifi3_tx_packets) {
            return false;
        }
        if (this.wifi0_rx_bytes != other.wifi0_rx_bytes) {
            return false;
        }
        if (this.wifi0_rx_packets != other.wifi0_rx_packets) {
            return false;
        }
        if (this.wifi0_tx_bytes != other.wifi0_tx_bytes) {
            return false;
        }
        if (this.wifi0_tx_packets != other.wifi0_tx_packets) {
            return false;
        }
        if (this.wifi2_rx_bytes != other.wifi2_rx_bytes) {
            return false;
        }
        if (this.wifi2_rx_packets != other.wifi2_rx_packets) {
            return false;
        }
        if (this.wifi2_tx_bytes != other.wifi2_tx_bytes) {
            return false;
        }
        if (this.wifi2_tx_packets != other.wifi2_tx_packets) {
            return false;
        }
        if (Double.doubleToLongBits(this.pli_Latitude) != Double.doubleToLongBits(other.pli_Latitude)) {
            return false;
        }
        if (Double.doubleToLongBits(this.pli_Longitude) != Double.doubleToLongBits(other.pli_Longitude)) {
            return false;
        }
        if (this.satellites != other.satellites) {
            return false;
        }
        // Objects.equals handles null: two null strings are equal, and null versus a non-null
        // string is not.
        if (!Objects.equals(this.address, other.address)) {
            return false;
        }
        if (!Objects.equals(this.firmware_version, other.firmware_version)) {
            return false;
        }
        if (!Objects.equals(this.model, other.model)) {
            return false;
        }
        if (!Objects.equals(this.serial_number, other.serial_number)) {
            return false;
        }
        if (!Objects.equals(this.flash_serial_number, other.flash_serial_number)) {
            return false;
        }
        if (!Objects.equals(this.waverelay_mac, other.waverelay_mac)) {
            return false;
        }
        if (!Objects.equals(this.wifi0_description, other.wifi0_description)) {
            return false;
        }
        if (!Objects.equals(this.wifi0_mac, other.wifi0_mac)) {
            return false;
        }
        if (!Objects.equals(this.wifi1_description, other.wifi1_description)) {
            return false;
        }
        if (!Objects.equals(this.wifi1_mac, other.wifi1_mac)) {
            return false;
        }
        if (!Objects.equals(this.wifi2_description, other.wifi2_description)) {
            return false;
        }
        if (!Objects.equals(this.wifi2_mac, other.wifi2_mac)) {
            return false;
        }
        if (!Objects.equals(this.wifi3_description, other.wifi3_description)) {
            return false;
        }
        if (!Objects.equals(this.wifi3_mac, other.wifi3_mac)) {
            return false;
        }
        if (!Objects.equals(this.eth0_mac, other.eth0_mac)) {
            return false;
        }
        if (!Objects.equals(this.eth1_mac, other.eth1_mac)) {
            return false;
        }
        if (!Objects.equals(this.eth0_duplex, other.eth0_duplex)) {
            return false;
        }
        if (!Objects.equals(this.eth0_link_status, other.eth0_link_status)) {
            return false;
        }
        if (!Objects.equals(this.eth1_duplex, other.eth1_duplex)) {
            return false;
        }
        if (!Objects.equals(this.eth1_link_status, other.eth1_link_status)) {
            return false;
        }
        if (!Objects.equals(this.systime_localtz, other.systime_localtz)) {
            return false;
        }
        if (!Objects.equals(this.systime_gmt, other.systime_gmt)) {
            return false;
        }
        if (!Objects.equals(this.pli_Source, other.pli_Source)) {
            return false;
        }
        if (!Objects.equals(this.pli_Altitude, other.pli_Altitude)) {
            return false;
        }
        if (!Objects.equals(this.Fix_Type, other.Fix_Type)) {
            return false;
        }
        if (!Objects.equals(this.is_ntp_available, other.is_ntp_available)) {
            return false;
        }
        if (!Objects.equals(this.ID_PRN, other.ID_PRN)) {
            return false;
        }
        if (!Objects.equals(this.Signal, other.Signal)) {
            return false;
        }
        // Reference comparison of the monitor type, as noted at the field.
        if (this.type != other.type) {
            return false;
        }
        if (!Objects.equals(this.uptime, other.uptime)) {
            return false;
        }
        // Delegates to the stored collection's own equals, so the outcome depends on which
        // Collection implementation was set. A List compares its elements in order, while other
        // collection types may follow different rules.
        if (!Objects.equals(this.SNRReadings, other.SNRReadings)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal states always produce equal
        // hashes. Each step multiplies by 97 and adds the next field's hash, and int overflow
        // simply wraps. For example, with type null, Objects.hashCode gives 0 and the first step
        // yields 97 * 5 + 0 = 485.
        int hash = 5;
        hash = 97 * hash + Objects.hashCode(this.type);
        hash = 97 * hash + Objects.hashCode(this.address);
        hash = 97 * hash + Objects.hashCode(this.firmware_version);
        hash = 97 * hash + Objects.hashCode(this.model);
        hash = 97 * hash + Objects.hashCode(this.serial_number);
        hash = 97 * hash + Objects.hashCode(this.flash_serial_number);
        hash = 97 * hash + Objects.hashCode(this.waverelay_mac);
        hash = 97 * hash + Objects.hashCode(this.wifi0_description);
        hash = 97 * hash + Objects.hashCode(this.wifi0_mac);
        hash = 97 * hash + Objects.hashCode(this.wifi1_description);
        hash = 97 * hash + Objects.hashCode(this.wifi1_mac);
        hash = 97 * hash + Objects.hashCode(this.wifi2_description);
        hash = 97 * hash + Objects.hashCode(this.wifi2_mac);
        hash = 97 * hash + Objects.hashCode(this.wifi3_description);
        hash = 97 * hash + Objects.hashCode(this.wifi3_mac);
        hash = 97 * hash + Objects.hashCode(this.eth0_mac);
        hash = 97 * hash + Objects.hashCode(this.eth1_mac);
        hash = 97 * hash + Objects.hashCode(this.eth0_duplex);
        hash = 97 * hash + Objects.hashCode(this.eth0_link_status);
        hash = 97 * hash + Objects.hashCode(this.eth1_duplex);
        hash = 97 * hash + Objects.hashCode(this.eth1_link_status);
        hash = 97 * hash + Objects.hashCode(this.systime_localtz);
        hash = 97 * hash + Objects.hashCode(this.systime_gmt);
        // Doubles go through doubleToLongBits, then the high and low 32 bits are XORed and cast to
        // int, the same folding Double.hashCode uses. This keeps the hash consistent with the
        // bit-pattern comparison in equals.
        hash = 97 * hash + (int) (Double.doubleToLongBits(this.temperature) ^ (Double.doubleToLongBits(this.temperature) >>> 32));
        hash = 97 * hash + (int) (Double.doubleToLongBits(this.supply_voltage) ^ (Double.doubleToLongBits(this.supply_voltage) >>> 32));
        hash = 97 * hash + (int) (Double.doubleToLongBits(this.rtc_battery) ^ (Double.doubleToLongBits(this.rtc_battery) >>> 32));
        // Longs are folded the same way. A counter of 1 contributes 1 ^ 0 = 1, and a counter of 0
        // contributes 0.
        hash = 97 * hash + (int) (this.eth0_rx_bytes ^ (this.eth0_rx_bytes >>> 32));
        hash = 97 * hash + (int) (this.eth0_rx_packets ^ (this.eth0_rx_packets >>> 32));
        hash = 97 * hash + (int) (this.eth0_rx_errors ^ (this.eth0_rx_errors >>> 32));
        hash = 97 * hash + (int) (this.eth0_tx_bytes ^ (this.eth0_tx_bytes >>> 32));
        hash = 97 * hash + (int) (this.eth0_tx_packets ^ (this.eth0_tx_packets >>> 32));
        hash = 97 * hash + (int) (this.eth0_tx_errors ^ (this.eth0_tx_errors >>> 32));
        hash = 97 * hash + (int) (this.eth0_speed ^ (this.eth0_speed >>> 32));
        hash = 97 * hash + (int) (this.eth1_rx_bytes ^ (this.eth1_rx_bytes >>> 32));
        hash = 97 * hash + (int) (this.eth1_rx_packets ^ (this.eth1_rx_packets >>> 32));
        hash = 97 * hash + (int) (this.eth1_rx_errors ^ (this.eth1_rx_errors >>> 32));
        hash = 97 * hash + (int) (this.eth1_tx_bytes ^ (this.eth1_tx_bytes >>> 32));
        hash = 97 * hash + (int) (this.eth1_tx_packets ^ (this.eth1_tx_packets >>> 32));
        hash = 97 * hash + (int) (this.eth1_tx_errors ^ (this.eth1_tx_errors >>> 32));
        hash = 97 * hash + (int) (this.eth1_speed ^ (this.eth1_speed >>> 32));
        hash = 97 * hash + (int) (this.wifi1_rx_bytes ^ (this.wifi1_rx_bytes >>> 32));
        hash = 97 * hash + (int) (this.wifi1_rx_packets ^ (this.wifi1_rx_packets >>> 32));
        hash = 97 * hash + (int) (this.wifi1_tx_bytes ^ (this.wifi1_tx_bytes >>> 32));
        hash = 97 * hash + (int) (this.wifi1_tx_packets ^ (this.wifi1_tx_packets >>> 32));
        hash = 97 * hash + (int) (this.wifi3_rx_bytes ^ (this.wifi3_rx_bytes >>> 32));
        hash = 97 * hash + (int) (this.wifi3_rx_packets ^ (this.wifi3_rx_packets >>> 32));
        hash = 97 * hash + (int) (this.wifi3_tx_bytes ^ (this.wifi3_tx_bytes >>> 32));
        hash = 97 * hash + (int) (this.wifi3_tx_packets ^ (this.wifi3_tx_packets >>> 32));
        hash = 97 * hash + (int) (this.wifi0_rx_bytes ^ (this.wifi0_rx_bytes >>> 32));
        hash = 97 * hash + (int) (this.wifi0_rx_packets ^ (this.wifi0_rx_packets >>> 32));
        hash = 97 * hash + (int) (this.wifi0_tx_bytes ^ (this.wifi0_tx_bytes >>> 32));
        hash = 97 * hash + (int) (this.wifi0_tx_packets ^ (this.wifi0_tx_packets >>> 32));
        hash = 97 * hash + (int) (this.wifi2_rx_bytes ^ (this.wifi2_rx_bytes >>> 32));
        hash = 97 * hash + (int) (this.wifi2_rx_packets ^ (this.wifi2_rx_packets >>> 32));
        hash = 97 * hash + (int) (this.wifi2_tx_bytes ^ (this.wifi2_tx_bytes >>> 32));
        hash = 97 * hash + (int) (this.wifi2_tx_packets ^ (this.wifi2_tx_packets >>> 32));
        hash = 97 * hash + Objects.hashCode(this.uptime);
        // Reads through the getter, which returns the same field that equals compares. A null
        // collection contributes 0.
        hash = 97 * hash + Objects.hashCode(this.getSNRReadings());
        hash = 97 * hash + Objects.hashCode(this.pli_Source);
        hash = 97 * hash + Objects.hashCode(this.pli_Altitude);
        hash = 97 * hash + Objects.hashCode(this.Fix_Type);
        hash = 97 * hash + Objects.hashCode(this.is_ntp_available);
        hash = 97 * hash + Objects.hashCode(this.ID_PRN);
        hash = 97 * hash + Objects.hashCode(this.Signal);
        hash = 97 * hash + (int) (Double.doubleToLongBits(this.pli_Latitude) ^ (Double.doubleToLongBits(this.pli_Latitude) >>> 32));
        hash = 97 * hash + (int) (Double.doubleToLongBits(this.pli_Longitude) ^ (Double.doubleToLongBits(this.pli_Longitude) >>> 32));
        hash = 97 * hash + (int) (this.satellites ^ (this.satellites >>> 32));
        return hash;
    }

    /**
     * @return the SNRReadings
     */
    public Collection<SNRReading> getSNRReadings() {
        // Hands back the stored collection object itself. Changes made through it alter this
        // state's equals, hashCode and toString results.
        return SNRReadings;
    }

    /**
     * @param SNRReadings the SNRReadings to set
     */
    public void setSNRReadings(Collection<SNRReading> SNRReadings) {
        // Stores the given reference as is, null included. Later changes the caller makes to that
        // collection show up in this state.
        this.SNRReadings = SNRReadings;
    }
}
