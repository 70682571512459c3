package com.alipay.mobile.common.logging.util.crash;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Regex-free parse for tombstone lines such as:
 * {@code signal 11 (SIGSEGV), code 1 (SEGV_MAPERR), fault addr 0x0000}
 * or the same fields after a date stamp ({@code MM-DD HH:MM:SS.mmm ...}).
 * Does not parse {@code pid:} thread lines or register dump.
 */
@MpaasClassInfo(BundleName = "android-phone-mobilesdk-logging", ExportJarName = "unknown", Level = "lib", Product = ":android-phone-mobilesdk-logging")
public class CrashSignalParser {

    private CrashSignalParser() {
    }

    /**
     * Parsed fields from one signal line. Missing numeric fields are {@code -1}.
     */
    @MpaasClassInfo(BundleName = "android-phone-mobilesdk-logging", ExportJarName = "unknown", Level = "lib", Product = ":android-phone-mobilesdk-logging")
    public static class Result {
        /** -1 if no {@code signal N} */
        public int signal = -1;
        /** Text after the number, e.g. "(SIGSEGV)", or null */
        public String signalDesc;
        /** -1 if no {@code code N} */
        public int code = -1;
        /** Text after the number, e.g. "(SEGV_MAPERR)", or null */
        public String codeDesc;
        /** The rest after {@code fault addr }, e.g. "0x0000", or null */
        public String faultAddr;
    }

    private static int findFirstNonBlankIndex(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != ' ' && c != '\t') {
                return i;
            }
        }
        return -1;
    }

    /**
     * bestKey wins whenever it occurs anywhere, even if fallbackKey appears earlier in the line.
     */
    private static int indexOfEither(String s, String bestKey, String fallbackKey) {
        int i = s.indexOf(bestKey);
        if (i >= 0) {
            return i;
        }
        return s.indexOf(fallbackKey);
    }

    /**
     * @param s one line, optionally with leading spaces or tabs
     * @return whether the line starts with {@code signal } and contains both a code and a fault addr field
     */
    public static boolean isSignalLine(String s) {
        if (s == null) {
            return false;
        }
        int t = findFirstNonBlankIndex(s);
        // "signal " must be the first non-blank text. Only spaces and tabs are skipped.
        if (t < 0 || !s.startsWith("signal ", t)) {
            return false;
        }
        boolean hasCode = s.indexOf(", code ") >= 0 || s.indexOf("  code ") >= 0;
        boolean hasFault = s.indexOf(", fault addr ") >= 0 || s.indexOf("  fault addr ") >= 0;
        return hasCode && hasFault;
    }

    /**
     * Extracts signal N (desc), code N (desc) and fault addr. Returns partially filled if some
     * fields are missing.
     *
     * @param line a log line that may satisfy {@link #isSignalLine(String)}
     */
    public static Result parse(String line) {
        // On null or unmatched input, every field keeps its default of -1 or null.
        Result r = new Result();
        if (line == null) {
            return r;
        }
        final String p1 = "signal ";
        final String comma2 = ", code ";
        final String comma2b = "  code ";
        int i1 = line.indexOf(p1);
        int i2 = indexOfEither(line, comma2, comma2b);
        // The code field must come after "signal "; otherwise the signal fields stay unset.
        if (i1 >= 0 && i2 > i1) {
            int a = i1 + p1.length();
            // For example, "signal 11 (SIGSEGV), code 1 ..." yields "11 (SIGSEGV)", giving signal
            // 11 and signalDesc "(SIGSEGV)".
            String s12 = line.substring(a, i2);
            // Splitting is on single spaces. "signal  11" gives an empty first token and leaves
            // signal at -1, and a multi-word description keeps only its first word.
            String[] parts = s12.split(" ");
            if (parts.length >= 1) {
                try {
                    r.signal = Integer.parseInt(parts[0]);
                } catch (NumberFormatException ignored) {
                    // not a number
                }
            }
            if (parts.length >= 2) {
                r.signalDesc = parts[1];
            }
        }
        final String kCode = "code ";
        // This takes the first "code " anywhere in the line. Requiring the fault field after it
        // keeps the substring bounds valid.
        int i3 = line.indexOf(kCode);
        int i4 = indexOfEither(line, ", fault addr ", "  fault addr ");
        if (i3 >= 0 && i4 > i3) {
            int a = i3 + kCode.length();
            String s34 = line.substring(a, i4);
            String[] parts = s34.split(" ");
            if (parts.length >= 1) {
                try {
                    r.code = Integer.parseInt(parts[0]);
                } catch (NumberFormatException ignored) {
                    // not a number
                }
            }
            if (parts.length >= 2) {
                r.codeDesc = parts[1];
            }
        }
        final String kFault = "fault addr ";
        int i5 = line.indexOf(kFault);
        if (i5 >= 0) {
            // Everything up to the end of the line is kept, including any text after the address.
            r.faultAddr = line.substring(i5 + kFault.length());
        }
        return r;
    }
}
