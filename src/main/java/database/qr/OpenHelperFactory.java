/*
 * Factory that builds a SupportOpenHelper from a QR matrix parser.
 */
package database.qr;

public interface OpenHelperFactory
{     
   SupportOpenHelper create( QrMatrixParser parser );
}
