package com.natasa.progressviews.utils;

/**
 * Stand-in for the progress-views library's listener interface.
 */
public interface OnProgressViewListener {
    void onProgressUpdate(float progress);

    void onFinish();
}
