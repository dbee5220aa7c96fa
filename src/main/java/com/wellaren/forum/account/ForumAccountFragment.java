/*
 * Shows a forum module's account actions and forum actions as two list cards, after loading any
 * missing forum and user data off the main thread. onActivityCreated resolves the module from the
 * ARG_MODULE_ID argument, hides both card views and starts AccountLoadTask. That task's
 * onPostExecute builds AccountCard and ForumCard from the shared module, shows them and fades out
 * the progress bar. Tapping a row opens a forum activity with the module id; the sign-out row
 * clears stored credentials, runs SignOutTask and asks MainActivity to refresh. The options menu
 * adds a search box that forwards submitted queries to ForumSearchActivity, and the refresh item
 * or a result with request code 111 runs the load again.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ErrorReporter;
import com.wellaren.manager.ForumManager;
import com.wellaren.model.forum.ForumModule;
import com.wellaren.util.BackgroundTask;
import com.wellaren.util.BackgroundTask.TaskStatus;
import com.ark.droid.R;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment registers itself as its SearchView's close listener and query listener in
 * onCreateOptionsMenu.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener{
	/**
	 * Cast from the activity's application context in onCreate. Every card, task and intent
	 * reaches forumManager, credentialStore and config.theme through it, so it must be set before
	 * onCreateView runs.
	 */
	protected ApplicationContext appContext;
	/**
	 * Read from the ARG_MODULE_ID argument in onActivityCreated; Bundle.getLong gives 0 when the
	 * key is absent. Each launched activity receives it as ARG_MODULE_ID.
	 */
	protected long moduleId;

	private SearchView searchView; 		
	/**
	 * Assigned in onCreateOptionsMenu; onQueryTextSubmit collapses it after a search.
	 */
	protected MenuItem searchItem = null;

	private CardViewNative accountCardView;
	private CardViewNative forumCardView;
	
	/**
	 * Module record fetched from forumManager. The load task checks its forumInfo and user to
	 * decide which loads to run, and both cards read it each time they rebuild their rows.
	 */
	private ForumModule account;
	/**
	 * Kept so that the refresh item can skip starting a second load while this one is still
	 * running.
	 */
	private AccountLoadTask loadTask = null;
	
	private final class AccountLoadTask extends BackgroundTask {
		@Override
		protected Object doInBackground() {
			return loadAccountData();
		}

		/**
		 * Returns true once both checks pass; any exception is reported and becomes false. A field
		 * that is already non-null skips its manager call, so a refresh with both present only
		 * rebuilds the cards.
		 */
		private Boolean loadAccountData() {
			try {
				if (account.forumInfo == null) {
					appContext.forumManager.loadForumInfo(moduleId);
				}
				if (account.user == null) {
					// thiet lap xac thuc
					if (!appContext.forumManager.hasCredentials()) {
						String name = appContext.credentialStore.getUserName(account);
						String secret = appContext.credentialStore.getPassword(account);
						appContext.forumManager.setCredentials(name, secret);
					}

					// lay thong tin tai khoan
					appContext.forumManager.loadUser(moduleId);
				}

				return true;
			} catch (Exception ex) {
				ErrorReporter.report(ex);
				return false;
			}
		}
		
		@Override
		protected void onPreExecute() {
			try {
				// Any failure while finding the bar, such as a null view, is reported and does not
				// stop the task.
				ProgressBar bar = (ProgressBar) getView().findViewById(R.id.progress);
				bar.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorReporter.report(ex);
			}			
		}

		@Override
		protected void onPostExecute(Object result) {
			// The task can outlive the fragment. Once the fragment is detached there are no views
			// or string resources to use, so the result is dropped.
			if (!ForumAccountFragment.this.isAdded())
				return;			
				
			// The Boolean result is not read here. The cards are rebuilt from whatever state the
			// module holds after the load, whether or not it succeeded.
			final AccountCard accountCard = new AccountCard(appContext);
			accountCard.init();
			
			// The first load sets the card. Later loads, from refresh or from an activity result,
			// replace the card already in the same view.
			if (accountCardView.getCard() == null) {
				accountCardView.setCard(accountCard);
			} else {
				accountCardView.replaceCard(accountCard);
			}
			
			accountCardView.setVisibility(View.VISIBLE);
			
			final ForumCard forumCard = new ForumCard(appContext);
			forumCard.init();
			
			if (forumCardView.getCard() == null) {
				forumCardView.setCard(forumCard);
			} else {
				forumCardView.replaceCard(forumCard);
			}
			
			forumCardView.setVisibility(View.VISIBLE);
			
			try {
				// The fade's listener sets the bar to GONE when the animation ends, so the bar
				// stays hidden and does not merely fade.
				if (getView() != null) {
					ProgressBar bar = (ProgressBar) getView().findViewById(R.id.progress);
					Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
			  		animation.setAnimationListener(new ProgressFadeListener(bar));
			  		bar.startAnimation(animation);	
				}
			} catch (Exception ex) {
				ErrorReporter.report(ex);
			}
		}

		@Override
		protected void onCancelled() {
		}
	}
	
	private final class SignOutTask extends BackgroundTask {
		private boolean signedOut;
		
		@Override
		protected Object doInBackground() {
			// Runs off the main thread. After the module sign-out call, the manager's userName and
			// password fields are nulled as well.
			signedOut = appContext.forumManager.signOut(moduleId); 
			// Clear current access
			ForumManager manager = appContext.forumManager;
			manager.userName = null;
			manager.password = null;
			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Object result) {
			// Only checks that the fragment is still attached; the dialog handler refreshes the
			// screen, not this method.
			if (!ForumAccountFragment.this.isAdded())
				return;
			
		}

		@Override
		protected void onCancelled() {
		}
	}
	
	/**
	 * Card listing the account actions. Its header shows the user's name and avatar when signed
	 * in, and otherwise the generic account title.
	 */
	private final class AccountCard extends CardWithList {
		private List<ListObject> items;
		
		public AccountCard(Context context) {
            super(context);
        }

        @Override
        protected CardHeader initCardHeader() {
        	//Create Header
            final AccountHeaderCard header = new AccountHeaderCard(getContext());
            // The header needs both a signed-in state and a non-empty user name. Otherwise it
            // falls back to the account string and avatarUrl stays null, which selects the theme's
            // default avatar.
            if (account.isSignedIn() && !TextUtils.isEmpty(account.user.userName)) {
            	header.setTitle(account.user.userName);
            	header.avatarUrl = account.user.avatarUrl;
            } else {
            	header.setTitle(getString(R.string.account));
            }
            
            return header;
        }

        @Override
        protected void initCard() {
            // Turns off the card library's empty-list view.
            setUseEmptyView(false);
        }

        @Override
        protected List<ListObject> initChildren() {
        	// Rows are rebuilt from the module on every call and added in a fixed order. Signed
        	// out with signUpEnabled "1" gives Sign in, Sign up. Signed in with messages on and
        	// conversations off gives Messages, Profile, Sign out.
        	items = new ArrayList<ListObject>();
        	
        	if (!account.isSignedIn()) {
				AccountRow row = new AccountRow(this);
				row.label = getString(R.string.sign_in); 
				row.actionKey = "SIGNIN";
				row.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(row);
			}
			// Sign-up needs forumInfo loaded and its signUpEnabled string exactly "1". A null
			// forumInfo, a null flag or any other value, such as "0" or "true", leaves the row
			// out.
			if (!account.isSignedIn() && account.forumInfo != null && account.forumInfo.signUpEnabled != null && account.forumInfo.signUpEnabled.equals("1")) {
				AccountRow row = new AccountRow(this);
				row.label = getString(R.string.sign_up); 
				row.actionKey = "SIGNUP";
				row.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(row);
			}
			if (account.isSignedIn() && account.isMessageEnabled()) {
				AccountRow row = new AccountRow(this);
				row.label = getString(R.string.messages); 
				row.actionKey = "MESSAGE";
				row.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(row);
			}
			if (account.isSignedIn() && account.isConversationEnabled()) {
				AccountRow row = new AccountRow(this);
				row.label = getString(R.string.conversations); 
				row.actionKey = "CONVERSATION";
				row.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(row);
			}

			if (account.isSignedIn()) {
				AccountRow row = new AccountRow(this);
				row.label = getString(R.string.profile); 
				row.actionKey = "PROFILE";
				row.iconRes = R.drawable.ic_account_circle_grey600_48dp;
				items.add(row);
			}

			if (account.isSignedIn()) {
				AccountRow row = new AccountRow(this);
				row.label = getString(R.string.sign_out); 
				row.actionKey = "SIGNOUT";
				row.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(row);
			}
			
			return items;
        }

		/**
		 * One action row. actionKey chooses what a tap does, and value is bound to the row_value
		 * view beside the label.
		 */
		final public class AccountRow extends DefaultListObject {
			public String label;
			public String value;
			public int iconRes;
			public String actionKey;
			
			public AccountRow(Card parent) {
				super(parent);
				// The listener receives the tapped row and dispatches on its actionKey. Each row
				// must have a non-null actionKey before it is tapped, because equals is called on
				// it.
				setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(ListObject card) {
						AccountRow row = (AccountRow)card;
						if (row.actionKey.equals("MESSAGE")) {
							Intent intent = new Intent(appContext, ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);								
						} else if (row.actionKey.equals("CONVERSATION")) {
							Intent intent = new Intent(appContext, ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);								
						} else if (row.actionKey.equals("SETTINGS")) {
							Intent intent = new Intent(appContext, ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);								
						} else if (row.actionKey.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);								
						} else if (row.actionKey.equals("PROFILE")) {
							// Checked again at tap time, since the sign-in state may have changed
							// after the rows were built. The user name and id come from the
							// module's current user.
							if (account.isSignedIn()) {
								Intent intent = new Intent(appContext, ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME", account.user.userName);
								intent.putExtra("ARG_USER_ID", account.user.userId);
								appContext.startActivity(intent);								
							}								
						} else if (row.actionKey.equals("SIGNIN")) {
							Intent intent = new Intent(appContext, ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							// Sign-in and sign-up are started from the host activity with request
							// codes 3 and 7, so their results are delivered to that activity's
							// onActivityResult.
							getActivity().startActivityForResult(intent, 3);
						} else if (row.actionKey.equals("SIGNUP")) {
							Intent intent = new Intent(appContext, ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 7);
						} else if (row.actionKey.equals("SIGNOUT")) {
							// Sign-out asks for confirmation first; choosing No only dismisses the
							// dialog.
							new AlertDialog.Builder(getActivity())
						    .setIcon(android.R.drawable.ic_dialog_alert)
						    .setMessage(getString(R.string.sign_out_prompt))
						    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) { 
						            // On Yes, the local user and the stored credentials are
						            // cleared before SignOutTask starts. MainActivity.refresh is
						            // then called at once, without waiting for the task to finish,
						            // so the host must be a MainActivity for the cast to succeed.
						            account.user = null;
						            appContext.credentialStore.setUserName(account, null);
									appContext.credentialStore.setPassword(account, null);		            
									new SignOutTask().execute();
									((MainActivity)getActivity()).refresh();
						        }
						     })
						    .setNegativeButton(getString(R.string.no), null).show();
						}
					}
				});
			}	
        }

        /**
         * Header for the account card; initCardHeader sets avatarUrl only for a signed-in user who
         * has a name.
         */
        final public class AccountHeaderCard extends CardHeader {
        	
			public String avatarUrl;

            public AccountHeaderCard(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public void setupInnerViewElements(View view) {
            	// A null view leaves the header unbound.
            	if (view == null) return;
                SimpleDraweeView titleImage = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                if (titleImage != null) {       		
            		try {
		            	// An empty or null avatar URL selects a bundled default avatar that
		            	// matches the theme; any other value is parsed as a URI and loaded through
		            	// Fresco. Passing the old controller lets Fresco reuse it when the header
		            	// is bound again.
		            	if (TextUtils.isEmpty(avatarUrl)) {
		            		if (appContext.config.theme.PrimaryBgColor.equals("DARK")) {
		            			AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
			            				.setImageRequest(ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForResourceId(R.drawable.default_avatar_dark)).build());
		            			builder.d = false;
			                    titleImage.setController(((PipelineDraweeControllerBuilder) builder)
			                    		.setOldController(titleImage.getController()).build());
		            		} else {
		            			AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
			            				.setImageRequest(ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForResourceId(R.drawable.default_avatar_light)).build());
		            			builder.d = false;
			                    titleImage.setController(((PipelineDraweeControllerBuilder) builder)
			                    		.setOldController(titleImage.getController()).build());
		            		}
		            	} else {
		            		AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
		            				.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build());
		            		builder.d = false;
		                    titleImage.setController(((PipelineDraweeControllerBuilder) builder)
		                    		.setOldController(titleImage.getController()).build());
		            	}
	                } catch (Exception ex) {
	                	ErrorReporter.report(ex);
	                }
            	}
                
                TextView titleView = (TextView) view.findViewById(R.id.card_header_title);
                if (titleView != null) {
                	titleView.setText(mTitle);
                	// The title color follows the theme: exactly "DARK" selects the dark title
                	// color, and any other value selects the light one. PrimaryBgColor must be
                	// non-null for this comparison.
                	if (appContext.config.theme.PrimaryBgColor.equals("DARK")) {
                		titleView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                	} else {
                		titleView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                	}
                }	
            }
        }

		/**
		 * Binds one row into the recycled item view. The icon is tinted with RGB 60,178,239 at
		 * alpha 200 of 255, about 78% opaque, through ImageView's default SRC_ATOP filter mode,
		 * which keeps the drawable's shape.
		 */
		@Override
		public View setupChildView(ListObject card, View convertView) {
			//Setup the ui elements inside the item
			TextView label = (TextView) convertView.findViewById(R.id.row_label);
            TextView value = (TextView) convertView.findViewById(R.id.row_value);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

            AccountRow accountRow = (AccountRow) card;
            label.setText(accountRow.label);
            value.setText(accountRow.value);
            icon.setImageResource(accountRow.iconRes);
            icon.setColorFilter(Color.argb(200, 60, 178, 239));
			
			return convertView;
		}

		/**
		 * Chooses the row layout by theme, using the same "DARK" test as the fragment's own
		 * layout.
		 */
		@Override
		public int getChildLayoutId() {
			if (appContext.config.theme.PrimaryBgColor.equals("DARK")) {
        		return R.layout.forum_account_cardwithlist_item_dark;
        	} else {
        		return R.layout.forum_account_cardwithlist_item_light;
        	}
		}
	}
	
	/**
	 * Card with forum-wide actions. Its title is fixed, and its rows depend only on forumInfo and
	 * the sign-in state.
	 */
	private final class ForumCard extends CardWithList {
		private List<ListObject> items;
		
		public ForumCard(Context context) {
            super(context);
        }

        @Override
        protected CardHeader initCardHeader() {
        	//Create Header
            final ForumHeaderCard header = new ForumHeaderCard(getContext());
            header.setTitle(getString(R.string.forum));
            
            return header;
        }

        @Override
        protected void initCard() {
            setUseEmptyView(false);
        }

        @Override
        protected List<ListObject> initChildren() {
        	items = new ArrayList<ListObject>();
        	
        	// People appears only when forumInfo is loaded and people are not disabled on the
        	// module, and then only if the forum allows it (peopleEnabled "1") or the user is
        	// signed in. For example, peopleEnabled "0" while signed out gives no People row; the
        	// same forum shows the row once the user is signed in.
        	if (account.forumInfo != null && !account.isPeopleDisabled()
        			&& ((account.forumInfo.peopleEnabled != null && account.forumInfo.peopleEnabled.equals("1")) || account.isSignedIn())) {
				ForumRow row = new ForumRow(this);
				row.label = getString(R.string.people);
				row.actionKey = "PEOPLE";
				row.iconRes = R.drawable.ic_group_grey600_48dp;
				items.add(row);
			}
        	
			// Statistics is added unconditionally, so this card always has at least one row.
			ForumRow row = new ForumRow(this);
			row.label = getString(R.string.statistics);
			row.actionKey = "STATISTICS";
			row.iconRes = R.drawable.ic_view_list_grey600_18dp;
			items.add(row);
			
			return items;
        }

		final public class ForumRow extends DefaultListObject {
			public String label;
			public String value;
			public int iconRes;
			public String actionKey;
			
			public ForumRow(Card parent) {
				super(parent);
				// Dispatches on actionKey like the account rows; only STATISTICS and PEOPLE lead
				// to an activity.
				setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(ListObject card) {
						ForumRow row = (ForumRow)card;
						if (row.actionKey.equals("STATISTICS")) {
							Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);								
						} else if (row.actionKey.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);								
						}
					}
				});
			}	
        }

        final public class ForumHeaderCard extends CardHeader {
        	
			public String iconUrl;

            public ForumHeaderCard(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public void setupInnerViewElements(View view) {
            	if (view == null) return;
                SimpleDraweeView titleImage = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                if (titleImage != null) {       		
            		try {
		            	// An empty icon URL hides the icon; any other is parsed as an image
		            	// URI.
		            	if (TextUtils.isEmpty(iconUrl)) {
		                    titleImage.setVisibility(View.GONE);
		                } else {
		                	AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
		            				.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build());
		                	builder.d = false;
		                    titleImage.setController(((PipelineDraweeControllerBuilder) builder)
		                    		.setOldController(titleImage.getController()).build());	 
		                }
	                } catch (Exception ex) {
	                	ErrorReporter.report(ex);
	                }
            	}
                
                TextView titleView = (TextView) view.findViewById(R.id.card_header_title);
                if (titleView != null) {
                	titleView.setText(mTitle);
                	if (appContext.config.theme.PrimaryBgColor.equals("DARK")) {
                		titleView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                	} else {
                		titleView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                	}
                }	
            }
        }

		@Override
		public View setupChildView(ListObject card, View convertView) {
			//Setup the ui elements inside the item
			TextView label = (TextView) convertView.findViewById(R.id.row_label);
            TextView value = (TextView) convertView.findViewById(R.id.row_value);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

            ForumRow forumRow = (ForumRow) card;
            label.setText(forumRow.label);
            value.setText(forumRow.value);
            icon.setImageResource(forumRow.iconRes);
            icon.setColorFilter(Color.argb(200, 60, 178, 239));
			
			return convertView;
		}

		@Override
		public int getChildLayoutId() {
			if (appContext.config.theme.PrimaryBgColor.equals("DARK")) {
        		return R.layout.forum_account_cardwithlist_item_dark;
        	} else {
        		return R.layout.forum_account_cardwithlist_item_light;
        	}
		}
	}
	
	/**
	 * Hides the progress bar when its fade-out animation ends; the start and repeat callbacks need
	 * no action.
	 */
	final class ProgressFadeListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public ProgressFadeListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// GONE keeps the bar hidden after the fade and also frees its layout space.
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}		
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        // Without this the framework would not call onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        this.setHasOptionsMenu(true); 
        // Set here because onCreateView, which runs next, already reads the theme through it.
        appContext = (ApplicationContext)getActivity().getApplicationContext();
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
		// The whole layout is chosen by theme; only the exact string "DARK" selects the dark
		// variant.
		if (appContext.config.theme.PrimaryBgColor.equals("DARK")) {
    		return inflater.inflate(R.layout.forum_account_dark, null);
    	} else {
    		return inflater.inflate(R.layout.forum_account_light, null);
    	}      
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);    
        
        // The fragment must be created with arguments, since getArguments() is dereferenced
        // directly.
        moduleId = getArguments().getLong("ARG_MODULE_ID");
		account = appContext.forumManager.getModule(moduleId);
        
        // Both card views are looked up in the activity's view hierarchy and kept hidden until the
        // first load finishes, so half-built cards are never shown.
        accountCardView = (CardViewNative)getActivity().findViewById(R.id.card_account);
        accountCardView.setVisibility(View.GONE);
        
        forumCardView = (CardViewNative)getActivity().findViewById(R.id.card_forum);
		forumCardView.setVisibility(View.GONE);
		
        // The first load starts once the views and the module are ready; later loads come from the
        // refresh item or onActivityResult.
        loadTask = new AccountLoadTask();
		loadTask.execute();
	}
	
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {     
		super.onCreateOptionsMenu(menu, inflater);
	    inflater.inflate(R.menu.forum_browse_option_menu, menu);
	    try {
		    final MenuItem refresh = menu.findItem(R.id.menu_refresh);
		    searchItem = menu.findItem(R.id.menu_search);
		    // Search is shown only when the module allows guest search or the user is signed in,
		    // and only inside MainActivity; in every other case the item is hidden.
		    if ((account.isGuestSearchEnabled() || account.isSignedIn()) && getActivity() instanceof MainActivity) {
		    	searchItem.setVisible(true);	
		    	
		    	searchView = (SearchView) searchItem.getActionView();
		    	try {
					// Setup search view
					searchView.setIconifiedByDefault(true);
					searchView.setQueryHint(getString(R.string.search_hint));
					// A missing SearchManager skips the searchable setup but still attaches the
					// listeners. Errors in this block are reported without hiding the item.
					SearchManager searchManager = (SearchManager)appContext.getSystemService(Context.SEARCH_SERVICE);
					if (null != searchManager) {
						SearchableInfo searchableInfo = searchManager
								.getSearchableInfo(getActivity().getComponentName());
						searchView.setSearchableInfo(searchableInfo);
					}
			
					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);
				} catch (Exception ex) {
					ErrorReporter.report(ex);
				}
			    
		    	// Icons follow the contrast color of the action bar background: a white contrast
		    	// selects white icons, and anything else selects black. Color.parseColor throws on
		    	// an unparseable value, and the outer catch reports it. The refresh icon is
		    	// recolored only in this branch.
		    	if (ColorUtils.getContrastColor(Color.parseColor(appContext.config.theme.ActionBarBgColor)) == Color.WHITE) {
		    		refresh.setIcon(R.drawable.ic_refresh_white_24dp);
		    		searchItem.setIcon(R.drawable.ic_search_white_24dp);
		    	} else {
		    		refresh.setIcon(R.drawable.ic_refresh_black_24dp);
		    		searchItem.setIcon(R.drawable.ic_search_black_24dp);
		    	}    	
			} else {
				searchItem.setVisible(false);
			}
		} catch (Exception ex) {
			ErrorReporter.report(ex);
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {		
		// Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // A new load starts only when no task exists or the last one has finished, so
                // repeated taps during a load do nothing.
                if (loadTask == null || loadTask.status == TaskStatus.FINISHED) {
                	loadTask = new AccountLoadTask();
        			loadTask.execute();
                }
                break;
        }        

        // The refresh case also reaches super, so the framework receives super's return value.
        return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onClose() {		
		// Returning false leaves the default close behavior to the SearchView.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Typing is ignored; returning false lets the SearchView handle text changes itself.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Opens the search screen with the module id and the query, then collapses the search
		// item. Returning true marks the submit as handled, so the SearchView takes no default
		// action.
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		appContext.startActivity(intent);
		searchItem.collapseActionView();
		return true;	
	}
	
	 @Override
	    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Only request code 111 triggers a reload; any other code is passed to super and
	        // otherwise ignored.
	        if (requestCode == 111) {
	        	loadTask = new AccountLoadTask();
    			loadTask.execute();	
	        }
	 }
}
