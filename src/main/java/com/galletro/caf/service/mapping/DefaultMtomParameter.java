/*
 * A binding parameter that also holds an attachment ID, set and read through plain accessors.
 */
package com.galletro.caf.service.mapping;

public class DefaultMtomParameter extends DefaultBindingParameter implements MtomParameter {

	/** refers to an attachment */
	private String attachmentID;
	
	public String getAttachmentID() {
		return attachmentID;
	}

	public void setAttachmentID(String attachmentID) {
		this.attachmentID = attachmentID;
	}

}
