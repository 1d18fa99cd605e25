/*
 * Renders each step from the unit view model into a two-slot view switcher. The outgoing view
 * stays in one slot while the new one is built in the other. The collector skips null steps and
 * builds either a challenge view matched to the challenge subtype or a vocab card. It binds that
 * view with callbacks that report input to the view model and advance it, then swaps the view into
 * the hidden slot. Challenge views send answers through onUserInput and move on through
 * ActionCallback with index 0, which calls onNext. Content that is neither a challenge nor a vocab
 * item is ignored, and the switcher is left as it is.
 */
package practice.session

import android.view.View
import app.content.store.SwitchFunction
import app.learn.ui.BlankChoiceChallengeView
import app.learn.ui.BlankTextChallengeView
import app.learn.ui.ChallengeView
import app.learn.ui.FillBlankView
import app.learn.ui.MatchChallengeView
import app.learn.ui.ListenMatchChallengeView
import app.learn.ui.MultiBlankView
import app.learn.ui.SingleChoiceChallengeView
import app.learn.ui.VocabCardView
import app.profile.ui.DeferredAction
import app.ui.common.ViewAction
import challenge.Challenge
import challenge.ChallengeType
import challenge.ListenMatch
import challenge.ListenSelect
import challenge.ListenSelectComplete
import challenge.ListenSelectComprehension
import challenge.ListenTapCompose
import challenge.ListenTapComplete
import challenge.ListenTypeComplete
import challenge.ListenTypeWord
import challenge.Match
import challenge.Select
import challenge.SelectComplete
import challenge.SelectComprehension
import challenge.SelectDefinition
import challenge.Speak
import challenge.TapCompose
import challenge.TapComplete
import challenge.TypeCompleteChallenge
import challenge.TypeWordChallenge
import challenge.Vocab
import logging.AppLog
import ir.caldenix.content.learning.ui.challenge.ListenSelectChallengeView
import ir.caldenix.content.learning.ui.challenge.ListenSelectCompleteChallengeView
import ir.caldenix.content.learning.ui.challenge.ListenSelectComprehensionChallengeView
import ir.caldenix.content.learning.ui.challenge.ListenTapCompleteChallengeView
import ir.caldenix.content.learning.ui.challenge.ListenTapComposeChallengeView
import ir.caldenix.content.learning.ui.challenge.ListenTypeCompleteChallengeView
import ir.caldenix.content.learning.ui.challenge.ListenTypeWordChallengeView
import ir.caldenix.content.learning.ui.challenge.SelectComprehensionChallengeView
import ir.caldenix.content.learning.ui.challenge.SelectDefinitionChallengeView
import ir.caldenix.content.learning.ui.challenge.SpeakChallengeView
import ir.caldenix.content.learning.ui.challenge.TapComposeChallengeView
import ir.caldenix.content.learning.ui.challenge.TypeWordChallengeView
import kotlinx.coroutines.flow.collect

/**
 * Declared to return Nothing, which compiles because collect on this flow is typed to never return
 * normally. The loop ends only when the calling coroutine is cancelled or a step throws.
 */
internal suspend fun PracticeSessionFragment.bindContentCoroutine(): Nothing =
    unitViewModel.stepStateFlow.collect { item ->
        if (item == null) return@collect
        // The new view goes into whichever slot is not shown: displayedChild 0 gives childId 1,
        // and displayedChild 1 gives 0. Until the switcher has two children, this value is
        // computed but not used, because the view is appended instead.
        val childId =
            if (binding.viewSwitcher.displayedChild == 0) {
                1
            } else {
                0
            }
        val content = item.content
        AppLog.log("PracticeSessionFragment", "Rendering content, id=${content.id}")
        val view = when (content) {
            is Challenge -> {
                // The first matching branch wins. A challenge subtype with no branch yields null,
                // and the safe cast below then skips binding.
                val cv = when (content) {
                    is Select -> SingleChoiceChallengeView(requireActivity())
                    is ListenSelect -> ListenSelectChallengeView(requireActivity())
                    is SelectComplete -> BlankTextChallengeView(requireActivity())
                    is ListenSelectComplete -> ListenSelectCompleteChallengeView(requireActivity())

                    is SelectDefinition -> SelectDefinitionChallengeView(requireActivity())
                    is SelectComprehension -> SelectComprehensionChallengeView(requireActivity())

                    is ListenSelectComprehension ->
                        ListenSelectComprehensionChallengeView(requireActivity())

                    is TapComplete -> BlankChoiceChallengeView(requireActivity())
                    is ListenTapComplete -> ListenTapCompleteChallengeView(requireActivity())

                    is TapCompose -> TapComposeChallengeView(requireActivity())
                    is ListenTapCompose -> ListenTapComposeChallengeView(requireActivity())
                    is ChallengeType -> FillBlankView(requireActivity())
                    is TypeWordChallenge -> TypeWordChallengeView(requireActivity())
                    is TypeCompleteChallenge -> MultiBlankView(requireActivity())
                    is ListenTypeComplete -> ListenTypeCompleteChallengeView(requireActivity())

                    is ListenTypeWord -> ListenTypeWordChallengeView(requireActivity())
                    is Speak -> SpeakChallengeView(requireActivity())
                    is Match -> MatchChallengeView(requireActivity())
                    is ListenMatch -> ListenMatchChallengeView(requireActivity())
                    else -> null
                }
                // The cast cannot check the type argument at run time, so it relies on each view
                // being paired above with the challenge subtype it handles. The logging callback
                // runs ActionCallback with index 0, which advances the view model to the next
                // step.
                @Suppress("UNCHECKED_CAST")
                (cv as? ChallengeView<Challenge>)?.bind(
                    owner = viewLifecycleOwner,
                    content = content,
                    clickAction = { unitViewModel.onUserInput(content, it) },
                    loggingCallback = { ActionCallback(this, 0)() },
                )
                cv
            }

            is Vocab -> {
                // VocabCardsAction captures this step, so opening new words uses the vocab this
                // card was rendered for.
                val vcv = VocabCardView(requireActivity())
                vcv.bindVocab(
                    fragment = viewLifecycleOwner,
                    vocab = content,
                    onFinish = ViewAction(this, 2),
                    onReset = { DeferredAction(this, 2)() },
                    onAction = { SwitchFunction(this, 1)(it) },
                    onOpenNewWords = VocabCardsAction(this, item),
                )
                vcv
            }

            else -> return@collect
        }
        // The first two renders append, filling slots 0 and 1. Later renders replace the view in
        // the hidden slot at the same index. showNext wraps past the last child, so with two
        // children it toggles between them and brings the new view into sight.
        binding.viewSwitcher.apply {
            if (childCount < 2) {
                addView(view as View)
            } else {
                removeViewAt(childId)
                addView(view as View, childId)
            }
            showNext()
        }
    }
