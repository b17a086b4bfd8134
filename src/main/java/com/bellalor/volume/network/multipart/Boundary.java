package com.bellalor.volume.network.multipart;

import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * A random multipart boundary. Each Part writes its delimiter from it before its headers;
 * MultipartEntity writes the closing one after the last part.
 */
public class Boundary {

	private static final char[] CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private final String _boundary;

	public Boundary() {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		// 30 characters from a 64-character set, within the 70-character limit for multipart
		// boundaries.
		for (int i = 0; i < 30; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		_boundary = sb.toString();
	}

	public String getBoundary() {
		return _boundary;
	}

	/**
	 * "--boundary--" and a line break, in US-ASCII.
	 */
	public byte[] getClosingBoundary() {
		return ascii("--" + _boundary + "--\r\n");
	}

	private static byte[] ascii(String text) {
		try {
			return text.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support US-ASCII, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
