package app.callback;

/**
 * Both outcomes are delivered as arrays of strings.
 */
public interface ResultCallback {

    void success(String[] resultJson);

    void error(String[] errorResultJson);

}
