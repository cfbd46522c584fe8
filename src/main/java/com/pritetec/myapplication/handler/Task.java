package com.pritetec.myapplication.handler;

import java.util.Queue;

/**
 * A runnable unit of work that is also its own Result and can be given a queue pool.
 */
interface Task extends Runnable, Result {

    void setPool(Queue<Task> pool);
}
