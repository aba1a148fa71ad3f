/*
 * Holds up to three pending Runnable tasks in one shared first-in, first-out queue. addTask blocks
 * until a slot is free and then calls notify on the instance monitor, so a worker waiting on that
 * monitor can wake and call getTask. getTask returns the oldest task, or null when none is queued.
 * The other methods inspect, remove or clear entries, and getQueue returns the queue object
 * itself.
 */
package com.peldaro.ifensitoken.threadfactory;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * 任务队列
 */
public class TaskQueue {
    /**
     * Capacity 3: a fourth put blocks until a task is taken or removed.
     */
    private ArrayBlockingQueue<Runnable> queueList = new ArrayBlockingQueue<Runnable>(3);

    private static TaskQueue instance;

    private TaskQueue() {
    }

    public static TaskQueue getInstance() {
        if (instance == null) {
            instance = new TaskQueue();
        }
        return instance;
    }

    /**
     * 添加任务
     */
    public void addTask(Runnable task) {
        try {
            // Waits for a free slot outside the monitor, so getTask can take meanwhile.
            queueList.put(task);
            // notify is legal only while holding the same object's monitor, otherwise it throws
            // IllegalMonitorStateException; it wakes at most one waiting thread.
            synchronized (instance) {
                instance.notify();// 唤醒一下线程
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here for callers to see; the task is not queued.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 判断是否为空
     */
    public boolean isEmpty() {
        return queueList.isEmpty();
    }

    /**
     * 获取一个任务从阻塞队列出去的时候会进行删除操作，阻塞队列默认为先进先出的FIFO模型，所以我们获取数据的时候进行队列的删除操作，达到了先进先出的规则
     */
    public Runnable getTask() {
        Runnable task = null;
        synchronized (instance) {
            // The size check keeps take from blocking while the monitor is held: an empty queue
            // yields null instead of a wait.
            if (queueList.size() > 0) {
                try {
                    task = queueList.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return task;
    }

    public void removeTask(Runnable runnable) {
        // remove deletes only the first element equal to runnable.
        if (!queueList.isEmpty() && queueList.contains(runnable)) {
            queueList.remove(runnable);
        }
    }

    public void clearAllTask() {
        if (queueList != null) {
            queueList.clear();
        }
    }
    public int getTaskSize(){
        return queueList.size();
    }

    public ArrayBlockingQueue<Runnable> getQueue() {
        return queueList;
    }

}
