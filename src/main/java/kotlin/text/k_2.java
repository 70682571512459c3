/*
 * Regex helpers in which public a through e each delegate to the private method f through j. f and
 * g wrap the matcher in a MatcherMatchResult when a find starting at index i, or a whole-input
 * match, succeeds, and return null otherwise. h and i turn a match's or a group's start and end
 * into a range through kotlin.ranges.m_2.g. j merges flag values with bitwise OR.
 */
package kotlin.text;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

public abstract class k_2 {
    public static final j_2 a(Matcher matcher, int i, CharSequence charSequence) {
        return f(matcher, i, charSequence);
    }

    public static final j_2 b(Matcher matcher, CharSequence charSequence) {
        return g(matcher, charSequence);
    }

    public static final kotlin.ranges.i_2 c(MatchResult matchResult) {
        return h(matchResult);
    }

    public static final kotlin.ranges.i_2 d(MatchResult matchResult, int i) {
        return i(matchResult, i);
    }

    public static final int e(Iterable iterable) {
        return j(iterable);
    }

    private static final j_2 f(Matcher matcher, int i, CharSequence charSequence) {
        // find(int) resets the matcher before searching and throws IndexOutOfBoundsException when
        // i lies outside the input.
        if (matcher.find(i)) {
            return new MatcherMatchResult(matcher, charSequence);
        }
        return null;
    }

    private static final j_2 g(Matcher matcher, CharSequence charSequence) {
        if (matcher.matches()) {
            return new MatcherMatchResult(matcher, charSequence);
        }
        return null;
    }

    private static final kotlin.ranges.i_2 h(MatchResult matchResult) {
        return kotlin.ranges.m_2.g(matchResult.start(), matchResult.end());
    }

    private static final kotlin.ranges.i_2 i(MatchResult matchResult, int i) {
        return kotlin.ranges.m_2.g(matchResult.start(i), matchResult.end(i));
    }

    // ORs together the values of all flags
    private static final int j(Iterable iterable) {
        int i = 0;
        // For elements whose getValue returns 2 and 8, the loop yields 10, and an empty iterable
        // yields 0. Each element must be an f, or the loop throws ClassCastException.
        for (f flag : (Iterable<f>) iterable) {
            i |= flag.getValue();
        }
        return i;
    }
}
