/*
 * Declares the callback-style operations for face data (register, unregister, update, delete,
 * check, load, clear, enable), each reporting its outcome through a ResultCallback.
 */
package app.callback;

public interface FaceListener {

    void register(ResultCallback callback);

    void unregister(ResultCallback callback);

    void update(String jsonParam, ResultCallback callback);

    void delete(String jsonParam, ResultCallback callback);

    void check(String jsonParam, ResultCallback callback);

    void load(ResultCallback callback);

    void clear(ResultCallback callback);

    void setEnabled(boolean enabled, ResultCallback callback);

}
