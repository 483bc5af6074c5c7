package fonts;

import android.os.Process;

/**
 * A thread that applies the given priority before it runs.
 */

public final class PriorityThread extends Thread {
  public final int priority;

  public PriorityThread(Runnable runnable, String name, int priority) {
    super(runnable, name);
    this.priority = priority;
  }

  @Override
  public final void run() {
    // Set inside run so the priority applies to this new thread, not its creator.
    Process.setThreadPriority(this.priority);
    super.run();
  }
}
