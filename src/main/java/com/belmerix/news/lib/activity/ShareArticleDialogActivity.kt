/*
 * Shows a bottom-sheet dialog for one feed entry, which can appear over the lock screen and lets
 * the user share the entry's link with another app, copy it, or open the full article. onCreate
 * takes the entry from saved state or the launching intent and finishes at once if neither has
 * one. It then fills the preview card and asks the view model for a share link. ShareLinkObserver
 * builds the target list from that link and stores it in shareUrl, which onItemClick and
 * onCopyLink read later. Each action logs an analytics event and finishes the activity on success,
 * and hiding the sheet also finishes it.
 */
package com.belmerix.news.lib.activity

import android.app.KeyguardManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.utils.extensions.getBottomNavBarHeight
import com.utils.extensions.getIconTintColor
import com.utils.extensions.glide
import com.utils.extensions.layoutInflaterOf
import app.util.AppUtils.trackAdjustEvent
import com.belmerix.common.adapter.BaseRecyclerViewAdapter
import com.belmerix.common.adapter.OnItemClickListener
import com.belmerix.common.text.spannedFromHtml
import com.belmerix.launcher3.ads.LifecycleAwareNativeAdView
import com.belmerix.news.lib.R
import com.belmerix.news.lib.model.FeedEntry
import com.belmerix.news.lib.source.ArticleSourceAttribution
import java.util.Collections
import app.resources.ui.BaseActivity
import timber.log.Timber
import io.github.inflationx.viewpump.ViewPumpContextWrapper

class ShareArticleDialogActivity : BaseActivity(), OnItemClickListener<ShareArticleDialogActivity.ShareTargetAdapter.AppTargetItem> {

	companion object {

		/**
		 * Key for the feed entry in both the launching intent and the saved instance state bundle.
		 */
		const val EXTRA_FEED_ENTRY = "feed_entry"
	}

	private val viewModel by viewModels<ShareArticleViewModel>()
	/**
	 * Assigned in onCreate before anything reads it; when no entry is found the activity finishes
	 * before any use.
	 */
	lateinit var feedEntry: FeedEntry
	/**
	 * Taken from the sheet's layout params in onCreate; ShareLinkObserver expands it once the
	 * targets are ready.
	 */
	var bottomSheetBehavior: BottomSheetBehavior<View>? = null
	/**
	 * Stays null until ShareLinkObserver receives a link; onCopyLink falls back to the entry's
	 * contentId while it is null.
	 */
	var shareUrl: String? = null

