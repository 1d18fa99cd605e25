/*
 * Compares two lesson candidates by a weighted distance derived from each one's distance field,
 * which is the first key ChainedComparator checks before rank.
 */
package content.course.domain;

import java.util.Comparator;

public final class DistanceComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        // Negative distances count double, so lessons ahead come before lessons behind.
        Integer weighted = ((NearbyLessonSelectionPolicy.LessonCandidate) obj).distance;
        if (weighted < 0) {
            // For example, a distance of -3 becomes 6 and so is compared as larger than a distance
            // of 5, while 0 and positive distances pass through unchanged.
            weighted = weighted * -2;
        }
        Integer weighted2 = ((NearbyLessonSelectionPolicy.LessonCandidate) obj2).distance;
        if (weighted2 < 0) {
            weighted2 = weighted2 * -2;
        }
        return zc.a_2.a(weighted, weighted2);
    }
}
