/*
 * Holds independent top-level helpers: picking an enum value from a supported set, Trace sections
 * gated on SDK level, ASCII case changes, filtering navigation arguments, searching a segment
 * directory, comparing types structurally and mapping a stats record to the activity model.
 * isSameTypeDeep and isSameClassifier call each other, so type arguments nested to any depth are
 * compared. beginTraceSection and endTraceSection are meant to be called in pairs on the same
 * thread, as android.os.Trace requires.
 */
package app.util2

import android.os.Trace
import activity.DailyActivity
import app.kotlin.typecheck.TypeSystemContext
import app.reflect.caller.MemberCaller
import bytes.SegmentedBytes
import navigation.ArgumentSpec
import stats.DailyActivity as StatsDailyActivity
import typemodel.KotlinTypeMarker
import typemodel.SimpleTypeMarker

/**
 * The group is preferredCategory if it is supported, otherwise fallbackCategory if that is
 * supported, otherwise null.
 */
fun pickEnumValue(supportedValues: Set<Enum<*>>, preferredCategory: Enum<*>, fallbackCategory: Enum<*>, preferredSnapshot: Enum<*>?, atLeastOne: Boolean): Any? {
    val preferredGroup: Enum<*>? = when {
        supportedValues.contains(preferredCategory) -> preferredCategory
        supportedValues.contains(fallbackCategory) -> fallbackCategory
        else -> null
    }

    // With atLeastOne set, a non-null snapshot wins over the group, except in one case. If the
    // group is preferredCategory and the snapshot equals fallbackCategory, the result is null.
    return if (atLeastOne) {
        val defaultValue: Enum<*>? = when {
            // Example: supported {A, B}, preferred A, fallback B, snapshot B gives group A, so
            // this branch returns null. With snapshot null, the result is the group, A.
            preferredGroup == preferredCategory && preferredSnapshot == fallbackCategory -> null
            preferredSnapshot == null -> preferredGroup
            else -> preferredSnapshot
        }
        defaultValue
    } else {
        // Set.plus copies supportedValues first and appends the snapshot, so the result is the
        // first supported value in iteration order. It is the snapshot only when supportedValues
        // is empty, and null when both are missing.
        val supportedSet =
            if (preferredSnapshot != null) supportedValues.plus(preferredSnapshot) else supportedValues
        supportedSet.firstOrNull()
    }
}

/**
 * Does nothing while Answer.sdkInt is below 18, because android.os.Trace does not exist before API
 * 18.
 */
fun endTraceSection() {
    if (Answer.sdkInt >= 18) {
        Trace.endSection()
    }
}

fun MemberCaller.sizeOf(): Int {
    return parameterTypes.size
}

/**
 * Only ASCII A-Z counts as upper case. An index outside str throws
 * StringIndexOutOfBoundsException.
 */
fun isUpperCaseAt(index: Int, str: String): Boolean {

    return str[index] in 'A'..'Z'
}

/**
 * Keeps the map's insertion order. Entries whose spec is null are dropped before the predicate
 * ever sees their keys.
 */
fun filterKeys(
    arrayMap: LinkedHashMap<String, ArgumentSpec?>,
    predicate: (String) -> Boolean
): ArrayList<String> {
    // keep entries that are neither nullable nor have a default value
    val filtered = LinkedHashMap<String, ArgumentSpec?>()
    for ((k, v) in arrayMap) {
        if (v != null && (!v.isNullable) && (!v.hasDefaultValue)) {
            filtered[k] = v
        }
    }

    val destination = ArrayList<String>()
    for (element in filtered.keys) {
        if (predicate(element)) destination.add(element)
    }
    return destination
}

// Index of the segment that holds the given offset.
fun SegmentedBytes.binarySearchLine(offset: Int): Int {
    // Searches the first segments.size directory entries for offset + 1. Example: with a directory
    // starting [10, 25, 40], offset 9 matches slot 0, and offsets 10 and 24 both give 1.
    val index = offset + 1
    val directory = directory
    var low = 0
    var high = segments.size - 1
    while (low <= high) {
        val mid = (low + high) ushr 1
        val midVal = directory[mid]
        if (midVal < index) {
            low = mid + 1
        } else if (midVal > index) {
            high = mid - 1
        } else {
            return mid
        }
    }
    // With no exact match, low is the first slot whose entry exceeds offset + 1. Because low is
    // never negative, ret is negative and inverting it gives back low.
    val ret = -low - 1
    return if (ret < 0) {
        ret.inv()
    } else {
        ret
    }
}

