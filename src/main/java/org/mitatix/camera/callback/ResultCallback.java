package org.mitatix.camera.callback;

/**
 * A single-method callback that reports a boolean outcome together with a message.
 */
public interface ResultCallback {
    void onResult(boolean bool,String msg);
}
