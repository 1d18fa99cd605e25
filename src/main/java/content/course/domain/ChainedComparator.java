/*
 * Orders lesson candidates by the distance comparator first and, only when that gives 0, by each
 * candidate's rank, so two candidates at the same weighted distance are separated by rank.
 */
package content.course.domain;

import java.util.Comparator;

public final class ChainedComparator<T> implements Comparator {
    public final DistanceComparator distanceComparator;

    public ChainedComparator(DistanceComparator distanceComparator) {
        this.distanceComparator = distanceComparator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int compare = this.distanceComparator.compare(obj, obj2);
        if (compare != 0) {
            return compare;
        }
        // Both arguments are cast to LessonCandidate, so any other type throws ClassCastException
        // here.
        return zc.a_2.a(Integer.valueOf(((NearbyLessonSelectionPolicy.LessonCandidate) obj).rank), Integer.valueOf(((NearbyLessonSelectionPolicy.LessonCandidate) obj2).rank));
    }
}
