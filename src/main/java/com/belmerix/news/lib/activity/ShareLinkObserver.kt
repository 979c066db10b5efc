/*
 * Observes the share-link LiveData for ShareArticleDialogActivity and, on the first value, fills
 * its target list, hides the progress bar and expands the sheet.
 */
package com.belmerix.news.lib.activity

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.belmerix.news.lib.R
import com.belmerix.news.lib.activity.ShareArticleDialogActivity.ShareTargetAdapter
import java.util.ArrayList

// Fills the share targets once the share link is known, then stops observing.
internal class ShareLinkObserver(
	val data: LiveData<String>, val owner: LifecycleOwner,
	val activity: ShareArticleDialogActivity) : Observer<String> {

	override fun onChanged(link: String?) {
		// A null value throws here, so the LiveData must emit only non-null links.
		val shareLink = link!!
		timber.log.Timber.d("onCreate: share link = [$shareLink]")
		val intent = activity.buildShareIntent(shareLink)
		val targetRecyclerView = activity.findViewById<RecyclerView>(R.id.recycler_view)
		val targetAdapter = ShareTargetAdapter(activity, activity, { activity.onReadMore() }, { activity.onCopyLink() })
		val resolveItems = ArrayList<ShareTargetAdapter.ShareTargetItem>()
		// Each activity that can handle the text/plain send intent becomes one row.
		for (resolve in activity.packageManager.queryIntentActivities(intent, 0)) {
			resolveItems.add(ShareTargetAdapter.AppTargetItem(resolve))
		}
		// The fixed actions go first: three matching apps give Read more, Copy link, then the
		// three apps, five rows in all.
		resolveItems.add(0, ShareTargetAdapter.ReadMoreItem())
		resolveItems.add(1, ShareTargetAdapter.CopyLinkItem())
		targetAdapter.items = resolveItems.toList()
		targetAdapter.notifyDataSetChanged()
		targetRecyclerView.adapter = targetAdapter
		activity.findViewById<View>(R.id.progress_bar)?.visibility = View.GONE
		activity.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
		// Set during this call, before any row can be clicked, so onItemClick finds the link in
		// place.
		activity.shareUrl = shareLink
		// Removing every observer of this owner stops later values from rebuilding the list.
		data.removeObservers(owner)
	}
}
