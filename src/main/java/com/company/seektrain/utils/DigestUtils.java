/*
 * Produces the MD5 of a string as 32 lower-case hex characters, the form the request signatures
 * use.
 */
package com.company.seektrain.utils;

import java.security.MessageDigest;

public class DigestUtils {

	/** Lower-case hex MD5 of the UTF-8 bytes of data. */
	public static String md5Hex(String data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255 so that %02x gives exactly two
				// digits; for example, -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
