/*
 * Plays a grammar item's voice recording and keeps its block views in step with playback. When the
 * item arrives, onItemLoaded first flattens every leaf into a list of time clips. It then walks
 * the block tree again to build a matching tree of view holders, giving each leaf a start and end
 * time, and only after that loads the clips into the shared player. Player callbacks drive the
 * seek bar, the remaining-time readout and the play/pause state, and each clip change goes to the
 * root holder. The control view's callbacks step between segment start times, or pause and resume
 * the player.
 */
package app.lesson.block

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import learn.content.ContentItem
import learn.content.Grammar
import learn.content.Grammar.Block
import learn.content.Grammar.Item as BlockItem
import learn.content.Grammar.Leaf
import databinding.AudioBinding
import app.download.LessonResources
import app.image.loader.WindowInsetsUtils
import ir.caldenix.content.course.ui.LessonActivity
import ir.caldenix.ui.media.AudioPlayerControlView.PlaybackState
import ir.caldenix.ui.media.AudioPlayerControlView.PlayerCallback
import app.listeners.DispatchRunnable2
import app.files.AudioPlayer
import app.files.PlaybackState as TimeClip
import theme.ThemeColors
import java.util.Stack

class AudioContentUnitFragment : ContentUnitFragment<ContentItem>(), AudioPlayer.ClipPlayerListener {

    lateinit var binding: AudioBinding

    /**
     * Holds the chain of block holders from the root down to the block being built. Its top is the
     * parent of each new holder, and it is empty again once buildBlockTree returns for the root.
     */
    val blockStack = Stack<BlockViewHolder<*>>()
    /**
     * Filled in document order by addClipsRecursive, one clip per leaf. buildBlockTree reads it to
     * find a leaf's successor, so it must be complete first.
     */
    val timeClips = ArrayList<TimeClip>()
    /**
     * Segment start times, searched from the end by the skip handlers. They stay null until
     * onItemLoaded runs, so those handlers assume an item is loaded.
     */
    var itemTimes: List<Long>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = AudioBinding.inflate(inflater, container, false)

