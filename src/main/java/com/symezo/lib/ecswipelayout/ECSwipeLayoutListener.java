package com.symezo.lib.ecswipelayout;

/**
 * Told of an ECSwipeLayout's taps, opening and closing.
 */
public interface ECSwipeLayoutListener {
    void onClick(ECSwipeLayout layout);

    /**
     * @return false to refuse a touch that starts on the surface view
     */
    boolean shouldCaptureTouch(ECSwipeLayout layout);

    void onOpen(ECSwipeLayout layout);

    void onClose(ECSwipeLayout layout);
}
