/*
 * Serializable holder for two template byte arrays. The constructor and getters keep and return
 * the same arrays, so any change to them shows through.
 */
package com.torredor.accountmanagement;

import java.io.Serializable;

public class SecuGenData implements Serializable {
    private static final long serialVersionUID = 1171182752L;
    
    private final byte[] template1, template2;
    public SecuGenData(byte[] t1, byte[] t2) {
        template1 = t1;
        template2 = t2;
    }
    
    public byte[] getTemplate1() {
        return template1;
    }
    
    public byte[] getTemplate2() {
        return template2;
    }
}
