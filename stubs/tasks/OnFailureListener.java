// Stand-in for the Huawei HMS SDK (not served here); see README "Stand-ins".
package tasks;

/** Called with a task's error when it fails. */
public interface OnFailureListener {
    void onFailure(Exception e);
}
