/*
 * Chooses the Random that createRandom returns: a ThreadLocalRandomSource when the SDK level is 34
 * or higher or unknown, otherwise the BasePlatform default. SdkVersion reads the level once, by
 * reflection, in its static initializer, so this class also loads where android.os.Build does not
 * exist.
 */
package app.random;

import app.platform.BasePlatform;
import app.random2.ThreadLocalRandomSource;
import kotlin.random.Random;

public class RandomProvider extends BasePlatform {
    private static final class SdkVersion {
        public static final RandomProvider.SdkVersion INSTANCE = new RandomProvider.SdkVersion();
        public static final Integer sdkInt;

        SdkVersion() {
        }

        static {
            Integer value;
            try {
                Object field = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (field instanceof Integer) {
                    value = (Integer) field;
                } else {
                    value = null;
                }
            } catch (Throwable th) {
                value = null;
            }
            // A missing class, a non-Integer value, zero or a negative value all become null,
            // which isSdkAtLeast treats as new enough.
            sdkInt = (value != null && value.intValue() > 0) ? value : null;
        }
    }

    private final boolean isSdkAtLeast(int i) {
        Integer num = RandomProvider.SdkVersion.sdkInt;
        return num == null || num.intValue() >= i;
    }

    @Override
    public Random createRandom() {
        return isSdkAtLeast(34) ? new ThreadLocalRandomSource() : super.createRandom();
    }
}
