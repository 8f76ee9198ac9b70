package app.bottomsheet2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.annimon.stream.Stream;

/**
 * Keeps track of counts per id. When an update is requested, the maximum count is calculated
 * from the collected counts.
 */
public class BadgeCounter {

    /**
     * Process-wide singleton, created lazily under the class lock.
     */
    private static BadgeCounter instance;

    public static synchronized BadgeCounter getInstance() {
        if (instance == null) {
            instance = new BadgeCounter();
        }
        return instance;
    }

    private final ConcurrentHashMap<String, Integer> counts;
    private int total = 0;

    private BadgeCounter() {
        counts = new ConcurrentHashMap<>();
    }

    /**
     * Reports the largest single count, not the sum. For example, counts 2 and 5 give 5; no
     * entries give 0.
     */
    private int computeTotal() {
        total = Stream.of(counts)
                .map(Map.Entry::getValue)
                .withoutNulls()
                .max(Integer::compare)
                .orElse(0);

        return total;
    }

    /**
     * @param id    number identifier
     * @param count number of badges - to remove the id from the counted ides, set count to 0
     * @return the new total count
     */
    public int setCount(String id, int count) {
        // Zero or negative removes the id, so stored counts are always positive.
        if (count > 0) {
            counts.put(id, count);
        } else {
            counts.remove(id);
        }
        return computeTotal();
    }

}
