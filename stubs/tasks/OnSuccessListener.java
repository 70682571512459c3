// Stand-in for the Huawei HMS SDK (not served here); see README "Stand-ins".
package tasks;

/** Called with a task's result when it succeeds. */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
