/*
 * Plain holder that ForumManager.loadUser fills from the server's user answer.
 */
package com.wellaren.model.forum;

/**
 * The signed-in member.
 */
public class ForumUser {
	public long userId;
	public String userName;
	public String avatarUrl;
}
