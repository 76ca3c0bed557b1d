/*
 * Builds a time-limited token for a URL path: an expiry stamp in seconds, an underscore, and 32
 * hex digits from two rounds of MD5. The first round hashes the stamp bytes, the path, an optional
 * context and the key; the second hashes the key followed by the first digest.
 */
package com.htc.uefa.api.content;

import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RequestSigner {
    /**
     * A timestamp of zero or less means the current time in seconds. The parameter name is only
     * checked to be 5 to 12 characters, throwing InvalidParameterException otherwise, and it is
     * not hashed.
     */
    public static String sign(String endpoint, long expiration, String key, String additionalContext, long timeStamp, String parameterName){
    	String signature = "";
    	try {
    		if (additionalContext == null || additionalContext == "") additionalContext = null;
    		if (timeStamp <= 0) timeStamp = System.currentTimeMillis() / 1000;
    		if (parameterName == null || parameterName == "") parameterName = "__gda__";

    		if(parameterName.length() < 5 || parameterName.length() > 12){
    			throw new InvalidParameterException("Parameter must be between 5 and 12 characters in length");
    		}

    		long stamp = timeStamp + expiration;
    		// Takes the stamp's low four bytes, least significant first. For example, 0x01020304
    		// gives 04 03 02 01.
    		byte value[] = { (byte) (0xFF & stamp), (byte) ((stamp >> 8) & 0xFF), (byte) ((stamp >> 16) & 0xFF), (byte)((stamp >> 24) & 0xFF) };
    		StringBuilder sb = new StringBuilder();
    		sb.append(endpoint);
    		if (additionalContext != null){
    			sb.append(additionalContext);
    		}
    		sb.append(key);
    		byte secondPart[] = sb.toString().getBytes( "UTF-8");


    		byte user[] = new byte[value.length + sb.length()];

    		copyBytes(value, 0, user, 0, value.length);
    		copyBytes(secondPart, 0, user, value.length, secondPart.length);

    		// First round over the stamp bytes followed by the UTF-8 text; the second round hashes
    		// the key bytes followed by this digest.
    		byte hashUser[] = md5(user);
    		byte keyBytes[] = key.getBytes("UTF-8");

    		byte finalHash[] = new byte[keyBytes.length + hashUser.length];

    		copyBytes(keyBytes, 0, finalHash, 0, keyBytes.length);
    		copyBytes(hashUser, 0, finalHash, keyBytes.length, hashUser.length);

    		byte digest[] = md5(finalHash);

    		StringBuilder hexString = new StringBuilder();
    		// Each byte becomes two lowercase hex digits, padded with a zero. For example, 0x0a
    		// gives 0a.
    		for (int i = 0; i < digest.length; i++) {
    			String proposedNumber = Integer.toHexString(0xFF & digest[i]);
    			if (proposedNumber.length() == 1){
    				hexString.append("0" + proposedNumber);
    			}
    			else{
    				hexString.append(proposedNumber);
    			}

    		}
    		signature = stamp + "_" + hexString.toString();

    	} catch (UnsupportedEncodingException e) {
    	}
    	// Stays empty only if UTF-8 encoding fails, since that catch does nothing.
    	return signature;
    }


	/**
	 * Copies nbytes elements from src starting at srcOffset into dst starting at dstOffset.
	 */
	private static void copyBytes(byte src[], int srcOffset, byte dst[], int dstOffset, int nbytes) {
		for (int i = srcOffset; i < nbytes + srcOffset; i++) {
			dst[dstOffset] = src[i];
			dstOffset++;
		}
	}

	private static byte[] md5(byte bytes[]) {
		try {
			MessageDigest hasher = MessageDigest.getInstance("MD5");
			return hasher.digest(bytes);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		}
	}
}
