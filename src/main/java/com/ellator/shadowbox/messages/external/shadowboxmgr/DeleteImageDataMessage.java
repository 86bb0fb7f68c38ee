/*
 * Carries one image name, fixed at construction and returned by getImageName. The name is not
 * validated.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;

public class DeleteImageDataMessage extends Message {

	private static final long serialVersionUID = 751823735L;
	
	private final String imageName;
	
	public DeleteImageDataMessage(String imageName) {
		this.imageName = imageName;
	}

	public String getImageName() {
		return imageName;
	}
	
}
