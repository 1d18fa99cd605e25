/*
 * Shows the questions of one story category of a placement test as swipeable pages, with a
 * progress bar and a next button. Arguments "test" and "story" select the content, and onCreate
 * asks the view model to load it. onViewCreated observes the per-category LiveData and fills the
 * adapter's list on success. The adapter keeps one QuestionView per position and reuses it across
 * page destroy and re-create. The page listener updates the next button and progress on each
 * selection and resets the view of the page being left.
 */
package ir.caldenix.placementtest.ui

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton

import app.files.AudioPlayer
import app.databinding.QuestionPagerBinding
import app.textselection.applyBottomInsetPadding
import app.model.quiz.BaseQuestion
import app.model.quiz.Question as MultiChoice
import app.model.quiz.Story.StoryCategory
import app.model.quiz.Unit
import util.result.LoadState as Status
import app.image.loader.WindowInsetsUtils
import androidx.viewbinding.ViewBindings
import viewmodel.PlacementTestViewModel

import ir.caldenix.core.ui.button.ThreeDButton
import ir.caldenix.core.ui.progress.ThreeDProgressBar
import ir.caldenix.placementtest.R
import ir.caldenix.placementtest.ui.view.QuestionView
import ir.caldenix.ui.loading.LoadingMaster

class QuestionPagerFragment : Fragment() {

  /**
   * Scoped to this fragment, so the loaded questions outlive view re-creation but not the fragment
   * itself.
   */
  val viewModel by viewModels<PlacementTestViewModel>()

  private lateinit var activity: PlacementTestActivity
  private lateinit var binding: QuestionPagerBinding
  private lateinit var pagerAdapter: QuestionPagerAdapter

  lateinit var test: Unit
  lateinit var story: StoryCategory

