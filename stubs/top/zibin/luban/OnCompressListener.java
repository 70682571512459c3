// Stand-in for the Luban image compression library (top.zibin.luban; not served here). Written from its callers.
package top.zibin.luban;

import java.io.File;

/** Told when compression starts, and given the compressed file or the error. Called on the main thread. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