/**
 * Runs the cheap checks first: argument count, nullability mark, dynamic flag and constructor.
 * Only after those does it compare the arguments pair by pair.
 */
fun isSameTypeDeep(context: TypeSystemContext, first: SimpleTypeMarker, second: SimpleTypeMarker): Boolean {
    var i = 0
    if (context.argumentsCount(first) != context.argumentsCount(second)) {
        return false
    }

    if (context.isMarkedNullable(first) != context.isMarkedNullable(second)) {
        return false
    }

    if (context.isDynamic(first) != context.isDynamic(second)) {
        return false
    }

    if (!context.areEqualTypeConstructors(context.typeConstructor(first), context.typeConstructor(second))) {
        return false
    }

    // Identical argument lists end the check early without comparing each pair.
    if (context.identicalArguments(first, second)) {
        return true
    }

    val typeArgumentsCount = context.argumentsCount(first)
    while (i < typeArgumentsCount) {
        val argA = context.getArgument(first, i)
        val argB = context.getArgument(second, i)

        val aStarProjection = context.isStarProjection(argA)
        val bStarProjection = context.isStarProjection(argB)

        if (aStarProjection != bStarProjection) {
            return false
        }

        // Star projections carry no variance or type, so only non-star pairs are checked further.
        if (!aStarProjection) {
            if (context.getVariance(argA) != context.getVariance(argB)) {
                return false
            }

            // Relies on getType being non-null for any non-star argument. A null here throws
            // NullPointerException.
            val typeA = context.getType(argA)!!
            val typeB = context.getType(argB)!!

            if (!isSameClassifier(context, typeA, typeB)) {
                return false
            }
        }
        i++
    }

    return true
}

/**
 * Two simple types go to isSameTypeDeep. Two flexible types match only when both their lower and
 * upper bounds match. A simple type paired with a flexible one, or any other mix, returns false.
 */
fun isSameClassifier(
    context: TypeSystemContext,
    first: KotlinTypeMarker,
    second: KotlinTypeMarker
): Boolean {
    if (first === second) return true

    val firstSimple = context.asSimpleType(first)
    val secondSimple = context.asSimpleType(second)

    if (firstSimple != null && secondSimple != null) {
        return isSameTypeDeep(context, firstSimple, secondSimple)
    }

    val firstFlexible = context.asFlexibleType(first)
    val secondFlexible = context.asFlexibleType(second)

    if (firstFlexible != null && secondFlexible != null) {
        return isSameTypeDeep(context, context.lowerBound(firstFlexible), context.lowerBound(secondFlexible)) &&
                isSameTypeDeep(context, context.upperBound(firstFlexible), context.upperBound(secondFlexible))
    }

    return false
}
/**
 * Only an ASCII a-z first character is upper-cased, so "kotlin" becomes "Kotlin". An empty string,
 * "élan" or "Kotlin" is returned as the same instance.
 */
fun String.capitalize(): String {
    if (isEmpty()) return this
    val first = this[0]
    if (first !in 'a'..'z') return this
    return buildString(length) {
        append(first.uppercaseChar())
        append(this@capitalize, 1, this@capitalize.length)
    }
}

/**
 * Uses the same SDK-level gate as endTraceSection, so on older devices both calls are no-ops and
 * stay balanced.
 */
fun beginTraceSection(sectionName: String?) {
    if (Answer.sdkInt >= 18) {
        Trace.beginSection(sectionName)
    }
}

/**
 * Field names differ between the two types: wordReviewTimeSpent becomes practiceTimeSpent,
 * practiceCount becomes practicesCompleted and wordReviewCount becomes wordsGuessed.
 */
fun StatsDailyActivity.toStatsSnapshot() = DailyActivity(
    day = day,
    studyTimeSpent = studyTimeSpent,
    glossaryTimeSpent = glossaryTimeSpent,
    practiceTimeSpent = wordReviewTimeSpent,
    bookReadingTime = bookReadingTimeSpent,
    bookPlayingTime = bookPlayingTimeSpent,
    practicesCompleted = practiceCount,
    wordsGuessed = wordReviewCount
)

/**
 * Returns a copy of the receiver with only the ASCII letters A-Z turned to lower case.
 */
fun String.toLowerCaseAscii(): String {
    val builder = StringBuilder(length)
    for (index in indices) {
        val ch = this[index]
        // Every input char gives one output char, so the length never changes, and 'Ä' stays 'Ä'.
        val lowerCh = if (ch in 'A'..'Z') ch.lowercaseChar() else ch
        builder.append(lowerCh)
    }
    return builder.toString()
}
