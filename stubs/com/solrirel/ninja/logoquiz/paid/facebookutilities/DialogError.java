/* Stand-in for the Facebook helper's dialog error: a Throwable whose message callers log. */
package com.solrirel.ninja.logoquiz.paid.facebookutilities;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;
}
