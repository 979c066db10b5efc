/*
 * Shows a bottom sheet for one feed entry, built around a pager whose two pages are the views
 * inflated inside it. The first page's open, block and report controls go through ClickHandler:
 * open and block call the sheet's Listener, while report only turns to page 1. Page 1 collects a
 * reason from chips or free text and sends it to Listener.reportArticle. DefaultListener dismisses
 * the sheet on each action, then starts a browser chooser, saves the source as blocked off the
 * main thread with an undo snackbar, or logs an analytics event. feedEntry and listener must be
 * set before onCreateView runs, either by newInstance or by onCreate.
 */
package app.feed.menu

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.transition.TransitionManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.analytics.Analytics
import app.feed.R
import app.resources.activity.FeedHost
import app.resources.data.RssFeedDao as NewsSourceDao
import app.feed.icons.SourceIcons
import app.util.AppUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.chip.ChipGroup
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.belmerix.news.lib.model.FeedEntry
import com.belmerix.news.lib.model.NewsSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Bottom sheet of actions for one feed entry. feedEntry and listener are set by newInstance; a
 * sheet that the system recreates (rotation, process restore) reads its entry back from its
 * arguments and takes the default listener of its activity.
 */
class FeedMenuSheet : BottomSheetDialogFragment() {

  private lateinit var feedEntry: FeedEntry
  private lateinit var listener: Listener

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Skipped when newInstance has already filled the fields, so a caller's listener is not
    // replaced; the !! throws if the arguments hold no feed_entry.
    if (!::feedEntry.isInitialized) {
      feedEntry = requireArguments().getParcelable("feed_entry")!!
      listener = DefaultListener(requireActivity())
    }
  }

  /**
   * Reads the launcher.night_mode preference, which defaults to false, each time the theme is
   * requested, and picks the dark or light sheet style from it.
   */
  override fun getTheme(): Int {
    val nightMode = AppUtils.getSettings(requireActivity()).getPreferences().getBoolean("launcher.night_mode", false)
    return if (nightMode) R.style.FeedMenuBottomSheetDialog_Dark
    else R.style.FeedMenuBottomSheetDialog_Light
  }

  override
  fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // Passes the theme from getTheme, so the night-mode choice also applies to the dialog window.
    return com.google.android.material.bottomsheet.BottomSheetDialog(requireActivity(), theme)
  }

  override
  fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View? {
    val result = inflater.inflate(R.layout.bottom_sheet_feed_menu, container, false)
    val viewPager = result.findViewById<ViewPager>(R.id.view_pager)
    // ClickHandler's report and cancel actions scroll this pager between page 1 and page 0.
    viewPager.adapter = FeedPagerAdapter(viewPager)

    // Glide shows the loading placeholder while the icon URL that SourceIcons derives from
    // sourceUrl loads; it shows the round launcher icon when that URL is null or the load fails.
    AppUtils.glide(requireActivity()).load(SourceIcons.iconUrl(feedEntry.sourceUrl))
        .placeholder(R.drawable.ic_placeholder_loading)
        .fallback(R.mipmap.ic_launcher_round).error(R.mipmap.ic_launcher_round)
        .into(result.findViewById<ImageView>(R.id.source_icon))

    result.findViewById<TextView>(R.id.source).text = feedEntry.source
    // Actions 0 and 1 take the sheet as target and reach the listener; actions 2 and 3 take the
    // pager and only change the page.
    result.findViewById<View>(R.id.open_in_browser).setOnClickListener(ClickHandler(0, this))
    result.findViewById<View>(R.id.block_source).setOnClickListener(ClickHandler(1, this))
    result.findViewById<View>(R.id.report_article).setOnClickListener(ClickHandler(2, viewPager))

    val reportGroup = result.findViewById<ViewGroup>(R.id.report_group)
    val input = result.findViewById<EditText>(R.id.input)
    val chipGroup = result.findViewById<ChipGroup>(R.id.chip_group)
    chipGroup.setOnCheckedChangeListener(ChipChangeListener(input, reportGroup, result))
    result.findViewById<View>(R.id.button_cancel).setOnClickListener(ClickHandler(3, viewPager))
    result.findViewById<View>(R.id.button_ok).setOnClickListener(object : View.OnClickListener {
      override
      fun onClick(view: View) {
        // Each preset chip maps to a fixed label; any other id, including the Other chip or no
        // chip checked, falls back to the trimmed text field.
        val reason: String = when (chipGroup.checkedChipId) {
          R.id.chip_choice_fake_news -> "Fake News"
          R.id.chip_choice_clickbait -> "Clickbait"
          R.id.chip_choice_out_of_date -> "Out of Date"
          R.id.chip_choice_misleading -> "Misleading"
          R.id.chip_choice_adult_content -> "Adult Content"
          else -> {
            val otherString = input.text.toString().trim()
            // Empty Other text marks the field and returns early, so nothing is reported and the
            // sheet stays open.
            if (otherString.isEmpty()) {
              input.error = "Required"
              return
            }

            otherString
          }
        }

        // Clears a Required error left by an earlier attempt once a reason exists.
        input.error = null

        with(listener) { reportArticle(this@FeedMenuSheet, feedEntry, reason) }
      }
    })
    return result
  }

  // The pages are the pager's own child views
  private
  class FeedPagerAdapter(private val viewPager: ViewPager) : PagerAdapter() {
    override
    /**
     * Two children inside the pager's layout give two pages, at positions 0 and 1.
     */
    fun getCount(): Int = viewPager.childCount

    override
    /**
     * Identity comparison works because instantiateItem returns the child view itself as the page
     * object.
     */
    fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any = viewPager.getChildAt(position)

    // The pages stay the pager's children.
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {}
  }

  private
  /**
   * Dispatches on the action code fixed at construction; the target's type must match that code or
   * the cast throws ClassCastException, and any code other than 0 to 3 does nothing.
   */
  class ClickHandler(private val action: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
      when (action) {
        // Inside these blocks, listener and feedEntry resolve to the sheet's private fields, which
        // a nested class can read.
        0 -> with(target as FeedMenuSheet) {
          with(listener) { openInBrowser(target, feedEntry) }
        }
        1 -> with(target as FeedMenuSheet) {
          with(listener) { blockSource(target, feedEntry) }
        }
        2 -> with(target as ViewPager) { setCurrentItem(1, true) }
        3 -> with(target as ViewPager) { setCurrentItem(0, true) }
      }
    }
  }

  private
  /**
   * Shows and focuses the text field only while the Other chip is checked, and otherwise hides it
   * and clears its focus.
   */
  class ChipChangeListener(
    private val editText: EditText, private val reportGroup: ViewGroup, private val view: View
  ) : ChipGroup.OnCheckedChangeListener {
    override
    fun onCheckedChanged(group: ChipGroup, checkedId: Int) {
      val otherSelected = checkedId == R.id.chip_choice_other
      if (otherSelected) editText.requestFocus()
      else editText.clearFocus()
      editText.visibility = if (otherSelected) View.VISIBLE else View.GONE
      editText.alpha = if (otherSelected) 1f else 0f
      // A null transition makes TransitionManager use its default AutoTransition within
      // reportGroup.
      TransitionManager.beginDelayedTransition(reportGroup, null)

      val okButton = view.findViewById<View>(R.id.button_ok)
      // OK is enabled on every check change; the OK handler does its own check on the Other text.
      okButton.isEnabled = true
    }
  }

  /**
   * Each action receives the sheet itself, so an implementation can dismiss it before acting.
   */
  interface Listener {
    fun openInBrowser(bottomSheet: FeedMenuSheet, feedEntry: FeedEntry)
    fun blockSource(bottomSheet: FeedMenuSheet, feedEntry: FeedEntry)
    fun reportArticle(bottomSheet: FeedMenuSheet, feedEntry: FeedEntry, reason: String)
  }

  /**
   * Actions bound to one activity; every method dismisses the sheet first, and the block and
   * report paths answer in a snackbar on the activity's snackbar_container.
   */
  open class DefaultListener(private val activity: Activity) : Listener {
    override
    fun openInBrowser(bottomSheet: FeedMenuSheet, feedEntry: FeedEntry) {
      bottomSheet.dismiss()
      // Opens the entry's URL in a chooser titled with open_with, after NEW_TASK and CLEAR_TOP are
      // added to the view intent.
      val intent =
        Intent(Intent.ACTION_VIEW, Uri.parse(feedEntry.url)).addFlags(
          Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        )
      activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.open_with)))
    }

    override
    fun blockSource(bottomSheet: FeedMenuSheet, feedEntry: FeedEntry) {
      bottomSheet.dismiss()

      // Look up the source (or a new one), mark it blocked and save it off the main thread
      val repo = AppUtils.getDatabase(activity, FeedHost.NewsDatabase::class.java).newsSourceDao()
      // Requires non-null source and sourceUrl: the default NewsSource is built eagerly when this
      // chain is assembled, before the lookup runs, and is used only when findByName emits
      // nothing.
      val blockSourceObservable = repo.findByName(feedEntry.source).defaultIfEmpty(
        NewsSource(feedEntry.source!!, feedEntry.sourceUrl!!, false, false)
      ).map(BlockSourceMapper(repo)).subscribeOn(
        Schedulers.io()
      ).observeOn(AndroidSchedulers.mainThread())

      // Errors are logged, sent to Crashlytics wrapped in a RuntimeException, and shown to the
      // user as a generic error snackbar.
      blockSourceObservable.subscribe(BlockSuccessConsumer(this, repo), object : Consumer<Throwable> {
        override
        fun accept(error: Throwable) {
          Timber.e("onBlockSourceClicked: error blocking source, ${error.message}")

          FirebaseCrashlytics.getInstance().recordException(RuntimeException("error blocking source", error))

          val snackbar = Snackbar.make(
            activity.findViewById<View>(R.id.snackbar_container),
            activity.getString(R.string.toast_an_error_occurred),
            Snackbar.LENGTH_LONG
          )

          snackbar.show()
        }
      })
    }

    override
    fun reportArticle(bottomSheet: FeedMenuSheet, feedEntry: FeedEntry, reason: String) {
      bottomSheet.dismiss()
      val analytics = Analytics.getInstance(activity)
      // When getInstance returns null nothing is logged, but the submitted snackbar still shows.
      analytics?.logEvent(
        "report_article", mutableMapOf<String, String?>(
          "reason" to reason, "title" to feedEntry.title, "url" to feedEntry.url
        ).apply {
          // source, source_url and publish_date go in only when present, while reason, title and
          // url are always put and may be null.
          if (!feedEntry.source.isNullOrEmpty()) this["source"] = feedEntry.source
          if (!feedEntry.sourceUrl.isNullOrEmpty()) this["source_url"] = feedEntry.sourceUrl
          feedEntry.publishDate?.let { this["publish_date"] = it.toString() }
        }, null
      )

      val snackbar = Snackbar.make(
        activity.findViewById<View>(R.id.snackbar_container),
        activity.getString(R.string.toast_report_submitted),
        Snackbar.LENGTH_LONG
      )

      snackbar.show()
    }

    /**
     * Runs on the main thread after the save; repo is public so that UndoBlockClickListener can
     * insert the source again through it.
     */
    class BlockSuccessConsumer(
      private val listener: DefaultListener, val repo: NewsSourceDao
    ) : Consumer<NewsSource> {

      override
      fun accept(newsSource: NewsSource) {
        val snackbar = Snackbar.make(
          listener.activity.findViewById<View>(R.id.snackbar_container),
          listener.activity.getString(R.string.blocked_sources_snackbar, newsSource.name),
          Snackbar.LENGTH_LONG
        )

        // The undo action gets the same NewsSource object that BlockSourceMapper saved.
        snackbar.setAction(
          listener.activity.getString(R.string.undo_loud),
          UndoBlockClickListener(this, newsSource)
        )

        snackbar.show()
      }
    }

    private
    /**
     * Runs on the io scheduler: it sets blocked, inserts the source and passes that same object
     * downstream to the success consumer.
     */
    class BlockSourceMapper(private val repo: NewsSourceDao) : Function<NewsSource, NewsSource> {
      override
      fun apply(source: NewsSource): NewsSource {
        source.blocked = true
        repo.insert(source)
        return source
      }
    }
  }

  companion object {
    /**
     * The way to open the sheet; the entry is also kept in the arguments for a recreated sheet.
     */
    fun newInstance(feedEntry: FeedEntry, listener: Listener): FeedMenuSheet {
      return FeedMenuSheet().apply {
        this.feedEntry = feedEntry
        this.listener = listener
        // Only the entry goes into the arguments; the listener lives in the field alone, which is
        // why onCreate falls back to DefaultListener.
        arguments = Bundle().apply { putParcelable("feed_entry", feedEntry) }
      }
    }
  }
}
