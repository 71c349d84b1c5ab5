/*
 * Carries out the handshake outcome, chosen by the timer's delay: 0 reports ready, -1 cancels
 * without notice, and any other value, the posted 5000 ms check, reports a timeout.
 * removeCallbacks drops a delayed post that is still waiting.
 */
package com.lanvelix.cbframework.webview.bridge.impl;

class HandshakeCheckRunnable implements Runnable {

    final CBJSBridgeBaseImp.HandshakeTimer timer;

    HandshakeCheckRunnable(CBJSBridgeBaseImp.HandshakeTimer handshakeTimer) {
        this.timer = handshakeTimer;

    }

    public void run() {

        // Once done is set, any later call of ready, cancel or a fired post does nothing.
        if (!timer.done) {
            timer.done = true;

            if (timer.delay == 0) {
                timer.bridge.handler.removeCallbacks(this);

                timer.bridge.listener.onHandshakeReady();

            } else if (timer.delay == -1) {
                timer.bridge.handler.removeCallbacks(this);
            } else {
                timer.bridge.listener.onHandshakeTimeout();
            }
        }

    }
}