        binding.audioControl.playerSpeeds =
            floatArrayOf(1.0f, 1.2f, 1.4f, 1.6f)
        binding.audioControl.playerCallback = audioControlListener
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Only user drags seek. Progress set from onPositionChanged arrives with
                    // fromUser false, so it does not send the player back to where it already is.
                    audioPlayer.seekTo(progress)
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar?) = Unit

            override fun onStopTrackingTouch(bar: SeekBar?) = Unit
        })

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WindowInsetsUtils.applyImmersiveMode(
            requireLessonActivity(),
            !ThemeColors.isNightMode(requireLessonActivity()),
            true,
        )
    }

    val audioControlListener = object : PlayerCallback {
        override fun onPlay() {
            // Steps back one segment. It scans the start times from the last one down, finds the
            // segment holding the position, and seeks to the start of the one before it, or to its
            // own start when it is the first. For times 0, 5000, 9000 and position 6000, i is 1
            // and the player seeks to 0. It does nothing while paused.
            if (!audioPlayer.isPlaying) return
            val p = audioPlayer.position
            for (i in itemTimes!!.size - 1 downTo 0) {
                if (itemTimes!![i] <= p) {
                    if (i > 0)
                        audioPlayer.seekTo(itemTimes!![i - 1])
                    else
                        audioPlayer.seekTo(itemTimes!![i])
                    break
                }
            }
        }

        override fun onPause() {
            // Steps forward by finding the segment the same way and seeking to the next start
            // time. In the last segment, or before the first start time, it does not move. With
            // times 0, 5000, 9000 and position 6000 it seeks to 9000.
            if (!audioPlayer.isPlaying) return
            val p = audioPlayer.position
            for (i in itemTimes!!.size - 1 downTo 0) {
                if (itemTimes!![i] <= p) {
                    if (i < itemTimes!!.size - 1)
                        audioPlayer.seekTo(itemTimes!![i + 1])
                    break
                }
            }
        }

        override fun onStop() {
            audioPlayer.pause()
        }

        override fun onDownloadRequested() {
            audioPlayer.play()
        }

        override fun onSpeedChanged(speed: Float) {
            audioPlayer.setSpeed(speed)
        }
    }

    override fun onPositionChanged(position: Long) {
        // Remaining time is recomputed from the player's duration on each tick. The seek bar works
        // in milliseconds truncated to Int, matching the max set in onDurationChanged.
        binding.audioControl.remainingMillis = audioPlayer.duration - position
        binding.seekBar.progress = position.toInt()
    }

    override fun onDurationChanged(duration: Long) {
        binding.seekBar.max = duration.toInt()
    }

    override fun onPlaybackStarted() {
        binding.audioControl.state = PlaybackState.PLAYING
        // The screen is kept on only while audio is playing.
        binding.root.keepScreenOn = true
    }

    override fun onPlaybackStopped(completed: Boolean) {
        binding.audioControl.state = PlaybackState.PAUSED
        binding.root.keepScreenOn = false
    }

    override fun onSpeedChanged(speed: Float) = Unit

    override fun onStatePrepared(clip: TimeClip?) = Unit

    override fun onStateChanged(clip: TimeClip?) {
        // The player reports null when the position lies in no clip.
        if (clip == null) return
        // Highlighting starts at the root holder with the clip's start time. The scroll dispatch
        // is posted, so it runs after this callback returns.
        rootBlockView!!.onTimeChanged(clip.start)
        binding.scrollView.post(DispatchRunnable2(this, 6))
    }

    var rootBlockView: BlockViewHolder<*>? = null

    /**
     * Depth-first walk that appends one clip per leaf in reading order. Nested blocks are
     * flattened, so clip order matches the leaf order that buildBlockTree visits later.
     */
    fun addClipsRecursive(block: Block) {
        for (item in block.getItems()) {
            when (item) {
                is Block -> addClipsRecursive(item)
                is Leaf -> {
                    val clip = TimeClip(item.getVoiceOffsetAsInt(), item.getVoiceOffset(), item.getOffsetEnd())
                    timeClips.add(clip)
                }
            }
        }
    }

    /**
     * Mirrors the grammar tree as view holders. Each block gets a holder chosen by its subtype and
     * is attached under the holder on top of blockStack. It is pushed while its children are built
     * and popped afterwards. The first block becomes rootBlockView and is bound to the container
     * view. Leaves become TextItemView children of the current block, and a leaf outside any block
     * throws IllegalStateException.
     */
    fun buildBlockTree(
        activity: LessonActivity,
        item: BlockItem
    ) {
        when (item) {
            is Block -> {
                val myView: BlockViewHolder<*> = when (item) {
                    is Block.TableBlock -> GroupItemView(activity, item)

                    is Block.QuoteBlock -> LessonBlockNode(activity, item)

                    is Block.TextBlock -> TextBlockView(activity, item)

                    is Block.ListBlock -> ListBlockView(activity, item)

                    is Block.SpacerBlock -> LessonItemHolder(activity, item)
                }

                if (!blockStack.isEmpty()) {
                    myView.parent = blockStack.peek()
                    blockStack.peek().children.add(myView)
                } else {
                    rootBlockView = myView
                    myView.view = binding.container
                }

                blockStack.push(myView)
                for (childItem in item.getItems())
                    buildBlockTree(activity, childItem)
                blockStack.pop()
            }

            is Leaf -> {
                if (blockStack.isEmpty())
                    throw IllegalStateException("Items should be in Blocks")

                val startTime = item.getVoiceOffset()
                var endTime = item.getOffsetEnd()
                // Without an own end, the item lasts until the following clip starts
                if (endTime < 0) {
                    // The successor is found by matching the clip index. The loop stops one short
                    // of the end so that i + 1 stays in range, which leaves the last clip, or an
                    // unmatched index, with its negative end. Example: for clips with indices 3
                    // and 4 starting at 0 and 2500, a leaf with index 3 and end -1 gets the end
                    // 2500.
                    val clipId = item.getVoiceOffsetAsInt()
                    var nextClip: TimeClip? = null
                    for (i in 0 until timeClips.size - 1) {
                        if (timeClips[i].index == clipId) {
                            nextClip = timeClips[i + 1]
                            break
                        }
                    }
                    if (nextClip != null) {
                        endTime = nextClip.start
                    }
                }

                val textItemView = TextItemView(item)
                textItemView.parent = blockStack.peek()
                blockStack.peek().children.add(textItemView)
                // The leaf holder receives its own resolved time range.
                textItemView.onRangeChanged(textItemView, startTime, endTime)
            }
        }
    }

    override fun onItemLoaded(item: ContentItem) {
        item as Grammar

        itemTimes = item.segment.segments

        // Clips must be collected before the tree is built, because leaves without an end look up
        // the next clip in timeClips.
        addClipsRecursive(item.getBlock())

        buildBlockTree(requireLessonActivity(), item.getBlock())

        // The audio URI comes from the resources of the lesson in the current item state. The base
        // class sets that state before it calls onItemLoaded, and a missing URI throws here.
        val url = LessonResources.forLesson(currentItemState!!.item.lessonId).uriFor(item.voiceFile.id)!!
        audioPlayer.load(url, null, timeClips, false)
        audioPlayer.setListener(this)
        audioPlayer.play()
        // Remaining time starts at the full duration the player reports right after load.
        binding.audioControl.remainingMillis = audioPlayer.duration
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen reports the item result with true and 100 through the base class.
        loadItemAndPractice()
    }
}
