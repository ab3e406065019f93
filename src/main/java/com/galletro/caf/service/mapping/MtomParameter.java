/*
 * Adds a settable attachment identifier to a binding parameter.
 */
package com.galletro.caf.service.mapping;

public interface MtomParameter extends BindingParameter
{
    //attachment information
    public String getAttachmentID();
    
    public void setAttachmentID(String attachmentID);
}
