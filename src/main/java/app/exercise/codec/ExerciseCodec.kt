/*
 * Turns a challenge JSON string into a PracticeUnit in two passes. The first pass decodes the text
 * with a tolerant Json setup and leaves asset and content references unresolved. The second pass
 * rebuilds each exercise with the TextFormatter, matching on its concrete type and copying it with
 * resolved tts, slowTts, image, choices or pairs. Resolved assets are cast to Audio or Image: an
 * optional field with `as?` becomes null on a type mismatch, while a required tts with `as` throws
 * ClassCastException. Exercise types with no branch are passed through unchanged.
 */
package app.exercise.codec

import app.challenge.Audio
import app.challenge.Image
import app.challenge.MatchPair
import app.challenge.Phonetic
import challenge.ListenMatch
import challenge.ListenSelect
import challenge.ListenSelectComplete
import challenge.ListenSelectComprehension
import challenge.ListenTapComplete
import challenge.ListenTapCompose
import challenge.ListenTypeComplete
import challenge.ListenTypeWord
import challenge.Match
import challenge.SelectComprehension
import challenge.SelectDefinition
import challenge.Speak
import challenge.TapComplete
import challenge.TapCompose
import challenge.Vocab
import kotlinx.serialization.json.Json

/**
 * Codec for decoding challenge files into PracticeUnit domain objects.
 */
object ExerciseCodec {

    /**
     * One shared configuration for every decode, so all challenge files are parsed under the same
     * tolerance rules.
     */
    private val json = Json {
        // A key in the file with no matching property is skipped instead of failing the whole
        // decode.
        ignoreUnknownKeys = true
        // Lenient mode lets the parser accept input that strict JSON would reject, such as
        // unquoted string values.
        isLenient = true
        // InputMode and Accent are Java enums the plugin serializes by constant name: their wire names ("free", "us") match case-blind.
        @OptIn(kotlinx.serialization.ExperimentalSerializationApi::class)
        decodeEnumsCaseInsensitive = true
    }

    /**
     * Decode a JSON string into a PracticeUnit and resolve the asset and content
     * references of its exercises with [resolver].
     *
     * @throws SerializationException if the JSON is malformed or missing required fields
     */
    fun decodeExercises(input: String, resolver: TextFormatter): PracticeUnit {
        // Decode with references still unresolved
        val raw = json.decodeFromString(PracticeUnit.serializer(), input)

        // Resolve asset and content references of every exercise
        val resolvedContents = raw.contents.map { exercise ->
            when (exercise) {
                is ListenSelect -> exercise.copy(
                    tts = exercise.tts?.resolveAsset(resolver) as? Audio,
                    slowTts = exercise.slowTts?.resolveAsset(resolver) as? Audio,
                    choices = exercise.choices.map { it.resolveContent(resolver) }
                )
                is ListenSelectComplete -> exercise.copy(
                    tts = exercise.tts?.resolveAsset(resolver) as? Audio,
                    slowTts = exercise.slowTts?.resolveAsset(resolver) as? Audio,
                    choices = exercise.choices.map { it.resolveContent(resolver) }
                )
                is SelectDefinition -> exercise.copy(
                    tts = exercise.tts?.resolveAsset(resolver) as? Audio
                )
                is SelectComprehension -> exercise.copy(
                    tts = exercise.tts?.resolveAsset(resolver) as? Audio
                )
                is ListenSelectComprehension -> exercise.copy(
                    tts = exercise.tts.resolveAsset(resolver) as Audio,
                    slowTts = exercise.slowTts?.resolveAsset(resolver) as? Audio
                )
                is TapComplete -> exercise.copy(
                    choices = exercise.choices.map { it.resolveContent(resolver) }
                )
                is ListenTapComplete -> exercise.copy(
                    tts = exercise.tts.resolveAsset(resolver) as Audio,
                    slowTts = exercise.slowTts?.resolveAsset(resolver) as? Audio,
                    choices = exercise.choices.map { it.resolveContent(resolver) }
                )
                is TapCompose -> exercise.copy(
                    choices = exercise.choices.map { it.resolveContent(resolver) }
                )
                is ListenTapCompose -> exercise.copy(
                    tts = exercise.tts.resolveAsset(resolver) as Audio,
                    slowTts = exercise.slowTts?.resolveAsset(resolver) as? Audio,
                    choices = exercise.choices.map { it.resolveContent(resolver) }
                )
                is ListenTypeComplete -> exercise.copy(
                    tts = exercise.tts.resolveAsset(resolver) as Audio,
                    slowTts = exercise.slowTts?.resolveAsset(resolver) as? Audio
                )
                is ListenTypeWord -> exercise.copy(
                    tts = exercise.tts?.resolveAsset(resolver) as? Audio,
                    slowTts = exercise.slowTts?.resolveAsset(resolver) as? Audio
                )
                is Match -> exercise.copy(
                    pairs = exercise.pairs.map {
                        // A fresh MatchPair is built from the two resolved sides, and map keeps
                        // the pairs in file order, so a three-pair Match still has three pairs in
                        // the same positions.
                        MatchPair(
                            from = it.from.resolveContent(resolver),
                            to = it.to.resolveContent(resolver)
                        )
                    }
                )
                is ListenMatch -> exercise.copy(
                    pairs = exercise.pairs.map {
                        // The listening variant gets the same per-pair resolution as Match, and
                        // this branch resolves no audio field.
                        MatchPair(
                            from = it.from.resolveContent(resolver),
                            to = it.to.resolveContent(resolver)
                        )
                    }
                )
                is Vocab -> exercise.copy(
                    image = exercise.image?.resolveAsset(resolver) as? Image,
                    phonetics = exercise.phonetics?.map {
                        // Each Phonetic is rebuilt with text and accent carried over and only its
                        // tts resolved. A null phonetics list stays null through `?.map`, and a
                        // tts that resolves to something other than Audio ends up null.
                        Phonetic(
                            text = it.text,
                            tts = it.tts?.resolveAsset(resolver) as? Audio,
                            accent = it.accent
                        )
                    },
                    example = exercise.example?.let {
                        // Only the example's tts is resolved, and its other fields are copied as
                        // decoded; a missing example stays null.
                        it.copy(
                            tts = it.tts?.resolveAsset(resolver) as? Audio
                        )
                    }
                )
                is Speak -> exercise.copy(
                    tts = exercise.tts?.resolveAsset(resolver) as? Audio
                )
                else -> exercise
            }
        }

        // The unit's other fields are kept from the first pass. Only contents is replaced, one
        // resolved exercise per decoded one in the same order, so indexes into the list still line
        // up.
        return raw.copy(contents = resolvedContents)
    }
}
