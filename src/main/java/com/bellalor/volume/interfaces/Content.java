package com.bellalor.volume.interfaces;

import com.bellalor.volume.enums.ContentType;

/**
 * Simple Interface for purposes of identifying objects as a Content object type
 * 
 */
public interface Content {

	public ContentType getType();

}
