// Stand-in for the Huawei HMS SDK (not served here); see README "Stand-ins".
package com.huawei.hmf.tasks;

import tasks.OnFailureListener;
import tasks.OnSuccessListener;

/** A finished result of an HMS call: listeners added get it at once. */
public class Task<T> {
    private final T result;
    private final Exception error;

    private Task(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Task<T> success(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> failure(Exception error) {
        return new Task<>(null, error);
    }

    public boolean isSuccessful() {
        return error == null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Task<T> addOnSuccessListener(OnSuccessListener listener) {
        if (error == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (error != null) {
            listener.onFailure(error);
        }
        return this;
    }
}
