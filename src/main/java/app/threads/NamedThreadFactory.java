/*
 * Creates threads that all share one fixed name and the daemon flag given at construction, without
 * starting them.
 */
package app.threads;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
  public final String threadName;
  public final boolean daemon;

  public NamedThreadFactory(String threadName, boolean setDaemon) {
    this.threadName = threadName;
    daemon = setDaemon;
  }

  @Override
  public final Thread newThread(Runnable r) {
    Thread t = new Thread(r,threadName);
    t.setDaemon(daemon);
    return t;
  }
}
