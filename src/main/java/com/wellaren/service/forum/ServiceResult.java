package com.wellaren.service.forum;

/**
 * The outcome of a server call: its data when it succeeded, the error's message when it failed.
 */
public class ServiceResult<T> {
	public boolean success;
	public T data;
	public String message;
}
