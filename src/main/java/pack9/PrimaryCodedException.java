/*
 * Primary-kind exception with a numeric code, which defaults to 0x200 when built from a message.
 */
package pack9;

import pack1.StringTable;

public class PrimaryCodedException extends ChainedException implements
		PrimaryErrorKind {

	public int errorCode;

	public PrimaryCodedException(String msg, Throwable cause) {
		super(msg, cause);
		errorCode = 0x200;
	}

	public PrimaryCodedException(int code, Throwable cause) {
		this(formatCode(code), cause);
		this.errorCode = code;
	}

	/**
	 * Appends the code as unpadded lowercase hex to a table string, so code 255 ends the message
	 * with ff.
	 */
	public static String formatCode(int err) {
		// Return the formatted error code.
		return StringTable.decodeString(6466) + Integer.toHexString(err);
	}
}
