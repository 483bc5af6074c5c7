package app.theme;

import java.util.HashMap;

/**
 * The app tiles' colour themes by theme id, filled once by the app list.
 */
public final class ThemeCatalog {
    public static HashMap colorThemes;
}
