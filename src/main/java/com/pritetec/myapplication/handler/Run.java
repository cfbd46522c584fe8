package com.pritetec.myapplication.handler;

import android.os.Looper;

import com.pritetec.myapplication.handler.runable.Action;

/**
 * Runs work on the main thread through a Poster; the returned Result cancels or checks it.
 */
public class Run {

    private static Poster sUiPoster;

    private static synchronized Poster uiPoster() {
        if (sUiPoster == null) {
            sUiPoster = new HandlerPoster(Looper.getMainLooper());
        }
        return sUiPoster;
    }

    /**
     * Posts the action to the main thread and returns at once.
     */
    public static Result onUiAsync(Action action) {
        Task task = new ActionTask(action);
        uiPoster().async(task);
        return task;
    }
}
