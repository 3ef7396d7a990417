// Stand-in for the host's modelling core maths helpers.
package fr.cea.impact.core.utils.maths;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class MathUtil {

    /** The integers 0 to n-1. */
    public static List<Integer> count(int n) {
        return IntStream.range(0, n).boxed().collect(Collectors.toList());
    }
}
