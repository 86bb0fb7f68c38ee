package com.torredor.latlon;

import java.io.Serializable;

/**
 * A piece of data attached to a TargetPosition in an encoded (e.g. base64) form.
 */
public class EncodedData implements Serializable {
    private static final long serialVersionUID = -80216534;
    private String encoding;
    private String data;

    public EncodedData() {
    }

    public EncodedData(String encoding, String data) {
        this.encoding = encoding;
        this.data = data;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
