/*
 * Thread factory with two modes fixed by the constructor. Kind 0 makes PriorityThreads named
 * "fonts-androidx" that run at background priority. Kind 1 takes threads from the default factory
 * and names them from a running counter.
 */
package fonts;

import android.os.Process;

import app.bpm.callbacks.WorkTimerSource;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** A thread factory that provides thread with name. */
public final class NamedThreadFactory implements ThreadFactory {
  /**
   * Chooses the branch in newThread: 0 from the no-argument constructor, 1 from the
   * WorkTimerSource one.
   */
  public final int kind;
  public final Object name;
  // Thread priority for kind 0, running thread counter for kind 1.
  public int priority;

  public NamedThreadFactory() {
    this.kind = 0;
    this.name = "fonts-androidx";
    this.priority = Process.THREAD_PRIORITY_BACKGROUND;
  }

  public NamedThreadFactory(WorkTimerSource name) {
    this.kind = 1;
    this.name = name;
    this.priority = 0;
  }

  @Override
  public final Thread newThread(Runnable runnable) {
    switch (this.kind) {
      case 0: {
        return new PriorityThread(runnable, (String) this.name, this.priority);
      }
      default: {
        Thread thread = Executors.defaultThreadFactory().newThread(runnable);
        thread.setName("WorkManager-WorkTimer-thread-" + this.priority);
        // The counter goes up after naming, so the first thread is
        // "WorkManager-WorkTimer-thread-0" and the next ends in "-1".
        this.priority++;
        return thread;
      }
    }
  }
}
