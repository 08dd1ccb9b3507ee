/* Stand-in for the ad-net SDK's background request helper. Creating one starts the work:
 * backgroundTask() runs on a new thread (launched from the main thread once the constructing code
 * has returned, so subclass field initialisers have run first), then on the main thread
 * handleResponse() if isError stayed false, else handlerError(-1). A RuntimeException from
 * backgroundTask() counts as an error. */
package com.solrirel.adnet;

import android.os.Handler;
import android.os.Looper;

public abstract class RequestHandler {

	/** Set by backgroundTask() to report failure. */
	protected boolean isError;

	public RequestHandler() {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							backgroundTask();
						} catch (RuntimeException e) {
							isError = true;
						}
						main.post(new Runnable() {
							@Override
							public void run() {
								if (isError) {
									handlerError(-1);
								} else {
									handleResponse();
								}
							}
						});
					}
				}).start();
			}
		});
	}

	public abstract void backgroundTask();

	public abstract void handleResponse();

	public abstract void handlerError(int errorCode);
}
