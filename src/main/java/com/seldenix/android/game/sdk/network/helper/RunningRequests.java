/*
 * A process-wide registry that maps sequence numbers to in-flight BaseNetworkHelper requests, so a
 * caller holding only the number can cancel one. Requests enter through put and leave through
 * remove or cancel. Every map access is synchronized on the single instance.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.util.SparseArray;

/**
 * The requests that are running, by sequence number.
 */
public class RunningRequests {

    private final SparseArray<BaseNetworkHelper<?>> mRunning = new SparseArray<>();

    private RunningRequests() {
    }

    private static class Holder {
        private static final RunningRequests INSTANCE = new RunningRequests();
    }

    public static RunningRequests getInstance() {
        return Holder.INSTANCE;
    }

    synchronized void put(int sequenceNumber, BaseNetworkHelper<?> request) {
        mRunning.put(sequenceNumber, request);
    }

    synchronized void remove(int sequenceNumber, BaseNetworkHelper<?> request) {
        // This compares instances, so a request that finishes late cannot drop a newer one stored
        // under the same number.
        if (mRunning.get(sequenceNumber) == request) {
            mRunning.delete(sequenceNumber);
        }
    }

    /**
     * Cancels the running request with this sequence number: its listener hears nothing more.
     */
    public void cancel(int sequenceNumber) {
        BaseNetworkHelper<?> request;
        synchronized (this) {
            request = mRunning.get(sequenceNumber);
            mRunning.delete(sequenceNumber);
        }
        if (request != null) {
            // This runs after the lock is released, so the helper's cancel work does not block put
            // or remove on other threads.
            request.cancel();
        }
    }
}
