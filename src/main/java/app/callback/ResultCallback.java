package app.callback;

/**
 * Both outcomes are delivered as arrays of strings.
 */
public interface ResultCallback {

    void success(String[] resultJson);

    void error(String[] errorResultJson);

    /** No result: an empty array. */
    default void success() {
        success(new String[0]);
    }

    /** One result: an array of one. */
    default void success(String resultJson) {
        success(new String[]{resultJson});
    }

    default void error() {
        error(new String[0]);
    }

    default void error(String errorResultJson) {
        error(new String[]{errorResultJson});
    }

}
