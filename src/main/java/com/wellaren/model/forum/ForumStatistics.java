package com.wellaren.model.forum;

/**
 * The forum's figures; a figure the server does not give stays null.
 */
public class ForumStatistics {
	public Integer totalThreads;
	public Integer totalPosts;
	public Integer totalMembers;
	public Integer activeMembers;
	public Integer totalOnline;
	public Integer guestOnline;
}
