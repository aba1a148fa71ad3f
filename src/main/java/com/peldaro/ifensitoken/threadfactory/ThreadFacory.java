/*
 * Runs as a worker loop that takes tasks from the TaskQueue singleton and runs them in order.
 * While the queue is empty it waits on the queue's monitor. setStop takes the same monitor, sets
 * the flag and notifies, so a waiting worker wakes and returns.
 */
package com.peldaro.ifensitoken.threadfactory;

/**
 * 线程工厂: runs the tasks of TaskQueue one after another, waiting on the queue while it is
 * empty, until setStop(true).
 */
public class ThreadFacory implements Runnable {

    private boolean stop;

    public void setStop(boolean stop) {
        TaskQueue queue = TaskQueue.getInstance();
        synchronized (queue) {
            this.stop = stop;
            queue.notify();
        }
    }

    @Override
    public void run() {
        TaskQueue queue = TaskQueue.getInstance();
        while (true) {
            synchronized (queue) {
                while (!stop && queue.isEmpty()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (stop) {
                    return;
                }
            }
            // The task is taken and run outside the lock, so other threads can add work while it
            // runs; a null task just loops again.
            Runnable task = queue.getTask();
            if (task != null) {
                task.run();
            }
        }
    }
}
