/*
 * Holds fixed two-way lookup tables between serial port setting labels and integer codes, plus the
 * list of offered baud rates.
 */
package com.torredor.util;

import com.google.common.collect.ImmutableBiMap;

import java.util.Arrays;
import java.util.List;

public class SerialPortMaps {


    public static final ImmutableBiMap<String, Integer> dataBitsMap = new ImmutableBiMap.Builder()
            .put("5", 5)
            .put("6", 6)
            .put("7", 7)
            .put("8", 8)
            .build();
    
    /**
     * 1.5 stop bits has no integer form, so it maps to code 3; being a bidirectional map, each
     * code also resolves back to exactly one label.
     */
    public static final ImmutableBiMap<String, Integer> stopBitsMap = new ImmutableBiMap.Builder()
            .put("1", 1)
            .put("1.5", 3)
            .put("2", 2)
            .build();
    
    public static final ImmutableBiMap<String, Integer> parityMap = new ImmutableBiMap.Builder()
            .put("NONE", 0)
            .put("ODD", 1)
            .put("EVEN", 2)
            .put("MARK", 3)
            .put("SPACE", 4)
            .build();
    
    /**
     * Apart from NONE the codes are distinct powers of two, but only single labels are stored, so
     * a combined value such as 3 has no entry.
     */
    public static final ImmutableBiMap<String, Integer> flowControlMap = new ImmutableBiMap.Builder()
            .put("NONE", 0)
            .put("RTSCTS IN", 1)
            .put("RTSCTS OUT", 2)
            .put("XONXOFF IN", 4)
            .put("XONXOFF OUT", 8)
            .build();    
    
    public static final List<Integer> baudList = Arrays.asList(110, 300, 600, 1200, 2400, 4800, 9600, 14400, 19200, 28800, 38400, 56000, 57600, 115200, 128000, 153600, 230400, 256000, 460800, 921600);   
}
