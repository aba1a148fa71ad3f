package com.peldaro.ifensitoken.threadfactory;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The three-slot task queue, which no screen fills today. */
public class TaskQueueTest {

    /** A task added to a full queue goes in once a consumer has taken one. */
    @Test(timeout = 5000)
    public void aFullQueueTakesATaskOnceOneIsTaken() throws Exception {
        TaskQueue queue = TaskQueue.getInstance();
        for (int i = 0; i < 3; i++) queue.addTask(() -> { });
        Thread producer = new Thread(() -> queue.addTask(() -> { }));
        producer.setDaemon(true);
        producer.start();
        while (producer.getState() != Thread.State.WAITING) Thread.sleep(1);
        assertNotNull(queue.getTask());
        producer.join();
        assertEquals(3, queue.getTaskSize());
        queue.clearAllTask();
    }
}
