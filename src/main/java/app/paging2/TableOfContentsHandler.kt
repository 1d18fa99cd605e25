/*
 * Handles several unrelated callbacks, and each one casts the single constructor-supplied target
 * to the type it needs, so only the callbacks that match the target's runtime type can run without
 * a ClassCastException. The result callbacks fill a Panel's table-of-contents list from a Book. If
 * the book has no table of contents, they use its spine items instead, and they show a fixed
 * not-found message when there is no result. The Sentry factory builds an L0_2 from the cache
 * directory of the SentryAndroidOptions wrapped in the target. The insets listener copies inset
 * values into a bottom bar.
 */
package app.paging2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.BaseTransientBottomBar
import io.sentry.C_2
import io.sentry.ILogger
import io.sentry.L0_2
import io.sentry.M0_2
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.s_2
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.ui.button.CardButton
import app.task2.ResultCallback
import app.restore.ErrorMessageBuilder
import app.tasks.ListenerWrapper
import app.checks.NullChecks
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.toc.TocEntry
import app.tree.TocNode
import app.spine.SpineItem
import app.book.Book
import app.reader.Panel
import java.io.File

class TableOfContentsHandler(
  val target: Any?
) : ResultCallback, M0_2, OnApplyWindowInsetsListener {

  /**
   * Only REFRESH accepts a null target; every other type throws for a null target.
   */
  constructor(type: Answer, target: Any?) : this(target) {

    if (type != Answer.REFRESH) {
      if (target == null) {
        throw IllegalArgumentException("Key must be non-null for prepend/append")
      }
    }
  }

  /**
   * The CardButton argument is discarded, and only the text view becomes the target.
   */
  constructor(target: CardButton, destination: AppTextView) : this(destination)

  /**
   * Both arguments are checked first. The cache path comes from the options wrapped in target, not
   * from the options parameter. An L0_2 is returned only when that path passes isValidPath;
   * otherwise an error is logged and null is returned.
   */
  override fun a(hub: C_2?, options: SentryOptions): L0_2? {
    NullChecks.requireNonNull(
      hub,
      "Hub is required"
    )
    NullChecks.requireNonNull(
      options,
      "SentryOptions is required"
    )

    val cacheDirPath: String? = ((target as ListenerWrapper<*, *>).target as SentryAndroidOptions).cacheDirPath
    if (cacheDirPath != null && ErrorMessageBuilder.isValidPath(
        cacheDirPath,
        options.logger
      )
    ) {
      val transportGate: s_2 = s_2(
        hub, options.serializer, options.logger, options.flushTimeoutMillis, options.maxQueueSize
      )
      return L0_2(options.logger, cacheDirPath, transportGate, File(cacheDirPath))
    }

    options.logger.f(
      SentryLevel.ERROR,
      "No cache dir path is defined in options."
    )
    return null
  }

  /**
   * The message and error are ignored, and the panel always shows the fixed not-found text in
   * place of the list.
   */
  override fun onError(message: String, error: Throwable?) {
    val panel = target as Panel
    (panel.binding.emptyView as AppTextView).setVisibility(View.VISIBLE)
    (panel.binding.listView as RecyclerView).setVisibility(View.GONE)
    (panel.binding.emptyView as AppTextView).setText(
      "Table of content \n not found"
    )
  }

  override fun onStart() {
  }

  override fun f(fileSystemPathToCacheDir: String, logger: ILogger?): Boolean {
    return ErrorMessageBuilder.isValidPath(
      fileSystemPathToCacheDir,
      logger
    )
  }

  /**
   * A null result gives the same not-found view as onError. Otherwise each top-level entry becomes
   * a tree rooted at depth 0. When tableOfContents is null, each spine item becomes a flat depth-0
   * node that carries only its title and href.
   */
  override fun onSuccess(
    result: Any?,
    message: String
  ) {
    val bookElement: Book? =
      result as Book?
    val panel = target as Panel
    if (bookElement !== null) {

      if (bookElement.tableOfContents != null) {
        val items: MutableList<TocNode> =
          ArrayList()

          for (obj in bookElement.tableOfContents) {
  
            items.add(
              buildTree(
                obj,
                0
              )
            )
  
          }
  
          Panel.showContents(
            panel,
            items
          )
        
      } else {

        val spineItems: List<SpineItem> = bookElement.spines

          val items: MutableList<TocNode> =
            ArrayList()

            for (spineItem in spineItems) {
    
              items.add(TocNode(TocEntry().apply {
                title = spineItem.title
                href = spineItem.href
              }, 0))

            }
    
            Panel.showContents(
              panel,
              items
            )
        
      }

    } else {
      (panel.binding.emptyView as AppTextView).setVisibility(View.VISIBLE)
      (panel.binding.listView as RecyclerView).setVisibility(View.GONE)
      (panel.binding.emptyView as AppTextView).setText(
        "Table of content \n not found"
      )
    }
  }

  /**
   * Copies three inset values into the bottom bar's fields, then calls f on the bar, and returns
   * the insets unchanged.
   */
  override fun d(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
    val bottomBar: BaseTransientBottomBar<*> = target as BaseTransientBottomBar<*>
    bottomBar.m = insets.a()
    bottomBar.n = insets.b()
    bottomBar.o = insets.c()
    bottomBar.f()
    return insets
  }

  companion object {
    // Builds the node tree recursively; child nodes of level 3 are left out.
    @JvmStatic
    fun buildTree(
      item: TocEntry,
      depth: Int
    ): TocNode {
      val node = TocNode(item, depth)
      val children = item.children
      if (children != null && !children.isEmpty()) {
        for (child in children) {
          val childNode = buildTree(child, depth + 1)
          // The check reads childNode.level rather than depth. A child dropped here is discarded
          // together with the whole subtree already built beneath it.
          if (childNode.level != 3) {
            node.children.add(childNode)
          }
        }
      }
      return node
    }
  }
}
