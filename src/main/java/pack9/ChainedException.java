/*
 * Exception with an optional cause kept in its own public field, which only the two-argument
 * constructor sets.
 */
package pack9;

import java.io.PrintStream;

public class ChainedException extends Exception {

	public Throwable cause;

	public ChainedException() {
		super();
	}

	public ChainedException(String msg) {
		super(msg);
	}

	public ChainedException(String msg, Throwable cause) {
		super(msg);
		this.cause = cause;
	}

	@Override
	public void printStackTrace() {
		printStackTrace(System.err);
	}

	@Override
	public void printStackTrace(PrintStream ps) {
		// When a cause is set, only the cause's trace is printed, not this exception's own trace.
		if (cause == null) {
			super.printStackTrace(ps);
		} else {
			cause.printStackTrace(ps);
		}
	}

}
