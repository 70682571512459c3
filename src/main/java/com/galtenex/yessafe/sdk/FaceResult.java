package com.galtenex.yessafe.sdk;

/**
 * Answer of a face engine call: the engine's code, the match score and the face-derived secret.
 */
public class FaceResult {
    private int code;
    private float score;
    private String hash;

    public FaceResult(int code, float score, String hash) {
        this.code = code;
        this.score = score;
        this.hash = hash;
    }

    public int getCode() {
        return code;
    }

    public float getScore() {
        return score;
    }

    public String getHash() {
        return hash;
    }
}
