package com.wellaren.model.forum;

/**
 * The forum's flags, each "1" when on.
 */
public class ForumInfo {
	public String signUpEnabled;
	public String peopleEnabled;
	public String guestSearchEnabled;
	public String messageEnabled;
	public String conversationEnabled;
}
