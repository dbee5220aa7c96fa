/*
 * Stand-in for the image library's URI helper: a(id) is the "res:" URI of one of the app's drawables.
 */
package com.facebook.common.util;

import android.net.Uri;

public final class e {
	private e() {
	}

	public static Uri a(int resourceId) {
		return new Uri.Builder().scheme("res").path(String.valueOf(resourceId)).build();
	}
}
