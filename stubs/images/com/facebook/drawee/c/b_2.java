/*
 * Stand-in for the image library's controller builder base; d is a flag its callers turn off.
 */
package com.facebook.drawee.c;

public abstract class b_2 {
	public boolean d = true;
}
