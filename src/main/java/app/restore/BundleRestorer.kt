/*
 * Rebuilds stored objects from Android Bundles, where the constructor's kind value picks which
 * object type fromBundle decodes, and the class also acts as a component factory, a string mapper
 * and a listener event. Kind 0 decodes a PhraseExercise and kind 1 decodes a Caption. Every other
 * kind, including the 3 and 4 fixed by the secondary constructors, decodes a ProjectState. Nested
 * objects are handed to the matching CREATOR, and a missing nested bundle falls back to that
 * type's default or empty constant, so partial bundles still decode. create keeps one shared
 * VersionRegistry for all calls.
 */
package app.restore

import app.analytics.PlaybackListener
import app.callbacks.PositionInfo
import app.callbacks.ProjectState
import app.common.Mapper
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.platforminfo.LibraryVersion
import app.platform.VersionPublisher
import app.platform.VersionRegistry
import app.reflect.PropertyReference
import app.text.Caption
import app.text.CaptionGroup
import androidx.media3.common.util.ListenerSet

import android.graphics.Bitmap
import android.os.Bundle
import android.text.Layout

import java.util.HashSet

/**
 * The kind is fixed at construction and read on every fromBundle call, so one instance always
 * decodes the same type.
 */
class BundleRestorer(val kind: Int) :
    ItemDaoContract.Creator,
    ListenerSet.Event,
    Mapper,
    ComponentFactory {

    /**
     * Ignores all three arguments and fixes kind at 3, so fromBundle on such an instance takes the
     * ProjectState branch.
     */
    constructor(index: Int, eventInfo: PlaybackListener.EventInfo?, flag: Boolean) : this(3)

    /**
     * Ignores its argument and fixes kind at 4, which also reaches the ProjectState branch of
     * fromBundle.
     */
    constructor(eventInfo: PlaybackListener.EventInfo?) : this(4)

    /**
     * Dispatches on kind: 0 and 1 have their own branches, and every other value falls through to
     * ProjectState.
     */
    override fun fromBundle(bundle: Bundle): ItemDaoContract {
        return when (kind) {
            0 -> {
                // Bundle.getString with a default returns that default when the key is missing or
                // maps to null, so the !! does not throw here.
                val prompt = bundle.getString(PhraseExercise.KEY_PROMPT, "")!!
                val backing =
                    bundle.getBundle(PhraseExercise.KEY_BACKING)?.let {
                        PhraseExercise.Backing.CREATOR.fromBundle(it) as PhraseExercise.Backing
                    } ?: PhraseExercise.Backing.DEFAULT
                val melody =
                    bundle.getBundle(PhraseExercise.KEY_MELODY)?.let {
                        PackageKeys.CREATOR.fromBundle(it) as PackageKeys
                    } ?: PackageKeys.EMPTY
                val harmony =
                    bundle.getBundle(PhraseExercise.KEY_HARMONY)?.let {
                        // HarmonyBase.CREATOR is used but its result is cast to Harmony, so any
                        // other subtype it returns fails with ClassCastException.
                        PhraseExercise.HarmonyBase.CREATOR.fromBundle(it) as PhraseExercise.Harmony
                    } ?: PhraseExercise.Harmony.DEFAULT
                val rhythm =
                    bundle.getBundle(PhraseExercise.KEY_RHYTHM)?.let {
                        PhraseExercise.Rhythm.CREATOR.fromBundle(it) as PhraseExercise.Rhythm
                    } ?: PhraseExercise.Rhythm.DEFAULT
                // Phrase is the one nested field with no fallback, so it stays null when its key
                // is absent.
                val phrase =
                    bundle.getBundle(PhraseExercise.KEY_PHRASE)?.let {
                        PhraseExercise.Phrase.CREATOR.fromBundle(it) as PhraseExercise.Phrase
                    }
                // The constructor takes the values in a different order from the reads above, so
                // match each argument by position when adding or reordering fields.
                PhraseExercise(prompt, harmony, phrase, backing, melody, rhythm)
            }
            1 -> {
                // Only keys present in the bundle are copied onto the builder, and everything else
                // keeps the builder's own defaults.
                val builder = Caption.Builder()
                bundle.getCharSequence(Caption.KEY_TEXT)?.let { builder.text = it }
                bundle.getSerializable(Caption.KEY_TEXT_ALIGNMENT)?.let {
                    builder.textAlignment = it as Layout.Alignment
                }
                bundle.getSerializable(Caption.KEY_MULTI_ROW_ALIGNMENT)?.let {
                    builder.multiRowAlignment = it as Layout.Alignment
                }
                bundle.getParcelable<Bitmap>(Caption.KEY_BITMAP)?.let { builder.bitmap = it }
                // Line and anchor are applied only as a pair: if either key is missing, neither
                // value is set.
                if (bundle.containsKey(Caption.KEY_LINE) && bundle.containsKey(Caption.KEY_LINE_ANCHOR)) {
                    val line = bundle.getFloat(Caption.KEY_LINE)
                    val lineAnchor = bundle.getInt(Caption.KEY_LINE_ANCHOR)
                    builder.line = line
                    builder.lineAnchor = lineAnchor
                }
                if (bundle.containsKey(Caption.KEY_LINE_TYPE)) {
                    builder.lineType = bundle.getInt(Caption.KEY_LINE_TYPE)
                }
                if (bundle.containsKey(Caption.KEY_POSITION)) {
                    builder.position = bundle.getFloat(Caption.KEY_POSITION)
                }
                if (bundle.containsKey(Caption.KEY_POSITION_ANCHOR)) {
                    builder.positionAnchor = bundle.getInt(Caption.KEY_POSITION_ANCHOR)
                }
                // Text size and its type are likewise applied only when both keys are present.
                if (bundle.containsKey(Caption.KEY_TEXT_SIZE) &&
                    bundle.containsKey(
                        Caption.KEY_TEXT_SIZE_TYPE,
                    )
                ) {
                    val textSize = bundle.getFloat(Caption.KEY_TEXT_SIZE)
                    val textSizeType = bundle.getInt(Caption.KEY_TEXT_SIZE_TYPE)
                    builder.textSize = textSize
                    builder.textSizeType = textSizeType
                }
                if (bundle.containsKey(Caption.KEY_SIZE)) {
                    builder.size = bundle.getFloat(Caption.KEY_SIZE)
                }
                if (bundle.containsKey(Caption.KEY_BITMAP_HEIGHT)) {
                    builder.bitmapHeight = bundle.getFloat(Caption.KEY_BITMAP_HEIGHT)
                }
                if (bundle.containsKey(Caption.KEY_WINDOW_COLOR)) {
                    builder.windowColor = bundle.getInt(Caption.KEY_WINDOW_COLOR)
                    // A stored color marks the flag as set, but the check just below clears it
                    // again unless KEY_WINDOW_COLOR_SET is stored as true. For example, a bundle
                    // with a color and no flag key ends with windowColorSet false. Keep these two
                    // steps in this order.
                    builder.windowColorSet = true
                }
                if (!bundle.getBoolean(
                        Caption.KEY_WINDOW_COLOR_SET,
                        false,
                    )
                ) {
                    builder.windowColorSet = false
                }
                if (bundle.containsKey(Caption.KEY_VERTICAL_TYPE)) {
                    builder.verticalType = bundle.getInt(Caption.KEY_VERTICAL_TYPE)
                }
                if (bundle.containsKey(Caption.KEY_SHEAR_DEGREES)) {
                    builder.shearDegrees = bundle.getFloat(Caption.KEY_SHEAR_DEGREES)
                }
                builder.build()
            }
            else -> {
                // Stays null when the project bundle is missing, unlike the other nested fields,
                // which fall back to defaults.
                val projectId =
                    bundle.getBundle(ProjectState.PROJECT)?.let {
                        ProjectInfo(it)
                    }
                val unassignedResourcesIndex =
                    bundle.getInt(ProjectState.UNASSIGNED_RESOURCES_INDEX, 0)
                val defaultLanguages =
                    bundle.getBundle(ProjectState.DEFAULT_LANGUAGES)?.let {
                        PositionInfo.CREATOR.fromBundle(
                            it,
                        ) as PositionInfo
                    } ?: PositionInfo.DEFAULT
                val initialProjectLanguages =
                    bundle.getBundle(ProjectState.INITIAL_PROJECT_LANGUAGES)?.let {
                        Playback.Position.CREATOR.fromBundle(
                            it,
                        ) as Playback.Position
                    } ?: PositionInfo.DEFAULT_POSITION
                // Initial and fixed languages share both the decoder and the fallback constant, so
                // an absent key gives the same value for each.
                val fixedProjectLanguages =
                    bundle.getBundle(ProjectState.FIXED_PROJECT_LANGUAGES)?.let {
                        Playback.Position.CREATOR.fromBundle(
                            it,
                        ) as Playback.Position
                    } ?: PositionInfo.DEFAULT_POSITION
                val currentsLockCount = bundle.getInt(ProjectState.CURRENTS_LOCK_COUNT, 0)
                val unshownFeatures =
                    bundle.getBundle(ProjectState.UNSHOWN_FEATURES)?.let {
                        SpeedSettings.CREATOR.fromBundle(
                            it,
                        ) as SpeedSettings
                    } ?: SpeedSettings.DEFAULT
                val projectVersion = bundle.getInt(ProjectState.PROJECT_VERSION, 0)
                val isMetronomeEnabled = bundle.getBoolean(ProjectState.IS_METRONOME_ENABLED, false)
                val projectFeatureFlagValues =
                    bundle.getBundle(ProjectState.PROJECT_FEATURE_FLAG_VALUES)?.let {
                        Timeline.CREATOR.fromBundle(
                            it,
                        ) as Timeline
                    } ?: Timeline.EMPTY
                val recordCount = bundle.getInt(ProjectState.RECORD_COUNT, 0)
                val masterTrackVolume =
                    bundle.getBundle(ProjectState.MASTER_TRACK_VOLUME)?.let {
                        TrackSet.CREATOR.fromBundle(
                            it,
                        ) as TrackSet
                    } ?: TrackSet.EMPTY
                val initialProjectKey =
                    bundle.getBundle(ProjectState.INITIAL_PROJECT_KEY)?.let {
                        PackageKeys.CREATOR.fromBundle(it) as PackageKeys
                    } ?: PackageKeys.EMPTY
                // Unlike the other numeric fields, tempo falls back to 1.0f, and the currents and
                // locked-records volumes below fall back to 1, while the metronome volume falls
                // back to 0.
                val initialProjectTempo = bundle.getFloat(ProjectState.INITIAL_PROJECT_TEMPO, 1.0f)
                val initialProjectTimeSignature =
                    bundle.getBundle(ProjectState.INITIAL_PROJECT_TIME_SIGNATURE)?.let {
                        AudioConfig.CREATOR.fromBundle(it) as AudioConfig
                    } ?: AudioConfig.DEFAULT
                val initialProjectEventFormat =
                    bundle.getBundle(ProjectState.INITIAL_PROJECT_EVENT_FORMAT)?.let {
                        CaptionGroup.CREATOR.fromBundle(it) as CaptionGroup
                    } ?: CaptionGroup.EMPTY
                val initialProjectKeyScheme =
                    bundle.getBundle(ProjectState.INITIAL_PROJECT_KEY_SCHEME)?.let {
                        DeviceInfo.CREATOR.fromBundle(it) as DeviceInfo
                    } ?: DeviceInfo.DEFAULT
                val initialProjectKeyOffset =
                    bundle.getInt(
                        ProjectState.INITIAL_PROJECT_KEY_OFFSET,
                        0,
                    )
                val isInSharedRemoteProject =
                    bundle.getBoolean(
                        ProjectState.IS_IN_SHARED_REMOTE_PROJECT,
                        false,
                    )
                val hasUserHidden =
                    bundle.getBoolean(
                        ProjectState.HAS_USER_HIDDEN,
                        false,
                    )
                val currentsVolume =
                    bundle.getInt(
                        ProjectState.CURRENTS_VOLUME,
                        1,
                    )
                val metronomeVolume =
                    bundle.getInt(
                        ProjectState.METRONOME_VOLUME,
                        0,
                    )
                val lockedRecordsVolume =
                    bundle.getInt(
                        ProjectState.LOCKED_RECORDS_VOLUME,
                        1,
                    )
                val isCountoffRecordEnabled =
                    bundle.getBoolean(
                        ProjectState.COUNTOFF_RECORD_ENABLED,
                        false,
                    )
                val isMetronomeSuperackable =
                    bundle.getBoolean(
                        ProjectState.METRONOME_SUPERACKABLE,
                        false,
                    )
                val permanentLoop =
                    bundle.getBundle(ProjectState.PERMANENT_LOOP)?.let {
                        PackageKeys.CREATOR.fromBundle(it) as PackageKeys
                    } ?: PackageKeys.EMPTY
                val lastActiveTimeUs =
                    bundle.getLong(
                        ProjectState.LAST_ACTIVE_TIME_US,
                        0L,
                    )
                val lastAutosaveTimeUs =
                    bundle.getLong(
                        ProjectState.LAST_AUTOSAVE_TIME_US,
                        0L,
                    )
                val lastBackupTimeUs =
                    bundle.getLong(
                        ProjectState.LAST_BACKUP_TIME_US,
                        0L,
                    )
                val cameraTrackTransformations =
                    bundle.getBundle(ProjectState.CAMERA_TRACK_TRANSFORMATIONS)?.let {
                        VideoSize.CREATOR.fromBundle(
                            it,
                        ) as VideoSize
                    } ?: VideoSize.DEFAULT
                val playheadCamera =
                    bundle.getBundle(ProjectState.PLAYHEAD_CAMERA)?.let {
                        // This field is built by passing the bundle to SelectionParams.Builder
                        // instead of going through a CREATOR.
                        SelectionParams(SelectionParams.Builder(it))
                    } ?: SelectionParams.DEFAULT
                // Arguments are positional, and masterTrackVolume is passed before
                // projectFeatureFlagValues even though it is read after it. Any new field must go
                // in the slot ProjectState expects.
                ProjectState(
                    projectId,
                    unassignedResourcesIndex,
                    defaultLanguages,
                    initialProjectLanguages,
                    fixedProjectLanguages,
                    currentsLockCount,
                    unshownFeatures,
                    projectVersion,
                    isMetronomeEnabled,
                    masterTrackVolume,
                    projectFeatureFlagValues,
                    recordCount,
                    initialProjectKey,
                    initialProjectTempo,
                    initialProjectTimeSignature,
                    initialProjectEventFormat,
                    initialProjectKeyScheme,
                    initialProjectKeyOffset,
                    isInSharedRemoteProject,
                    hasUserHidden,
                    currentsVolume,
                    metronomeVolume,
                    lockedRecordsVolume,
                    isCountoffRecordEnabled,
                    isMetronomeSuperackable,
                    permanentLoop,
                    lastActiveTimeUs,
                    lastAutosaveTimeUs,
                    lastBackupTimeUs,
                    cameraTrackTransformations,
                    playheadCamera,
                )
            }
        }
    }

    /**
     * Gathers every LibraryVersion the container provides and pairs the list with the shared
     * registry, so all publishers created here see the same registry.
     */
    override fun create(container: ComponentContainer): Any {
        val versions = container.getAll(LibraryVersion::class.java)
        // Lazily creates the shared registry with double-checked locking.
        var registry = VersionRegistry.instance
        if (registry == null) {
            synchronized(VersionRegistry::class.java) {
                // The instance is read again inside the lock because another thread may have
                // created it between the first check and acquiring the lock. Without this second
                // read, two registries could be created.
                registry = VersionRegistry.instance
                if (registry == null) {
                    registry = VersionRegistry()
                    VersionRegistry.instance = registry
                }
            }
        }
        return VersionPublisher(versions, registry)
    }

    /**
     * A null argument becomes the text "null" and an Int such as 5 becomes "5". Any other type
     * throws ClassCastException.
     */
    override fun apply(o: Any?): Any {
        return (o as Int?).toString()
    }

    /**
     * The cast throws for null or for anything that is not a PlaybackListener.
     */
    override fun invoke(o: Any?) {
        // No callback is delivered for these events.
        o as PlaybackListener
    }

    companion object {
        @JvmStatic
        fun createProperty(
            owner: Class<*>,
            name: String,
            signature: String,
            flags: Int,
            factory: kotlin.jvm.internal.D_2,
        ): PropertyReference {
            // Builds an o_2 from the four arguments and returns whatever factory.d gives back.
            return factory.d(kotlin.jvm.internal.o_2(owner, name, signature, flags))
        }

        @JvmStatic
        fun joinWith(c: Char, s1: String, s2: String): String {
            // The character is appended after both strings rather than placed between them:
            // joinWith('x', "a", "b") gives "abx".
            return StringBuilder(s1).append(s2).append(c).toString()
        }

        @JvmStatic
        fun addAllStrings(elements: HashSet<String>, s1: String, s2: String, s3: String, s4: String) {
            // Because the target is a set, duplicate arguments collapse, so the set grows by
            // anywhere from zero to four entries.
            elements.add(s1)
            elements.add(s2)
            elements.add(s3)
            elements.add(s4)
        }
    }
}
