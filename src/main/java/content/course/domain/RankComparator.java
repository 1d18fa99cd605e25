/*
 * Compares two string keys by the integer each one maps to in the map given at construction, using
 * Integer.MAX_VALUE for keys that have no entry.
 */
package content.course.domain;

import java.util.Comparator;
import java.util.Map;

public final class RankComparator<T> implements Comparator {
    public final Map ranks;

    public RankComparator(Map map) {
        this.ranks = map;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        String key = (String) obj;
        Map map = this.ranks;
        // Keys without a rank sort last.
        Integer num = (Integer) map.get(key);
        // With ranks {a=2}, key "a" yields 2 and key "b" yields Integer.MAX_VALUE. A key mapped to
        // null also yields Integer.MAX_VALUE, so two such keys get the same value.
        Integer num2 = num != null ? num.intValue() : Integer.MAX_VALUE;
        Integer num3 = (Integer) map.get((String) obj2);
        return zc.a_2.a(num2, num3 != null ? num3.intValue() : Integer.MAX_VALUE);
    }
}
