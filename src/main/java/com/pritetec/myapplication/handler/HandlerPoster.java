package com.pritetec.myapplication.handler;

import android.os.Handler;
import android.os.Looper;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A Poster over one Looper. Posted tasks wait in its pool until they have run or are cancelled.
 */
class HandlerPoster implements Poster {

    private final Handler mHandler;
    private final Queue<Task> mPool = new ConcurrentLinkedQueue<>();

    HandlerPoster(Looper looper) {
        mHandler = new Handler(looper);
    }

    @Override
    public void async(Task task) {
        task.setPool(mPool);
        mPool.offer(task);
        mHandler.post(task);
    }

    /**
     * Runs the task at once on the Looper's own thread; from any other thread, posts it and waits
     * until it is done.
     */
    @Override
    public void sync(Task task) {
        if (Looper.myLooper() == mHandler.getLooper()) {
            task.setPool(mPool);
            mPool.offer(task);
            task.run();
            return;
        }
        async(task);
        synchronized (task) {
            while (!task.isDone()) {
                try {
                    task.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    @Override
    public void dispose() {
        Task task;
        while ((task = mPool.poll()) != null) {
            mHandler.removeCallbacks(task);
            task.cancel();
        }
    }
}
