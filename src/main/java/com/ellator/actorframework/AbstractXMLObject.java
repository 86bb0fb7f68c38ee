package com.ellator.actorframework;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

/**
 * Abstract XML Object, serialized to and from XML with XStream.
 */
public abstract class AbstractXMLObject implements Serializable {

    /**
     * Defaults to false; readFromXML overwrites it after every successful parse.
     */
    private boolean badEncryption = false;

    public AbstractXMLObject() {
    }

    /**
     * Get the current configured XStream
     *
     * @return The current configured XStream
     */
    public abstract XStream getConfiguredXStream();

    /**
     * Is this a valid configuration to save
     *
     * @return True if this configuration can be saved to XML, false otherwise
     */
    public abstract boolean isValidToSave();

    /**
     * Were we encrypted properly when we loaded
     *
     * @return true if we were loaded from a file/source not encrypted with the
     * secret key
     */
    public boolean isBadEncryption() {
        return badEncryption;
    }

    /**
     * Set whether we loaded bad or good encryption
     * @param badEncryption True if we were loaded from a source that could not be decrypted
     */
    public void setBadEncryption(boolean badEncryption) {
        this.badEncryption = badEncryption;
    }

}
