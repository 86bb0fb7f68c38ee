/*
 * Carries operator configuration as raw bytes. The getter returns the same array the constructor
 * received, so neither side should modify it after sending.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;

public class UpdateOperatorConfigMessage extends Message
{

	private static final long serialVersionUID = 1144266057L;
	private final byte[] config;

    public UpdateOperatorConfigMessage(byte[] config)
    {
        this.config = config;
    }

    public byte[] getConfigFile()
    {
        return config;
    }

}
