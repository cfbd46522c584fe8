package com.pritetec.myapplication.handler.runable;

/**
 * A callback that takes no arguments and returns nothing, run through call().
 */
public interface Action {
    void call();
}
