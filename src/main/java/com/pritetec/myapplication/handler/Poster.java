/*
 * Interface for posting tasks to run asynchronously or synchronously, and disposing the poster.
 */
package com.pritetec.myapplication.handler;

interface Poster {

    int ASYNC = 269488144;
    int SYNC = 538976288;

    void async(Task task);

    void sync(Task task);

    void dispose();

}
