// Stand-in for the directory sign-in library (ADAL): its prompt behaviours.
package app.http;

public enum AuthFlowType {
    DEFAULT
}