  override fun onAttach(context: Context) {
    super.onAttach(context)
    activity = requireActivity() as PlacementTestActivity
  }

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    // checkNotNull throws IllegalStateException when the argument is missing or has another type,
    // so this fragment cannot run without both extras.
    test = checkNotNull(arguments?.getSerializable("test") as? Unit)
    story = checkNotNull(arguments?.getSerializable("story") as? StoryCategory)
    // Runs once per fragment instance rather than once per view, so returning from the back stack
    // does not reload.
    viewModel.loadQuestions(test.id, story)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    group: ViewGroup?,
    bundle: Bundle?
  ): View {
    // Each required child is looked up in turn, and the first missing one throws a
    // NullPointerException that names its resource ID.
    val view = inflater.inflate(R.layout.question_pager, group, false)
    val appBarLayout = ViewBindings.findChildViewById(view, R.id.app_bar) as AppBarLayout?
    if (appBarLayout != null) {
      val button = ViewBindings.findChildViewById(view, R.id.button) as MaterialButton?
      if (button != null) {
        val nextButton = ViewBindings.findChildViewById(view, R.id.next_button) as ThreeDButton?
        if (nextButton != null) {
          val loadingMaster = ViewBindings.findChildViewById(view, R.id.loadingMaster) as LoadingMaster?
          if (loadingMaster != null) {
            val pager = ViewBindings.findChildViewById(view, R.id.pager) as ViewPager?
            if (pager != null) {
              val progressBar = ViewBindings.findChildViewById(view, R.id.progress_bar) as ThreeDProgressBar?
              if (progressBar != null) {
                val bottomBar = ViewBindings.findChildViewById(view, R.id.bottom_bar) as LinearLayout?
                if (bottomBar != null) {
                  binding = QuestionPagerBinding(
                    view as CoordinatorLayout,
                    button, nextButton, loadingMaster, pager, progressBar
                  )
                  pagerAdapter = QuestionPagerAdapter()
                  binding.button.setOnClickListener { activity.onBackPressed() }
                  // The next button is disabled on the last page, so this step cannot move past
                  // the end.
                  binding.nextButton.setOnClickListener { binding.pager.currentItem += 1 }
                  // The listener is a field initialised at construction, so it already exists when
                  // this runs.
                  binding.pager.addOnPageChangeListener(pageChangeListener)
                  binding.pager.adapter = pagerAdapter
                  return binding.root
                }
                throw NullPointerException(
                  "Missing required view with ID: " +
                    view.resources.getResourceName(R.id.bottom_bar))
              }
              throw NullPointerException(
                "Missing required view with ID: " +
                  view.resources.getResourceName(R.id.progress_bar))
            }
            throw NullPointerException(
              "Missing required view with ID: " +
                view.resources.getResourceName(R.id.pager))
          }
          throw NullPointerException(
            "Missing required view with ID: " +
              view.resources.getResourceName(R.id.loadingMaster))
        }
        throw NullPointerException(
          "Missing required view with ID: " +
            view.resources.getResourceName(R.id.next_button))
      }
      throw NullPointerException(
        "Missing required view with ID: " +
          view.resources.getResourceName(R.id.button))
    }
    throw NullPointerException(
      "Missing required view with ID: " +
        view.resources.getResourceName(R.id.app_bar))
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Empties the list so the adapter's count getCount() returns zero after this point.
    pagerAdapter.questions.clear()
    // getItemPosition returns POSITION_NONE, so this lets the pager destroy every page, which
    // releases each QuestionView.
    pagerAdapter.notifyDataSetChanged()
  }

  override fun onPause() {
    super.onPause()
    val player = AudioPlayer.instance
    // The player is a shared instance, so it is paused only when it is playing, and it is not
    // resumed here.
    if (player.isPlaying()) {
      player.pause()
    }
  }

  override fun onViewCreated(view: View, bundle: Bundle?) {
    WindowInsetsUtils.applyImmersiveMode(activity)
    binding.root.applyBottomInsetPadding()
    // getOrPut creates an empty LiveData when the view model has none for this category yet.
    // Observing with viewLifecycleOwner ends the observation when the view is destroyed.
    viewModel.questionsByCategory.getOrPut(story) { MutableLiveData() }.observe(viewLifecycleOwner) { resource ->
      when (resource.status) {
        Status.LOADING -> binding.loadingMaster.setEmptyLoading(true)
        Status.SUCCESS -> {
          binding.loadingMaster.showContent()
          pagerAdapter.questions.clear()
          // Null data becomes an empty list, and the whole list is replaced instead of appended.
          pagerAdapter.questions.addAll(resource.data.orEmpty())
          pagerAdapter.notifyDataSetChanged()
          // The pager does not report its initial page, so report the current one here.
          if (pagerAdapter.questions.isNotEmpty()) {
            // This is also the only call made while the list is non-empty, which keeps the
            // progress division in onPageSelected off zero.
            pageChangeListener.onPageSelected(binding.pager.currentItem)
          }
        }
        Status.FAILURE -> binding.loadingMaster.showEmptyError(resource.throwable)
        else -> {}
      }
    }
  }

  private inner class QuestionPagerAdapter : PagerAdapter() {

    val questions = mutableListOf<BaseQuestion>()
    /**
     * Entries are only ever added, so a position gets the same view on every instantiation for the
     * life of the adapter.
     */
    val cachedViews = SparseArray<QuestionView>()

    override fun destroyItem(group: ViewGroup, position: Int, view: Any) {
      (view as QuestionView).release()
      group.removeView(view as View)
    }

    override fun getCount() = questions.size
    /**
     * POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate all live pages.
     */
    override fun getItemPosition(obj: Any) = POSITION_NONE
    override fun getPageTitle(position: Int): CharSequence = ""

    override fun instantiateItem(group: ViewGroup, position: Int): Any {
      val view = getQuestionView(position)
      group.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
      // A reused view was released by destroyItem, so it must be bound again on every
      // instantiation. Each question is cast to the multiple-choice type here.
      view.bind(viewLifecycleOwner, questions[position] as MultiChoice, true)
      return view
    }

    /**
     * instantiateItem returns the view itself, so identity is the right match.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    fun getQuestionView(position: Int): QuestionView {
      val view = cachedViews.get(position)
      if (view == null) {
        val newView = QuestionView(activity)
        cachedViews.put(position, newView)
        return newView
      }
      return view
    }
  }

  private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {

    // The view of the previously selected page, kept so it can be reset when another page is
    // selected.
    var currentView: QuestionView? = null

    override fun onPageSelected(position: Int) {
      // `getQuestionView(position)` creates the call view, if has not yet been created
      // so check it first and then call reset.
      if (pagerAdapter.getQuestionView(position) != currentView) {
        currentView?.reset()
      }
      // Enabled on every page but the last. With 4 questions, pages 0 to 2 enable it and page 3
      // disables it.
      binding.nextButton.isEnabled = position < pagerAdapter.questions.size - 1
      // Integer percentage of pages reached. With 4 questions, page 0 gives 25 and page 3 gives
      // 100. With 3 questions, page 0 gives 33.
      val progress = 100 * (position + 1) / pagerAdapter.questions.size
      binding.progressBar.setProgress(progress)
      currentView = pagerAdapter.getQuestionView(position)
    }
  }
}