	/**
	 * Wraps the base context with ViewPump so views inflated by this activity pass through its
	 * interceptors.
	 */
	override fun attachBaseContext(newBase: Context) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Saved state is checked before the intent, so after recreation the entry comes from
		// onSaveInstanceState rather than the original extra.
		val parceledEntry = savedInstanceState?.getParcelable<FeedEntry>(EXTRA_FEED_ENTRY)?.also {
			feedEntry = it
		} ?: intent?.getParcelableExtra<FeedEntry>(EXTRA_FEED_ENTRY)?.also {
			feedEntry = it
		}
		if (parceledEntry == null) {
			finish()
			return
		}
		trackEvent("share_action_dialog_shown", null)
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE)
		// Lets the dialog show above the lock screen and asks the system to dismiss a non-secure
		// keyguard.
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
		setContentView(R.layout.activity_share_article_dialog)
		val bottomSheet = findViewById<ViewGroup>(R.id.bottom_sheet)
		val params: CoordinatorLayout.LayoutParams = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
		// The cast requires the sheet to be a direct child of a CoordinatorLayout whose layout
		// sets a BottomSheetBehavior; otherwise it throws.
		bottomSheetBehavior = params.behavior as BottomSheetBehavior<View>
		bottomSheetBehavior?.let {
			it.isHideable = true
			// With skipCollapsed set, dragging the sheet down goes straight to hidden, which the
			// callback turns into finish().
			it.skipCollapsed = true
			it.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
				override fun onStateChanged(bottomSheet: View, newState: Int) {
					if (newState == BottomSheetBehavior.STATE_HIDDEN) {
						finish()
					}
				}

				override fun onSlide(bottomSheet: View, slideOffset: Float) {
					// no operation.
				}
			})
		}
		val bottomNavBarHeight = getBottomNavBarHeight()
		// keep the content above the navigation bar
		findViewById<View>(R.id.root)?.apply {
			// The nav bar height is added to the current bottom padding, e.g. 16 px of padding and
			// a 48 px bar give 64 px.
			setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + bottomNavBarHeight)
		}
		// The list gets the same extra padding so its last rows are not covered by the navigation
		// bar.
		findViewById<View>(R.id.recycler_view)?.apply {
			setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + bottomNavBarHeight)
		}
		findViewById<View>(R.id.card_view).setOnClickListener {
			onReadMore()
		}
		// The ad request is bound to this activity's lifecycle.
		findViewById<LifecycleAwareNativeAdView>(R.id.ad_view).also {
			it.makeRequest(this@ShareArticleDialogActivity.lifecycle)
		}
		val entry = feedEntry
		// Without an image URL the path is built from a string resource and contentId, which must
		// then be non-null or this line throws.
		val imageUrl = entry.imageUrl ?: getString(R.string.base_image_url, entry.contentId!!)
		this@ShareArticleDialogActivity.glide().load(imageUrl).into(findViewById<ImageView>(R.id.content_image))
		// A known source gets its icon cropped to a circle, with the launcher icon while loading
		// or on error; an unknown source shows the launcher icon directly.
		ArticleSourceAttribution.getSourceIcon(entry.source)?.let {
			this@ShareArticleDialogActivity.glide().load(it)
				.fallback(R.drawable.ic_placeholder_loading)
				.error(R.mipmap.ic_launcher_round)
				.placeholder(R.mipmap.ic_launcher_round)
				.transform(CircleCrop())
				.into(findViewById<ImageView>(R.id.app_icon))
		} ?: findViewById<ImageView>(R.id.app_icon).setImageResource(R.mipmap.ic_launcher_round)
		findViewById<TextView>(R.id.title_text).text = entry.title
		findViewById<TextView>(R.id.content_text).text = entry.description
		// The observer removes itself after the first link, so the target list is built once per
		// activity instance.
		viewModel.shareUrlLiveData.observe(this, ShareLinkObserver(viewModel.shareUrlLiveData, this@ShareArticleDialogActivity, this@ShareArticleDialogActivity))
		// description and contentId are asserted non-null here, so an entry missing either throws
		// in onCreate.
		viewModel.loadShareUrl(
			entry.description!!,
			entry.contentId!!,
			entry.imageUrl,
			entry.title,
			entry.time)
	}

	override fun onResume() {
		super.onResume()
	}

	override fun onBackPressed() {
		Timber.d("onBackPressed: ")
		// Logged as a dialog click with key "back" before the default back handling closes the
		// activity.
		trackEvent("share_action_dialog_clicked", Collections.singletonMap("key", "back"))
		super.onBackPressed()
	}

	override fun onDestroy() {
		Timber.d("onDestroy: ")
		trackEvent("share_action_dialog_dismissed", null)
		super.onDestroy()
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// Saved under the same key that onCreate checks first.
		outState.putParcelable(EXTRA_FEED_ENTRY, feedEntry)
	}

	override fun onItemClick(v: View, item: ShareTargetAdapter.AppTargetItem, position: Int) {
		// The analytics and the launch are in separate try blocks, so a logging failure does not
		// stop the share, and a failed launch shows a toast and keeps the dialog open.
		try {
			Uri.parse(shareUrl)
				.buildUpon()
				.clearQuery()
				.build()
				.let {
					// The reported key is the link's authority, else its host, else "unknown"; a
					// link with host news.example and a query string reports "news.example".
					mapOf("key" to (if (!it.authority.isNullOrEmpty()) it.authority else if (!it.host.isNullOrEmpty()) it.host else "unknown"))
				}
				.let { trackEvent("article_shared", it) }
			trackAdjustEvent(getString(R.string.article_shared_adjust_id))
		} catch (e: Exception) {
			Timber.e("onItemClicked: error logging share event, ${e.message}")
		}
		try {
			// Reuses the text/plain intent that produced the target list, restricted to the chosen
			// app's package; finish runs only if startActivity does not throw.
			startActivity(buildShareIntent(shareUrl!!).setPackage(item.resolveInfo.activityInfo.packageName))
			finish()
		} catch (e: Exception) {
			Timber.e("onItemClicked: error starting share target, ${e.message}")
			Toast.makeText(this@ShareArticleDialogActivity, R.string.toast_an_error_occurred, Toast.LENGTH_LONG).show()
		}
	}

	/**
	 * The clip label is the entry's description, and the URI is the share link or, before it has
	 * loaded, the entry's contentId.
	 */
	internal fun onCopyLink() {
		try {
			val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
			clipboardManager.setPrimaryClip(ClipData.newUri(contentResolver, feedEntry.description,
				Uri.parse(shareUrl ?: feedEntry.contentId)))
			Toast.makeText(this, R.string.toast_copied_to_clipboard, Toast.LENGTH_LONG).show()
			trackEvent("share_action_dialog_clicked", Collections.singletonMap("key", "copy"))
		} catch (e: Exception) {
			Timber.e("onCopyLink: error copying to clipboard, ${e.message}")
			Toast.makeText(this, R.string.toast_an_error_occurred, Toast.LENGTH_LONG).show()
		}
	}

	internal fun onReadMore() {
		try {
			// requestDismissKeyguard exists only from API 26; older versions rely on the keyguard
			// flag set in onCreate.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
				keyguardManager.requestDismissKeyguard(this, null)
			}
			// open the article on top of the main content screen
			TaskStackBuilder.create(this)
				.addNextIntent(Intent(this, CustomContentActivity::class.java)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK))
				.addNextIntent(Intent(this, FeedArticleActivity::class.java)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra(EXTRA_FEED_ENTRY, feedEntry))
				.startActivities()
			// Reached only if startActivities did not throw; the built stack puts
			// CustomContentActivity beneath FeedArticleActivity, so back from the article lands
			// there.
			trackEvent("share_action_dialog_clicked", Collections.singletonMap("key", "activity"))
			finish()
		} catch (e: Exception) {
			Timber.e("onReadMore: error opening article activity, ${e.message}")
			Toast.makeText(this, R.string.toast_an_error_occurred, Toast.LENGTH_LONG).show()
		}
	}

	/**
	 * ShareLinkObserver uses this intent to find the apps to list, and onItemClick uses it to
	 * launch the chosen one.
	 */
	fun buildShareIntent(url: String): Intent =
		Intent(Intent.ACTION_SEND)
			.setType("text/plain")
			.putExtra(Intent.EXTRA_TEXT, getString(R.string.shared_from_news_article, url))

	/**
	 * The two fixed actions call the lambdas passed in, and app rows report to the click listener.
	 */
	class ShareTargetAdapter(
		private val context: Context,
		private val onItemClick: OnItemClickListener<AppTargetItem>,
		private val onReadMore: () -> Unit,
		private val onCopyLink: () -> Unit)
		: BaseRecyclerViewAdapter<ShareTargetAdapter.TargetViewHolder, ShareTargetAdapter.ShareTargetItem>(context, layoutInflaterOf(context), null) {

		override fun onCreateItemViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): TargetViewHolder =
			TargetViewHolder(inflater.inflate(R.layout.activity_share_article_dialog_target_item, parent, false))

		override fun onBindItem(holder: TargetViewHolder, item: ShareTargetItem, position: Int) {
			when (item) {
				is ReadMoreItem -> {
					val readMoreIcon = ContextCompat.getDrawable(context, R.drawable.ic_read_more_white_24dp)
					readMoreIcon?.setTint(getIconTintColor(context))
					holder.iconView.setImageDrawable(readMoreIcon)
					holder.titleView.text = spannedFromHtml(context.getString(R.string.read_more))
					holder.extraView.text = null
					holder.itemView.setOnClickListener {
						onReadMore()
					}
				}
				is CopyLinkItem -> {
					val copyIcon = ContextCompat.getDrawable(context, R.drawable.ic_content_copy_white_24dp)
					copyIcon?.setTint(getIconTintColor(context))
					holder.iconView.setImageDrawable(copyIcon)
					holder.titleView.text = spannedFromHtml(context.getString(R.string.copy_link))
					holder.extraView.text = null
					holder.itemView.setOnClickListener {
						onCopyLink()
					}
				}
				is AppTargetItem -> {
					val info = item.resolveInfo.activityInfo
					holder.iconView.setImageDrawable(context.packageManager.getActivityIcon(ComponentName(info.packageName, info.name)))
					holder.titleView.text = info.loadLabel(context.packageManager)
					// A description line is shown only when the target activity declares a
					// description resource, which is read from that app's own resources.
					holder.extraView.text = if (info.descriptionRes > 0) context.packageManager.
						getResourcesForApplication(info.packageName).getString(info.descriptionRes) else null
					holder.itemView.setOnClickListener {
						// The item itself identifies the target, so the position is passed as 0.
						onItemClick.onItemClick(holder.itemView, item, 0)
					}
				}
			}
		}

		class TargetViewHolder(view: View) : RecyclerView.ViewHolder(view) {
			val iconView: ImageView = view.findViewById(R.id.icon)
			val titleView: TextView = view.findViewById(R.id.title)
			val extraView: TextView = view.findViewById(R.id.extra)
		}

		// Sealed, so the when in onBindItem covers every kind without an else branch.
		sealed class ShareTargetItem

		class ReadMoreItem : ShareTargetItem()

		class CopyLinkItem : ShareTargetItem()

		class AppTargetItem(val resolveInfo: ResolveInfo) : ShareTargetItem()
	}
}
