package com.pritetec.myapplication.handler;

/**
 * Handle to submitted work that can be cancelled or checked for completion.
 */
public interface Result {

    void cancel();

    boolean isDone();
}
