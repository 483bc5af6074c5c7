// Stand-in for the directory sign-in library (ADAL): its version number.
package app.compat;

public final class Version {
    public static final int VALUE = 1;
}
