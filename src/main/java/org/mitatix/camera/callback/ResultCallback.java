package org.mitatix.camera.callback;

/**
 * A single-method callback that reports a boolean outcome together with a file path.
 */
public interface ResultCallback {
    void onResult(boolean success,String filePath);
}
