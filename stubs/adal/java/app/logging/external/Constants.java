// Stand-in for the sign-in library's shared logging (MSAL common): its interface version.
package app.logging.external;

public final class Constants {
    public static final int VALUE = 1;
}
