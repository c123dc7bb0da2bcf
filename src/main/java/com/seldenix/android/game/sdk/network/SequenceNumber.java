/*
 * Tracks which request sequence numbers belong to which caller tag, so that a whole group of
 * running requests can be cancelled at once. A caller takes a number from getSequenceNumber and
 * registers it under a tag with addSequenceNumber. cancelRequest cancels every number registered
 * under one tag through RunningRequests, and cancelRequestAll repeats that for every tag ever
 * added. Every change to the map and the set happens while the singleton's monitor is held.
 */
package com.seldenix.android.game.sdk.network;

import android.util.SparseIntArray;

import com.seldenix.android.game.base.annotation.KeepIt;
import com.seldenix.android.game.sdk.network.helper.BaseNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.RunningRequests;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class SequenceNumber {

    private SequenceNumber() {
    }

    /**
     * Lazy holder: the instance is built on the first getInstance call, and class initialisation
     * makes that creation thread-safe.
     */
    private static class SequenceNumberHolder {
        private static final SequenceNumber instance = new SequenceNumber();
    }

    @KeepIt
    public static SequenceNumber getInstance() {
        return SequenceNumberHolder.instance;
    }

    /**
     * Every tag ever passed to addSequenceNumber; removing or cancelling numbers leaves this set
     * unchanged.
     */
    private Set<Integer> mGroups = new HashSet<>();

    /**
     * Maps a sequence number to its tag; registering the same number again keeps only the latest
     * tag.
     */
    private SparseIntArray mSequenceNumbers = new SparseIntArray();

    @KeepIt
    public void addSequenceNumber(int sequenceNumber, int tag) {
        synchronized (this) {
            mGroups.add(tag);
            mSequenceNumbers.put(sequenceNumber, tag);
        }
    }

    @KeepIt
    public void removeSequenceNumber(int sequenceNumber) {
        synchronized (this) {
            mSequenceNumbers.delete(sequenceNumber);
        }
    }

    @KeepIt
    public int getSequenceNumber() {
        return BaseNetworkHelper.allocateSequenceNumber();
    }

    @KeepIt
    public void cancelRequest(int tag) {
        synchronized (this) {
            // Keys are collected first and deleted after the loop, because deleting inside it
            // would shift the indexes that keyAt and valueAt read. Example: the map {5:1, 6:2,
            // 7:1} with tag 1 cancels 5 and 7 and leaves {6:2}.
            Vector<Integer> delete = new Vector<>();
            //把指定tag标记的所有 seq 关联的task,全部取消
            for (int i = 0; i < mSequenceNumbers.size(); i++) {
                if (mSequenceNumbers.valueAt(i) == tag) {
                    int key = mSequenceNumbers.keyAt(i);
                    delete.add(key);
                    RunningRequests.getInstance().cancel(key);//取消任务
                }
            }
            //删除 取消的任务
            for (Integer key :
                    delete) {
                mSequenceNumbers.delete(key);
            }
        }
    }

    @KeepIt
    public void cancelRequestAll() {
        synchronized (this) {
            for (Integer tag : mGroups) {
                // Java monitors are reentrant, so calling cancelRequest, which synchronizes on the
                // same object, does not block while this lock is held.
                cancelRequest(tag);
            }
        }
    }
}
