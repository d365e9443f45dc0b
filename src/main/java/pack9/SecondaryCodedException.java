/*
 * Secondary-kind exception with a numeric code, which defaults to 0x100 when built from a message.
 */
package pack9;

import pack1.StringTable;

public class SecondaryCodedException extends ChainedException implements
		SecondaryErrorKind {

	public int code;

	public SecondaryCodedException(String msg, Throwable cause) {
		super(msg, cause);
		code = 0x100;
	}

	public SecondaryCodedException(int code, Throwable cause) {
		this(formatCode(code), cause);
		// The delegated constructor sets the default code first, so this assignment must come
		// after it for the given code to stick.
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static String formatCode(int err) {
		return StringTable.decodeString(6414) + Integer.toHexString(err);
	}

}
