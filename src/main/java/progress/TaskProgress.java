package progress;

/**
 * A background task's progress, as its listener hears of it.
 */
public class TaskProgress {
}
