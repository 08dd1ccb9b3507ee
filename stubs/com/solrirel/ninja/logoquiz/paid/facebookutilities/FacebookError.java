/* Stand-in for the Facebook helper's service error: a Throwable whose message callers log. */
package com.solrirel.ninja.logoquiz.paid.facebookutilities;

public class FacebookError extends Throwable {

	private static final long serialVersionUID = 1L;
}
