package functions;

import java.util.function.Predicate;

/**
 * Keeps at most count items of a stream: the first count pass, the rest are dropped.
 */
public class CountFilter implements Predicate<String> {

    private final int count;
    private int seen;

    public CountFilter(int count) {
        this.count = count;
    }

    @Override
    public boolean test(String item) {
        return seen++ < count;
    }
}
