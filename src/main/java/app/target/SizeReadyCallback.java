/*
 * Callback that receives the width and height a target reports through its getSize.
 */
package app.target;

public interface SizeReadyCallback {
    public void onSizeReady(int width, int height);
}
