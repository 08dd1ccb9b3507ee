/* Stand-in for the GCM client library's registrar: only the "registered on server" flag, read from
 * the app's SharedPreferences file "gcm", boolean key "registered_on_server" (false by default). */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	public static boolean isRegisteredOnServer(Context context) {
		return context.getSharedPreferences("gcm", Context.MODE_PRIVATE)
				.getBoolean("registered_on_server", false);
	}
}
