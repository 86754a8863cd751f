/*
 * Runs caller-filled thread slots, one per available processor, as a batch: startAndJoin starts
 * every non-null slot at normal priority and waits for each, while interrupt flags the batch and
 * interrupts them.
 */
package com.quatetec.resultJ;

public class MultiThread {

  public Thread[] threads = new Thread[Runtime.getRuntime().availableProcessors()];
  public boolean interrupted;

  public boolean startAndJoin() {
    for (Thread thread : threads) {
      if (thread != null) {
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();
      }
    }
    try {
      for (Thread thread : threads)
        if (thread != null) thread.join();
    } catch (InterruptedException e) {
      interrupted = true;
    }
    return true;
  }
  
  public boolean isInterrupted() {
    return interrupted;
  }
  
  public void interrupt() {
    interrupted = true;
    for (Thread thread : threads)
      if (thread != null) thread.interrupt();
  }
}
