/*
 * Undoes a source block from the snackbar action by clearing blocked on the same NewsSource object
 * the block saved. It then inserts that object again through the success consumer's repo on an io
 * thread. Success or failure is logged on the main thread, and the returned row id is not used.
 */
package app.feed.menu

import android.view.View
import com.belmerix.news.lib.model.NewsSource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.Callable

class UndoBlockClickListener(
  private val owner: FeedMenuSheet.DefaultListener.BlockSuccessConsumer, private val source: NewsSource
) : View.OnClickListener {
  override
  fun onClick(view: View) {
    source.blocked = false

    val onSuccess = Consumer { rowId: Long ->
      Timber.d("onNewsSourceBlocked: revert success")
    }
    Single.fromCallable(
      Callable<Long> {
        owner.repo.insert(source)
      }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
      onSuccess, Consumer { error: Throwable ->
      Timber.e("onNewsSourceBlocked: revert error, ${error.message}")
    })
  }
}
