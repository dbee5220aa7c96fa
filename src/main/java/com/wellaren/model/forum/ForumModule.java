/*
 * Mutable state of one forum: the config's id, url and people flag plus the info, user and
 * statistics that ForumManager loads, with helpers that read the server's flags.
 */
package com.wellaren.model.forum;

/**
 * One forum of the config, with what has been loaded from its server.
 */
public class ForumModule {
	public long id;
	public String url;
	public boolean peopleDisabled;
	public ForumInfo forumInfo;
	public ForumUser user;
	public ForumStatistics statistics;

	public boolean isSignedIn() {
		// Signed in means a user object has been loaded, not merely that credentials are stored.
		return this.user != null;
	}

	public boolean isMessageEnabled() {
		// False until forum info is loaded; only the exact string "1" counts as on.
		return this.forumInfo != null && "1".equals(this.forumInfo.messageEnabled);
	}

	public boolean isConversationEnabled() {
		return this.forumInfo != null && "1".equals(this.forumInfo.conversationEnabled);
	}

	public boolean isGuestSearchEnabled() {
		return this.forumInfo != null && "1".equals(this.forumInfo.guestSearchEnabled);
	}

	public boolean isPeopleDisabled() {
		// Comes from the config, not from the server.
		return this.peopleDisabled;
	}
}
