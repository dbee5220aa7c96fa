/*
 * Stand-in for the image library's entry point: a() gives a new controller builder.
 */
package com.facebook.drawee.a.a;

public final class a_2 {
	private a_2() {
	}

	public static c a() {
		return new c();
	}
}
