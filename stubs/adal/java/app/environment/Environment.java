// Stand-in for the sign-in library's shared code (MSAL common): its environment, with nothing to load here.
package app.environment;

public final class Environment {
    public static final Environment INSTANCE = new Environment();

    public void load() {
    }
}
