package database.qr;

import java.io.Closeable;

/**
 * As a Closeable, a helper can be opened in try-with-resources.
 */
public interface SupportOpenHelper extends Closeable
{
   String getDatabaseName();
   
   void setWriteAheadLoggingEnabled( boolean enabled );
   
   SupportDatabase getWritableDatabase();
}
