package com.seldenix.android.game.b.a;

import android.util.SparseArray;

/**
 * The requests that are running, by sequence number.
 */
public class d {

    private final SparseArray<a<?>> mRunning = new SparseArray<>();

    private d() {
    }

    private static class Holder {
        private static final d INSTANCE = new d();
    }

    public static d a() {
        return Holder.INSTANCE;
    }

    synchronized void put(int sequenceNumber, a<?> request) {
        mRunning.put(sequenceNumber, request);
    }

    synchronized void remove(int sequenceNumber, a<?> request) {
        if (mRunning.get(sequenceNumber) == request) {
            mRunning.delete(sequenceNumber);
        }
    }

    /**
     * Cancels the running request with this sequence number: its listener hears nothing more.
     */
    public void b(int sequenceNumber) {
        a<?> request;
        synchronized (this) {
            request = mRunning.get(sequenceNumber);
            mRunning.delete(sequenceNumber);
        }
        if (request != null) {
            request.cancel();
        }
    }
}
