/*
 * Stand-in for the image library's controller: the image that a view is to show, by its URI.
 */
package com.facebook.drawee.interfaces;

import android.net.Uri;

public final class DraweeController {
	public final Uri uri;

	public DraweeController(Uri uri) {
		this.uri = uri;
	}
}
