/*
 * Holds one response content row, pairing a response id with its response data.
 */
package app.offline.db;

public final class ResponseContent {
   public final String responseId;
   public final String responseData;

   public ResponseContent(String responseId, String responseData) {
      this.responseId = responseId;
      this.responseData = responseData;
   }
}
