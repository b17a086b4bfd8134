package com.bellalor.volume.network.multipart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * A multipart/form-data request body made of the given parts, each written with this entity's
 * boundary, and then the closing delimiter.
 */
public class MultipartEntity extends AbstractHttpEntity {

	private final Part[] _parts;
	private final Boundary _boundary;

	public MultipartEntity(Part[] parts) {
		_parts = parts;
		// Created once per entity, so getContentLength and writeTo always use the same boundary.
		_boundary = new Boundary();
		setContentType("multipart/form-data; boundary=" + _boundary.getBoundary());
	}

	@Override
	public boolean isRepeatable() {
		// Marked repeatable, so the client may call writeTo again, for example on a retry.
		return true;
	}

	/**
	 * -1 (unknown, so the body is sent chunked) when any part cannot tell its length.
	 */
	@Override
	public long getContentLength() {
		// With the 30-character boundary the closing delimiter is 2 + 30 + 2 + 2 = 36 bytes,
		// counted once.
		long length = _boundary.getClosingBoundary().length;
		for (Part part : _parts) {
			long partLength = part.getContentLength(_boundary);
			if (partLength < 0)
				return -1;
			length += partLength;
		}
		return length;
	}

	@Override
	public InputStream getContent() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeTo(out);
		// Buffers the whole body in memory before returning it.
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		for (Part part : _parts) {
			part.writeTo(out, _boundary);
		}
		out.write(_boundary.getClosingBoundary());
		out.flush();
	}

	@Override
	public boolean isStreaming() {
		return false;
	}
}
