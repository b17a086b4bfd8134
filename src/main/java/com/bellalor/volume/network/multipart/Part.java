package com.bellalor.volume.network.multipart;

import java.io.IOException;
import java.io.OutputStream;

/** 
 * <p>Represents an abstract Part.</p>
 *
 */
public interface Part {
    /**
     * Writes the part data to the <code>OutputStream</code> using 
     * the specified boundary.
     * 
     * @param out The output stream
     * @param boundary The boundary
     * @throws IOException If an I/O error occurs
     */
	public void writeTo(OutputStream out, Boundary boundary) throws IOException;
	
	
	/**
	 * Returns the total length of the part.
	 * 
	 * @param boundary The boundary
	 * @return long The length of the part
	 */
	public long getContentLength(Boundary boundary);
}
