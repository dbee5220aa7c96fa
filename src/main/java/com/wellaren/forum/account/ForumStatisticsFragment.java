/*
 * Shows a forum module's statistics as a list card. When the activity is created, the fragment
 * reads the module id from its arguments and looks up the module. It hides both the card and the
 * empty-state text, then starts a LoadStatisticsTask. The task prepares statistics on the forum
 * manager if the module has none, fetches them off the UI thread, and turns each non-null count
 * into a formatted label/value item. Those items feed a StatisticsCard whose rows come from
 * initChildren, and either the card or the empty text is then shown while the progress bar fades
 * out. The refresh menu item and an activity result with request code 111 start new loads, and the
 * theme settings in the application config pick dark or light layouts, title colours and the
 * refresh icon.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.wellaren.model.StatisticItem;
import com.wellaren.model.forum.ForumModule;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.context.ApplicationContext;
import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ErrorReporter;
import com.wellaren.service.forum.ServiceResult;
import com.wellaren.util.BackgroundTask;
import com.ark.droid.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
	/**
	 * Set in onCreate and read by onCreateView, the load task and the card classes, so onCreate
	 * must run before any of them.
	 */
	protected ApplicationContext appContext;
	/**
	 * Filled from the "ARG_MODULE_ID" argument in onActivityCreated and used by fetchStatistics
	 * for both the prepare and get calls.
	 */
	protected long moduleId;
	private ForumModule forumModule;
	private CardViewNative statisticsCard;
	private TextView emptyView;
	/**
	 * The most recently started load; the refresh handler checks its status to avoid starting a
	 * second load while one is running.
	 */
	private LoadStatisticsTask loadTask;
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The cast assumes the application object is an ApplicationContext, whose config and
		// forumManager the rest of the fragment relies on.
		this.appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Only a PrimaryBgColor exactly equal to "DARK" selects the dark layout; any other value,
		// including "dark", gets the light one.
		if (this.appContext.config.theme.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_statistics_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_statistics_light, null);
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments() must be non-null; a missing key reads as 0, the getLong default.
		this.moduleId = this.getArguments().getLong("ARG_MODULE_ID");
		this.forumModule = this.appContext.forumManager.getModule(moduleId);
		// Views are found through the activity rather than getView(), so they must already be in
		// the activity's view hierarchy at this point.
		this.statisticsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
		// Both views start hidden so neither shows until onPostExecute decides which one applies.
		this.statisticsCard.setVisibility(View.GONE);
		this.emptyView = (TextView) getActivity().findViewById(R.id.empty);
		this.emptyView.setVisibility(View.GONE);
		this.loadTask = new LoadStatisticsTask();
		this.loadTask.execute();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_statistics_option_menu, menu);
		// The try covers a missing refresh item and an ActionBarBgColor that Color.parseColor
		// rejects; either is reported and the item keeps its inflated icon.
		try {
			MenuItem item = menu.findItem(R.id.menu_refresh);
			int currentRgb = Color.parseColor(this.appContext.config.theme.ActionBarBgColor);
			// A white contrast color means the action bar is dark
			boolean isDark = ColorUtils.getContrastColor(currentRgb) == Color.WHITE;
			if (isDark) item.setIcon(R.drawable.ic_refresh_white_24dp);
			else item.setIcon(R.drawable.ic_refresh_black_24dp);
		} catch (Exception ex) {
			ErrorReporter.report(ex);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// A new load starts only if none was ever started or the last one is FINISHED, so taps
			// during a running load are ignored; the call still falls through to super.
			if (this.loadTask == null || this.loadTask.status == BackgroundTask.TaskStatus.FINISHED) {
				this.loadTask = new LoadStatisticsTask();
				this.loadTask.execute();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 111 reloads unconditionally, without the running-task check the refresh
		// item uses.
		if (requestCode == 111) {
			this.loadTask = new LoadStatisticsTask();
			this.loadTask.execute();
		}
	}
	   
    /**
     * Runs fetchStatistics in doInBackground and updates the views in onPostExecute; its status
     * field is what the refresh handler reads.
     */
    private final class LoadStatisticsTask extends BackgroundTask {
		/**
		 * If the cached module has no statistics yet, prepareStatistics runs first and
		 * getStatistics then returns the result. Any exception is reported and becomes a null
		 * result, which onPostExecute treats as a failed call.
		 */
		private ServiceResult<ForumStatistics> fetchStatistics() {
			ServiceResult<ForumStatistics> result = null;
			try {
				if (ForumStatisticsFragment.this.forumModule.statistics == null) {
					ForumStatisticsFragment.this.appContext.forumManager.prepareStatistics(moduleId);
				}
				result = ForumStatisticsFragment.this.appContext.forumManager.getStatistics(moduleId);
			} catch (Exception ex) {
				result = null;
				ErrorReporter.report(ex);
			}
			return result;
		}
		@Override
		protected final void onPreExecute() {
			// getView() may be null or lack the progress bar; the failure is only reported and the
			// load goes on.
			try {
				((ProgressBar) getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorReporter.report(ex);
			}
		}
		@Override
		protected final Object doInBackground() {
			return fetchStatistics();
		}
		@Override
		protected final void onPostExecute(Object result) {
			@SuppressWarnings("unchecked")
			ServiceResult<ForumStatistics> serviceResult =  (ServiceResult<ForumStatistics>)result;
			// Returns before touching views or calling getString, which needs the fragment
			// attached, if it was detached while loading.
			if (!isAdded()) return;
			// Success needs a non-null result, the success flag and data; otherwise the empty view
			// shows, plus a toast when the message is non-empty.
			if (serviceResult != null && serviceResult.success && serviceResult.data != null) {
				// The default-locale pattern groups digits, so 1234567 becomes "1,234,567" in an
				// English locale.
				DecimalFormat f = new DecimalFormat();
				List<StatisticItem> stats = new ArrayList<StatisticItem>();
				
				// Each count becomes a row only when non-null, in the fixed order threads, posts,
				// members, active members, online, guests; a null count leaves no row rather than
				// a zero.
				if (serviceResult.data.totalThreads != null) {
					StatisticItem stat = new StatisticItem();
					stat.label = getString(R.string.total_threads);
					stat.value = f.format(serviceResult.data.totalThreads);
					stats.add(stat);
				}

				if (serviceResult.data.totalPosts != null) {
					StatisticItem stat = new StatisticItem();
					stat.label = getString(R.string.total_posts);
					stat.value = f.format(serviceResult.data.totalPosts);
					stats.add(stat);
				}

				if (serviceResult.data.totalMembers != null) {
					StatisticItem stat = new StatisticItem();
					stat.label = getString(R.string.total_members);
					stat.value = f.format(serviceResult.data.totalMembers);
					stats.add(stat);
				}

				if (serviceResult.data.activeMembers != null) {
					StatisticItem stat = new StatisticItem();
					stat.label = getString(R.string.active_members);
					stat.value = f.format(serviceResult.data.activeMembers);
					stats.add(stat);
				}
				
				if (serviceResult.data.totalOnline != null) {
					StatisticItem stat = new StatisticItem();
					stat.label = getString(R.string.total_online);
					stat.value = f.format(serviceResult.data.totalOnline);
					stats.add(stat);
				}
				
				if (serviceResult.data.guestOnline != null) {
					StatisticItem stat = new StatisticItem();
					stat.label = getString(R.string.guest_online);
					stat.value = f.format(serviceResult.data.guestOnline);
					stats.add(stat);
				}
				
				// Data with every count null ends up the same as a failure: card hidden, empty
				// text shown.
				if (stats.size() > 0) {
					StatisticsCard card = new StatisticsCard(ForumStatisticsFragment.this.appContext);
					// initChildren() iterates stats without a null check, so stats must be set before the
					// card is used.
					card.stats = stats;
					card.init();
					// setCard is used only when the view holds no card yet; later loads pass the
					// new card to replaceCard(card).
					if (statisticsCard.getCard() == null) statisticsCard.setCard(card);
					else statisticsCard.replaceCard(card);
					statisticsCard.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				} else {
					statisticsCard.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				statisticsCard.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				if (serviceResult != null && serviceResult.message != null && serviceResult.message.length() > 0) {
					Toast.makeText(getActivity(), serviceResult.message, Toast.LENGTH_LONG).show();
				}
			}
			// The fade runs after either branch when the view exists. The listener sets the bar to
			// GONE at the end, since the bar would otherwise be drawn again once the animation
			// finishes.
			try {
				if (ForumStatisticsFragment.this.getView() != null) {
					ProgressBar progressBar = (ProgressBar) ForumStatisticsFragment.this.getView().findViewById(R.id.progress);
					Animation fadeOutAnimation = AnimationUtils.loadAnimation(ForumStatisticsFragment.this.getActivity(), R.anim.fade_out_fast);
					fadeOutAnimation.setAnimationListener(new ProgressFadeOutListener(progressBar));
					progressBar.startAnimation(fadeOutAnimation);
				}
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
		/**
		 * Cancellation leaves the views as they are.
		 */
		@Override
		protected final void onCancelled() {
		}
    }
    
	/**
	 * Holds the progress bar so it can hide it when the fade ends; the start and repeat callbacks
	 * do nothing.
	 */
	final class ProgressFadeOutListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public ProgressFadeOutListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public final void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {
		}

		@Override
		public final void onAnimationStart(Animation animation) {
		}
	}
	
	public final class StatisticsCard extends CardWithList {
		List<StatisticItem> stats;
		/**
		 * The row list built by initChildren, one StatisticsRow per entry of stats.
		 */
		private List<ListObject> rows;

		public StatisticsCard(Context context) {
			super(context);
		}

		@Override
		protected final CardHeader initCardHeader() {
			// The header's title comes from the fragment's "statistics" string, and
			// setupInnerViewElements later draws it as mTitle.
			StatisticsHeaderCard header = new StatisticsHeaderCard(getContext());
			header.setTitle(ForumStatisticsFragment.this.getString(R.string.statistics));
			return header;
		}

		public final class StatisticsHeaderCard extends CardHeader {
			public String iconUrl;

			public StatisticsHeaderCard(Context context) {
				super(context, R.layout.forum_statistics_cardwithlist_header_info);
			}

			@Override
			public final void setupInnerViewElements(View rawView) {
				// With no inflated header view there is nothing to bind.
				if (rawView == null) return;
				SimpleDraweeView imgView = (SimpleDraweeView) rawView.findViewById(R.id.card_header_ico);
				if (imgView != null) {
					// The icon URL is parsed as an image URI. An empty one hides the icon.
					if (TextUtils.isEmpty(iconUrl)) {
						imgView.setVisibility(View.GONE);
					} else {
						try {
							AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
									.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build());
							builder.d = false;
							// Passing the view's current controller to setOldController lets
							// Fresco reuse it when it can, instead of building a fresh one on each
							// bind.
							imgView.setController(((PipelineDraweeControllerBuilder) builder)
									.setOldController(imgView.getController()).build());
						} catch (Exception ex) {
							ErrorReporter.report(ex);
						}
					}
				}
				TextView txtView = (TextView) rawView.findViewById(R.id.card_header_title);
				if (txtView != null) {
					txtView.setText(mTitle);
					// The same "DARK" test as the layouts picks the title colour, so the header
					// matches the inflated theme.
					if (appContext.config.theme.PrimaryBgColor.equals("DARK")) {
						txtView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
					} else {
						txtView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
					}
				}
			}

		}

		@Override
		public final int getChildLayoutId() {
			// Both item layouts must contain row_label, row_value and icon, because setupChildView
			// looks them up without null checks.
			if (appContext.config.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_statistics_cardwithlist_item_dark;
			} else {
				return R.layout.forum_statistics_cardwithlist_item_light;
			}
		}

		@Override
		protected final void initCard() {
			// Turns off the card's own empty view; the fragment's emptyView covers the no-data
			// case instead.
			setUseEmptyView(false);
		}

		@Override
		protected final List<ListObject> initChildren() {
			// Rebuilt on each call, with rows in the same order as stats and each one using the
			// same grey list icon.
			rows = new ArrayList<ListObject>();
			for (final StatisticItem item : stats) {
				StatisticsRow row = new StatisticsRow(this);
				row.label = item.label;
				row.value = item.value;
				row.iconRes = R.drawable.ic_view_list_grey600_18dp;
				rows.add(row);
			}
			return rows;
		}
		
		@Override
		public final View setupChildView(ListObject cardRow, View convertView) {
			TextView label = (TextView) convertView.findViewById(R.id.row_label);
			TextView value = (TextView) convertView.findViewById(R.id.row_value);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			StatisticsRow statisticsRow = ((StatisticsRow) cardRow);
			label.setText(statisticsRow.label);
			// Long values are cut. A 25-character value shows its first 19 characters plus "...",
			// 22 in all, while a value of exactly 20 characters is shown whole.
			if (statisticsRow.value.length() > 20) {
				value.setText(statisticsRow.value.substring(0, 19) + "...");
			} else {
				value.setText(statisticsRow.value);
			}
			icon.setImageResource(statisticsRow.iconRes);
			// Every row icon gets the same tint: alpha 200, RGB 60, 178, 239.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));
			return convertView;
		}    
		
		/**
		 * Carries the label and value strings taken from a StatisticItem, plus the icon resource
		 * bound in setupChildView.
		 */
		public final class StatisticsRow extends DefaultListObject {
			public String label;
			public String value;
			public int iconRes;
			
			public StatisticsRow(Card cardParent) {
				super(cardParent);
				// Tapping a row toasts its full value, which shows text that the row itself cut
				// off after 19 characters.
				setOnItemClickListener(new OnItemClickListener() {
					@Override
					public final void onItemClick(ListObject cardRow) {
						StatisticsRow row = (StatisticsRow) cardRow;
						Toast.makeText(appContext, row.value, Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}
}
