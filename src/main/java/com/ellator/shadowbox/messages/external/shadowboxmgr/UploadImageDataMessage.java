/*
 * Carries an image file's bytes together with its picture name. Both are kept exactly as passed,
 * so the byte array is shared with the sender rather than copied.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;

public class UploadImageDataMessage extends Message
{

	private static final long serialVersionUID = 1586558839L;
	private final String pictureName;
    private final byte[] fileData;

    public UploadImageDataMessage(String pictureName, byte[] fileData)
    {
        this.pictureName = pictureName;
        this.fileData = fileData;
    }

    public String getPictureName()
    {
        return pictureName;
    }

    public byte[] getFileData()
    {
        return fileData;
    }

}
