/*
 * Callback giving a database name and a creation hook that receives a statement binder.
 */
package database.qr;

import sqlite.StatementBinder;

public interface DatabaseCallback
{
   String getName();
   
   void onCreate( StatementBinder statement );
}
