/*
 * Declares five constants, Name through EndDate, with no fields or methods.
 */
package app.eform.resources;

public enum SearchField {
   Name,
   Status,
   DateType,
   StartDate,
   EndDate
}
