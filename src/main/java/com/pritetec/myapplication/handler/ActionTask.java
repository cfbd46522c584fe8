/*
 * Wraps an Action as a Task. run calls the Action unless cancel came first, and both run and
 * cancel mark the task done, take it out of the pool set by setPool and wake threads waiting on
 * its monitor.
 */
package com.pritetec.myapplication.handler;

import com.pritetec.myapplication.handler.runable.Action;

import java.util.Queue;

/**
 * A Task that calls one Action, unless it was cancelled first, and then leaves its pool.
 */
class ActionTask implements Task {

    private final Action mAction;
    private Queue<Task> mPool;
    private volatile boolean mCancelled;
    private volatile boolean mDone;

    ActionTask(Action action) {
        mAction = action;
    }

    @Override
    public void setPool(Queue<Task> pool) {
        mPool = pool;
    }

    @Override
    public void run() {
        try {
            if (!mCancelled) {
                mAction.call();
            }
        } finally {
            // In finally, so an Action that throws still marks the task done and wakes its
            // waiters.
            finish();
        }
    }

    @Override
    public void cancel() {
        mCancelled = true;
        finish();
    }

    @Override
    public boolean isDone() {
        return mDone;
    }

    private synchronized void finish() {
        mDone = true;
        if (mPool != null) {
            mPool.remove(this);
        }
        notifyAll();
    }
}
