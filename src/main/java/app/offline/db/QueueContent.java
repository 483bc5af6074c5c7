/*
 * Holds one queue content row: a queue id and its text payload.
 */
package app.offline.db;

public final class QueueContent {
   public final String queueId;
   public final String textData;

   public QueueContent(String queueId, String textData) {
      this.queueId = queueId;
      this.textData = textData;
   }
}
