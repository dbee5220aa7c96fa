/*
 * Stand-in for the image library's controller builder base; d is a flag its callers turn off.
 */
package com.facebook.drawee.controller;

public abstract class AbstractDraweeControllerBuilder {
	public boolean d = true;
}
