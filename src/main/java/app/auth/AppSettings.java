/*
 * Keeps the app's configuration in one shared AppSettings object loaded from Android
 * SharedPreferences. getInstance builds that object once. It first checks whether the install
 * still uses the legacy preference file, and if so migrates those keys into the current file and
 * records the migration under pref_version. It then reads the settings, including task and
 * process-instance filters stored as JSON, from the current file. The static save and mode methods
 * all act on that single instance: they change fields and write the matching keys through an
 * editor, so getInstance must run before any of them. serializeTaskFilters and
 * serializeProcInstFilters produce JSON in the shape getInstance parses from the filter keys.
 */
package app.auth;

import api.workflow.WorkflowUtils;

import app.auth.core.SessionToken;

import app.eform.resources.ErrorReporter;
import app.eform.resources.FilterField;
import app.eform.resources.SearchField;

import app.task.DateType;
import app.task.ErrorLogger;
import app.task.ServerVersion;
import app.task.SortOrder;
import app.task.TaskSortField;

import app.util.AppUtils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The appsettings class
 */
public final class AppSettings
{
    // Singleton instance
    public static AppSettings instance = null;

    // Preference version; increase preference version if you want to migrate data
    public static int  prefVersion = 1;

    /**
     * Shared by the class, not held per instance; getInstance replaces it with the set stored
     * under appfilters, or keeps the current set when that key is absent.
     */
    public static HashSet appFilters = new HashSet<String>();

    /**
     * The current preference file, which every save method writes through an editor; it is
     * assigned only inside getInstance, so the static methods need getInstance to have run first.
     */
    public SharedPreferences prefs;

    // Specific Application settings
    public AuthConfig authSettings = null;
    /**
     * getInstance always replaces this with a config built from qrcodesettings, with success true
     * only when that stored JSON parsed.
     */
    public SessionToken qrConfig = null;
    /**
     * Loaded from the remotesettings key through AppSettings2.fromJson; no method here writes it
     * back.
     */
    public AppSettings2 remoteSettings = null;
    public String currentServer = "";
    public int timeout = 30;
    public Locale locale = Locale.getDefault();
    public boolean showTourGuide = true;
    public boolean autoLogin = false;
    public boolean enableLog = false;
    public boolean enableAccessibility = false;
    public boolean offlineEnabled = true;
    public boolean manualOffline = false;
    /**
     * Read from compatibilitymode as an index into ServerVersion.values(), so the stored number is
     * an enum ordinal and the default 0 selects the first constant.
     */
    public ServerVersion compatibilityMode = ServerVersion.unknown;
    // Current app mode, changed by the app mode methods below
    public int appMode = 4;
    // App mode read from the saved preferences
    public int savedAppMode = 4;
    /**
     * The initial 3.0f is only the fallback during migration; the normal load reads appVersion
     * with 0 as its default.
     */
    public float appVersion = 3.0f;

    // Screen settings
    public boolean alwaysShowWelcome = false;
    /**
     * Read from welcomescreenlastshown, and 0 when that key was never written.
     */
    public long welcomeLastShown = 0;
    /**
     * Holds the result of ErrorReporter.viewFromIndex, and saveToEditor stores it back through
     * WorkflowUtils.toZeroBased.
     */
    public int defaultView = 5;

    //for app list
    /* Field lookup of sort order by task */
    public TaskSortField     taskSorting               = TaskSortField.Default;
    /**
     * Raw integer read from userSelectedAppSorting, 0 when absent, with no mapping applied.
     */
    public int     appSorting                            = 0; // TODO; Fix as normal enum

    /**
     * Null when no filter JSON was saved; otherwise keyed by FilterField, with each value either a
     * String[] built from a JSON array or the JSON value as parsed.
     */
    public Map                          taskFilters;

    //for process instance list
    public int procInstSorting = 3;
    /**
     * Read from userSelectedProcInstSortOrder, where 0 means Ascending and any other number means
     * Descending.
     */
    public SortOrder procInstSortOrder = SortOrder.Ascending;
    /**
     * Null when nothing was saved; otherwise keyed by SearchField, with Status arrays as String[],
     * DateType arrays as the result of DateType.parseDateTypes, and scalar values as parsed from
     * JSON.
     */
    public Map procInstFilters;

    //maaAuthConfig
    public String maaAuthConfig;

    /**
     * Constructor of app settings with inner initializations
     */
    public AppSettings()
    {
        // self-check
        if (instance != null)
            throw new RuntimeException("Use getInstance() method to get the instance of this class.");
    }

    /**
     * Returns the singleton app settings class
     */
    public static AppSettings getInstance(Context context)
    {
		// The whole load runs only on the first call; later calls return the cached object and
		// ignore the context.
		if(instance == null)
		{
            // Assigned before loading, so the constructor check rejects any later construction,
            // and the rest of this block fills the fields through instance.
            instance = new AppSettings();
            // Get a reference to the saved elements for the app
            // we would have some default old preferences inorder to not disturb the existing user environment we have some preference to manage this.
            SharedPreferences prefs = context.getSharedPreferences("agilepoint.android.mobilebpm", Context.MODE_PRIVATE);

            // if user already have qrcode preference of none enterprise version then it's mean they have the old preferences no need to re write this on case of new installation
            // since we do not have any old preferences in case of new installation.
            try
            {
                // An install counts as legacy when the old file lacks qrcodesettings but holds a
                // non-empty currentServer; only then does the default version drop to 0, which
                // triggers migration. Any read failure here is ignored and leaves the version at
                // 1.
                if (prefs.contains("qrcodesettings") == false)
                {
                    if (prefs.getString("currentServer", "").isEmpty() == false)
                        prefVersion = 0;
                }
            }
            catch (Exception ex) { } // no need to handle the exception because this is just to avoid possible read failures because of the corrupt preferences.

            // Get a reference to the new shared preferences (either to get them or to initialize them)
            instance.prefs = context.getSharedPreferences("ap.bpm.v3", Context.MODE_PRIVATE);

            // A stored pref_version takes priority over the check above, so migration does not
            // repeat once it has written 1; a fresh install with no legacy data keeps 1 and skips
            // migration.
            prefVersion = instance.prefs.getInt("pref_version", prefVersion);
            if (prefVersion == 0)
            {
                // migrate configuration keys to v3
                SharedPreferences oldPrefs = context.getSharedPreferences("agilepoint.android.mobilebpm", Context.MODE_PRIVATE);
                // Migration reads from a snapshot map of the old file, and each cast below takes
                // the value stored under that key as the matching boxed type.
                Map<String, ?> oldPrefsMap = oldPrefs.getAll();

                // QR code settings
                SessionToken oldQrConfig = new SessionToken(3);
                // The QR enabled flag and the landing URL are copied straight from the old keys
                // into a new SessionToken.
                oldQrConfig.isEnabled = (Boolean) oldPrefsMap.get("configStyleQRCode");
                oldQrConfig.defaultPageURL = (String) oldPrefsMap.get("defaultPageURL");
                instance.qrConfig = oldQrConfig;

                // auth settings
                AuthConfig authConfig = new AuthConfig("");
                boolean isNxoneServer = (Boolean) oldPrefsMap.get("isNxoneServer");
                // The old domain and endpoint values are copied only when neither the domain
                // string nor the boolean above marks the server; otherwise setNxOneDefaults
                // supplies them.
                if (!((String) oldPrefsMap.get("domain")).equalsIgnoreCase("nxone") && !isNxoneServer)
                {
                    authConfig.domain = (String) oldPrefsMap.get("domain");
                    authConfig.clientId = (String) oldPrefsMap.get("clientId");
                    authConfig.redirectUri = (String) oldPrefsMap.get("redirectUri");
                    authConfig.resourceId = (String) oldPrefsMap.get("resourceId");
                    authConfig.issuerUri = (String) oldPrefsMap.get("issuerUri");
                    authConfig.usernameClaimsType = (String) oldPrefsMap.get("username_claimstype");
                }
                else
                    authConfig.setNxOneDefaults();
                authConfig.username = (String) oldPrefsMap.get("username");
                authConfig.saveCredentials = (Boolean) oldPrefsMap.get("saveCred");
                // The password is carried over only when the old file says credentials were saved.
                if (authConfig.saveCredentials)
                    authConfig.password = (String) oldPrefsMap.get("password");
                authConfig.openIdAuthState = (String) oldPrefsMap.get("openIdAuthState");
                authConfig.openIdConfiguration = (String) oldPrefsMap.get("openIdConfiguration");
                // Any failure while reading or applying the old mode position, including a missing
                // value, resets the whole auth config instead of keeping the fields copied above.
                try
                {
                    // old position of the selected authentication mode
                    int authModePos = (Integer) oldPrefsMap.get("authModePos");
                    String provider = "AgilePointID";
                    // Position 0 and any unlisted position keep the first provider name, while
                    // positions 1 to 8 each select one of the listed names.
                    switch (authModePos)
                    {
                        case 1: provider = "ActiveDirectory"; break;
                        case 2: provider = "Salesforce"; break;
                        case 3: provider = "WAAD"; break;
                        case 4: provider = "WAADChina"; break;
                        case 5: provider = "IdentityServer"; break;
                        case 6: provider = "Okta"; break;
                        case 7: provider = "Google"; break;
                        case 8: provider = "PingFederated"; break;
                        default: break;
                    }
                    authConfig.setAuthProvider(provider);
                    // ActiveDirectory is the only migrated provider that switches OAuth off.
                    if (authConfig.authProvider.equals("ActiveDirectory"))
                        authConfig.useOAuth = false;
                }
                catch (Exception ex) { authConfig.reset(); }
                instance.authSettings = authConfig;

                // app settings
                instance.currentServer = oldPrefs.getString("currentServer", instance.currentServer);
                instance.appVersion = oldPrefs.getFloat("appVersion", instance.appVersion);
                instance.autoLogin = oldPrefs.getBoolean("autoLogin", instance.autoLogin);
                instance.timeout = oldPrefs.getInt("timeout", instance.timeout);
                instance.enableLog = oldPrefs.getBoolean("enableLog", instance.enableLog);
                instance.enableAccessibility = false;

                // Old language positions map to fixed locales; 4, which is the default, and any
                // unlisted position give English, and for example 7 gives Locale.FRANCE.
                int langPos = oldPrefs.getInt("language", 4);
                instance.locale = langPos == 0 ? new Locale("ar") : langPos == 1 ? Locale.SIMPLIFIED_CHINESE : langPos == 2 ? Locale.CHINESE : langPos == 3 ? new Locale("nl") : langPos == 5 ? Locale.JAPANESE : langPos == 6 ? new Locale("es") : langPos == 7 ? Locale.FRANCE : langPos == 8 ? Locale.GERMANY : langPos == 9 ? new Locale("tr") : Locale.ENGLISH;

                int viewPos = oldPrefs.getInt("defaultView", 1);
                // An old 4 becomes 5 and an old 5 becomes 4 before viewFromIndex; every other
                // position passes through unchanged.
                viewPos = viewPos == 5 ? 4 : viewPos == 4 ? 5 : viewPos;    // flip 4/5 to match the new enumeration
                instance.defaultView = ErrorReporter.viewFromIndex(viewPos);

                // For migration, if QR code is used, we do not have URL available in QR code settings. Reconstruct it from other settings.
                if (instance.qrConfig.isEnabled && ((String) instance.qrConfig.configJSON).isEmpty())
                {
                    // Runs only when QR mode was on in the old file and no config JSON exists. It
                    // rebuilds that JSON from the migrated server, provider, locale tag, default
                    // page, landing endpoint, log flag and provider list.
                    AppSettings settings = instance;
                    JSONObject parms = new JSONObject();
                    try
                    {
                        // This code is executed when upgrading from the previous versions.
                        parms.put("agilePointServerURL", settings.currentServer);
                        String defaultRealm = settings.authSettings.authProvider;
                        // Two provider names are renamed for the QR JSON; all others are written
                        // unchanged.
                        switch (defaultRealm) // get provider
                        {
                            case "IdentityServer": defaultRealm = "OIDC"; break;
                            case "PingFederated": defaultRealm = "PingFed"; break;
                        }
                        parms.put("defaultProvider", defaultRealm);
                        parms.put("defaultLocale", settings.locale.toLanguageTag());
                        parms.put("defaultPage", WorkflowUtils.toZeroBased(settings.defaultView));
                        parms.put("relativeLandingPageEndpoint", (String) settings.qrConfig.defaultPageURL);

                        parms.put("isEnableLogsToAndroid", settings.enableLog);

                        // configuredAuthProviders comes from AuthConfig.toQrData, which receives
                        // the whole settings object.
                        parms.put("configuredAuthProviders", AuthConfig.toQrData(settings));
                        // The string is stored only while QR stays enabled; any exception in this
                        // block leaves configJSON as it was and is only logged.
                        if (settings.qrConfig != null && settings.qrConfig.isEnabled)
                            settings.qrConfig.configJSON = parms.toString();
                    }
                    catch(Exception ex) { ErrorLogger.logApplicationError("Unable to recreate QR code data structure"); }
                }

                // The version marker is written with commit, which returns only after the write
                // finishes, so the marker is stored before the settings below are saved.
                prefVersion = 1;
                SharedPreferences.Editor editor = instance.prefs.edit();
                editor.putInt("pref_version", prefVersion);
                editor.commit();

                // Create disambiguation of config style
                AppSettings settings = instance;
                // Migrated QR users stay in QR mode with success set, and everyone else gets the
                // QR fields cleared. Both branches write the full key set through saveToEditor,
                // and auth settings are written once more afterwards.
                if (settings.qrConfig.isEnabled)
                    settings.saveQrConfigEnabled();
                else
                {
                    settings.qrConfig.isEnabled = false;
                    settings.qrConfig.success = false;
                    settings.qrConfig.configJSON = "";
                    SharedPreferences.Editor editor2 = instance.prefs.edit();
                    settings.saveToEditor(editor2);
                    editor2.apply();
                }

                settings.saveAuthSettings();
            }


            // Get saved settings
            instance.authSettings = AuthConfig.fromJson(instance.prefs.getString("authsettings", ""));
            // From here on every field is read from the current file, including right after
            // migration. apply updates the in-memory preferences at once, so the values written
            // above are visible here. An empty qrcodesettings leaves the fresh SessionToken
            // unchanged.
            String serializedQrConfig = instance.prefs.getString("qrcodesettings", "");
            SessionToken qrConfig = new SessionToken(3);
            if (!serializedQrConfig.isEmpty())
            {
                try
                {
                    JSONObject obj = new JSONObject(serializedQrConfig);
                    // Each key is optional, and an absent one keeps the SessionToken default.
                    if (obj.has("configStyleQRCode"))
                        qrConfig.isEnabled = obj.getBoolean("configStyleQRCode");
                    if (obj.has("defaultPageURL"))
                        qrConfig.defaultPageURL = obj.getString("defaultPageURL");
                    if (obj.has("configJSON"))
                        qrConfig.configJSON = obj.getString("configJSON");
                    qrConfig.success = true;
                }
                catch (Exception ex)
                {
                    // Unparsable JSON marks the config unsuccessful and is reported, without
                    // stopping the rest of the load.
                    qrConfig.success = false;
                    ErrorReporter.report(ex, new StringBuilder("Unable to read QR config from saved data."));
                }
            }
            instance.qrConfig = qrConfig;
            instance.remoteSettings = AppSettings2.fromJson(instance.prefs.getString("remotesettings", ""));
            instance.currentServer = instance.prefs.getString("currentServer", instance.currentServer);
            instance.timeout = instance.prefs.getInt("timeout", instance.timeout);
            // The locale is stored as a language tag and parsed back by AppUtils.parseLocale, with
            // the current locale's tag as the default.
            instance.locale = AppUtils.parseLocale(instance.prefs.getString("locale", instance.locale.toLanguageTag()));
            instance.showTourGuide = instance.prefs.getBoolean("showtourguide", true); // show by default

            instance.autoLogin = instance.prefs.getBoolean("autologin", instance.autoLogin);
            instance.enableLog = instance.prefs.getBoolean("enableLog", instance.enableLog);
            instance.enableAccessibility = instance.prefs.getBoolean("enableAccessibility", instance.enableAccessibility);

            int mode = instance.prefs.getInt("compatibilitymode", 0);
            instance.compatibilityMode = ServerVersion.values()[mode];

            instance.offlineEnabled = instance.prefs.getBoolean("isOfflineEnabled", true);
            instance.manualOffline = instance.prefs.getBoolean("manualOffline", false);


            // The stored app mode is shifted on read: 0 to 1, 1 to 2, 2 to 3, and anything else to
            // 4, so the default 3 gives 4. Only savedAppMode takes this value; appMode keeps its
            // initial value.
            int appmode = instance.prefs.getInt("appmode", 3);
            instance.savedAppMode = appmode == 0 ? 1 : appmode == 1 ? 2 : appmode == 2 ? 3 : 4;
            instance.appVersion = instance.prefs.getFloat("appVersion", 0);
            instance.alwaysShowWelcome = instance.prefs.getBoolean("alwaysshowselcomescreen",instance.alwaysShowWelcome);
            instance.welcomeLastShown = instance.prefs.getLong("welcomescreenlastshown", instance.welcomeLastShown); //default 0
            int defVal = instance.prefs.getInt("defaultView", 4);
            instance.defaultView = ErrorReporter.viewFromIndex(defVal);

            String serializedFilters = instance.prefs.getString("userSelectedTaskFilter","");
            // Stays null when the key is missing or holds an empty string.
            instance.taskFilters = null;
            if(serializedFilters != null && !serializedFilters.isEmpty()) {
                try {
                    // The map is created before parsing, so a JSONException part way through
                    // leaves the entries read so far in place.
                    instance.taskFilters = new HashMap<FilterField, Object>();
                    JSONObject obj = new JSONObject(serializedFilters);
                    Iterator filters = obj.keys();
                    while (filters.hasNext()) {
                        String key = (String)filters.next();
                        // Keys must be FilterField constant names, as written by
                        // serializeTaskFilters.
                        FilterField name = FilterField.valueOf(key);
                        Object value;
                        Object pref = obj.get(key);
                        // Arrays become String[] by reading each element as a string; for example
                        // ["a","b"] gives {"a","b"}.
                        if(pref instanceof JSONArray) {
                            JSONArray jValue  = (JSONArray)pref;
                            String[] aValue = new String[jValue.length()];
                            for (int j = 0; j < jValue.length(); j++) {
                                aValue[j] = jValue.getString(j);
                            }
                            value = aValue;
                        } else
                            value = obj.get(key);
                        instance.taskFilters.put(name,value);
                    }
                } catch (JSONException e) {
                    ErrorLogger.logApplicationError("unable to read filters:");
                    ErrorLogger.logApplicationError(e.getMessage());
                }
            }
            int defSelectedTaskSorting = 0;
            int selectedTaskSorting = instance.prefs.getInt("userSelectedTaskSorting",defSelectedTaskSorting);
            // Stored 1 to 4 select DueDate, TaskName, Priority and AppName; 0, which is the
            // default, and any other number give Default.
            instance.taskSorting = selectedTaskSorting == 1 ? TaskSortField.DueDate
                    : selectedTaskSorting == 2 ? TaskSortField.TaskName
                    : selectedTaskSorting == 3 ? TaskSortField.Priority
                    : selectedTaskSorting == 4 ? TaskSortField.AppName
                    : TaskSortField.Default;
            int defSelectedAppSorting = 0;
            instance.appSorting = instance.prefs.getInt("userSelectedAppSorting",defSelectedAppSorting);
            appFilters = (HashSet) instance.prefs.getStringSet("appfilters", appFilters);
            // Passing the field's initial null as the default leaves it null when the key was
            // never saved.
            instance.maaAuthConfig = instance.prefs.getString("maaAuthConfig",instance.maaAuthConfig);

            String serializedProcInstFilters = instance.prefs.getString("userSelectedProcInstFilter","");
            instance.procInstFilters = null;
            if(serializedProcInstFilters != null && !serializedProcInstFilters.isEmpty()) {
                try {
                    instance.procInstFilters = new HashMap<SearchField, Object>();
                    JSONObject obj = new JSONObject(serializedProcInstFilters);
                    Iterator filters = obj.keys();
                    while(filters.hasNext()) {
                        String key = (String)filters.next();
                        SearchField name = SearchField.valueOf(key);
                        Object value;
                        Object pref = obj.get(key);
                        if(pref instanceof JSONArray) {
                            JSONArray jValue  = (JSONArray)pref;
                            // Only arrays under Status and DateType are kept; an array under any
                            // other SearchField is skipped by continue.
                            if(name.equals(SearchField.Status)) {
                                String[] aValue = new String[jValue.length()];
                                for (int j = 0; j < jValue.length(); j++) {
                                    aValue[j] = jValue.getString(j);
                                }
                                value = aValue;
                            } else if(name.equals(SearchField.DateType)){
                                // DateType values are put here, and continue skips the shared put
                                // below.
                                instance.procInstFilters.put(name, DateType.parseDateTypes(jValue));
                                continue;
                            } else {
                                // conditions related to other than status and dateType
                                continue;
                            }
                        } else
                            value = obj.get(key);
                        instance.procInstFilters.put(name,value);
                    }
                } catch (JSONException e) {
                    ErrorLogger.logApplicationError("unable to read filters:");
                    ErrorLogger.logApplicationError(e.getMessage());
                }
            }

            int defSelectedProcInstSorting = 2;
            int selectedProcInstSorting = instance.prefs.getInt("userSelectedProcInstSorting",defSelectedProcInstSorting);
            // Stored 1 to 5 map to 2 to 6, and anything else maps to 1; the default 2 gives 3,
            // which matches the field's initial value.
            instance.procInstSorting = selectedProcInstSorting == 1 ? 2
                    : selectedProcInstSorting == 2 ? 3
                    : selectedProcInstSorting == 3 ? 4
                    : selectedProcInstSorting == 4 ? 5
                    : selectedProcInstSorting == 5 ? 6
                    : 1;
            int defSelectedProcInstSortOrder = 0;
            int selectedProcInstSortOrder = instance.prefs.getInt("userSelectedProcInstSortOrder",defSelectedProcInstSortOrder);
            instance.procInstSortOrder = selectedProcInstSortOrder == 0 ? SortOrder.Ascending : SortOrder.Descending;
		}

		return instance;
	}

    /**
     * Builds the process-instance filter JSON, returning an empty string for a null or empty map
     * and otherwise one member per SearchField name. String[] values become string arrays,
     * DateType[] values become arrays of their ordinals (an empty DateType[] gives []), and other
     * values are put as they are. A JSONException on one key is logged, that key is left out, and
     * the remaining keys are still written.
     */
    public static String serializeProcInstFilters(Map serialize) {
        String savePreferenceProcInstFilters = "";
        if(serialize != null && serialize.size() > 0) {
            JSONObject filters = new JSONObject();
            Iterator keys = serialize.keySet().iterator();
            while(keys.hasNext()) {
                SearchField key =  ((SearchField)keys.next());
                try {
                    Object value = serialize.get(key);
                    if(value instanceof String[]) {
                        String[] list = (String[])value;
                        JSONArray appendFilter = new JSONArray(list);
                        filters.put(key.name(), appendFilter);
                    }
                    else {
                        //serialize dateType
                        Object items = value;
                        if(value instanceof DateType[]) {
                            DateType[] dateTypes = (DateType[])value;
                            int[] dates = new int[0];
                            if(dateTypes != null && dateTypes.length > 0) {
                                dates = new int[dateTypes.length];
                                int pos = 0;
                                for(DateType date : dateTypes) {
                                    dates[pos] = date.ordinal();
                                    ++pos;
                                }
                            }
                            items = new JSONArray(dates);
                            filters.put(key.name(), items);
                        } else {
                            filters.put(key.name(), serialize.get(key));
                        }
                    }
                }
                catch (JSONException e) {
                    ErrorLogger.logApplicationError("Filter not save:" + key.name());
                    ErrorLogger.logApplicationError(e.getMessage());
                }
            }
            savePreferenceProcInstFilters = filters.toString();
        }

        return savePreferenceProcInstFilters;
    }

    /**
     * Works like serializeProcInstFilters but takes FilterField keys and has no DateType case. For
     * example, a key holding {"x"} yields that constant's name mapped to ["x"], and a null or
     * empty map yields an empty string.
     */
    public static String serializeTaskFilters(Map serialize) {
        String savePreferenceTaskFilters = "";
        if(serialize != null && serialize.size() > 0) {
            JSONObject filters = new JSONObject();
            Iterator keys = serialize.keySet().iterator();
            while(keys.hasNext()) {
                FilterField key = (FilterField)(keys.next());
                try {
                    Object value = serialize.get(key);
                    if(value instanceof String[]) {
                        String[] list = (String[])value;
                        JSONArray appendFilter = new JSONArray(list);
                        filters.put(key.name(), appendFilter);
                    }
                    else
                        filters.put(key.name(), serialize.get(key));
                }
                catch (JSONException e) {
                    ErrorLogger.logApplicationError("Filter not save:" + key.name());
                    ErrorLogger.logApplicationError(e.getMessage());
                }
            }
            savePreferenceTaskFilters = filters.toString();
        }
        return savePreferenceTaskFilters;
    }

    /**
     * Clears the QR data and marks it unsuccessful but leaves isEnabled true. Nothing is written
     * here, so the caller must persist the result, as logout does through saveToEditor.
     */
    public static void resetQrConfig()
    {
        if(instance.qrConfig != null)
        {
            instance.qrConfig.isEnabled = true;
            instance.qrConfig.configJSON = "";
            instance.qrConfig.defaultPageURL = "";
            instance.qrConfig.success = false;
        }
    }

    /**
     * Writes only the authsettings key, using the JSON from AuthConfig.toJson.
     */
    public static void saveAuthSettings()
    {
        SharedPreferences.Editor editor = instance.prefs.edit();
        editor.putString("authsettings", instance.authSettings.toJson());
        editor.apply();
    }

    /**
     * Puts the QR, auth, server, locale, log, accessibility, default view and offline keys into
     * the caller's editor without applying them. Timeout, autologin, appmode and the filters are
     * not part of this set.
     */
    public static void saveToEditor(SharedPreferences.Editor editor)
    {
        editor.putString("qrcodesettings", instance.qrConfig.serialize());
        // saving authSettings
        editor.putString("authsettings", instance.authSettings.toJson());

        // saving appsettings
        editor.putString("currentServer", instance.currentServer);

        editor.putString("locale", instance.locale.toLanguageTag());

        editor.putBoolean("enableLog", instance.enableLog);
        editor.putBoolean("enableAccessibility", instance.enableAccessibility);
        editor.putInt("defaultView", WorkflowUtils.toZeroBased(instance.defaultView));

        editor.putBoolean("isOfflineEnabled", instance.offlineEnabled);
        editor.putBoolean("manualOffline", instance.manualOffline);
    }

    /**
     * Sets mode 1 and saves it together with the auth settings and the autologin flag in one
     * apply.
     */
    public static void resetAppMode()
    {
        instance.appMode = 1;

        SharedPreferences.Editor editor = instance.prefs.edit();

        editor.putString("authsettings", instance.authSettings.toJson());
        editor.putBoolean("autologin", instance.autoLogin);
        editor.putInt("appmode", WorkflowUtils.toZeroBased(instance.appMode));
        editor.apply();
    }

    public static void downgradeAppMode()
    {
        // Only mode 2 steps down to 1; any other mode stays unchanged and nothing is written.
        if (instance.appMode == 2)
        {
            instance.appMode = 1;

            SharedPreferences.Editor editor = instance.prefs.edit();
            editor.putInt("appmode", WorkflowUtils.toZeroBased(instance.appMode));
            editor.apply();
        }
    }

    public static void advanceAppMode()
    {
        // Modes 1 and 2 become 2, and every other mode, including 3 and 4, becomes 3; the result
        // is written in every case.
        if (instance.appMode == 1
                || instance.appMode == 2) {
            instance.appMode = 2;
        } else {
            instance.appMode = 3;
        }

        SharedPreferences.Editor editor = instance.prefs.edit();
        editor.putInt("appmode", WorkflowUtils.toZeroBased(instance.appMode));
        editor.apply();
    }

    public static void saveQrConfigEnabled()
    {
        // Marks the QR config enabled and successful before writing the full key set through
        // saveToEditor.
        instance.qrConfig.isEnabled = true;
        instance.qrConfig.success = true;
        SharedPreferences.Editor editor = instance.prefs.edit();
        instance.saveToEditor(editor);
        editor.apply();
    }

    public static void hideTourGuide()
    {
        SharedPreferences.Editor editor = instance.prefs.edit();
        // The field and the stored flag change together; getInstance reads showtourguide with true
        // as its default, so the guide keeps showing until this runs.
        instance.showTourGuide = false;
        editor.putBoolean("showtourguide", false);
        editor.apply();
    }

    public void clearSession()
    {
        // Mode 4 matches the field's initial value; the auth settings, autologin, mode and manual
        // offline flag are written in one apply.
        this.appMode = 4;
        instance.autoLogin = false;
        instance.manualOffline = false;

        SharedPreferences.Editor editor = instance.prefs.edit();
        editor.putString("authsettings", instance.authSettings.toJson());
        editor.putBoolean("autologin", instance.autoLogin);
        editor.putInt("appmode", WorkflowUtils.toZeroBased(instance.appMode));
        editor.putBoolean("manualOffline", instance.manualOffline);

        editor.apply();
    }

    public static void logout()
    {
        AuthConfig authSettings = instance.authSettings;
        // The auth settings are reset and autologin turned off only when defaultsEnabled is set;
        // otherwise both are kept as they are.
        if (authSettings.defaultsEnabled)
        {
            authSettings.reset();
            instance.autoLogin = false;
        }

        // The QR config is cleared in memory first, so saveToEditor writes the cleared state along
        // with the other keys.
        instance.resetQrConfig();
        instance.manualOffline = false;
        SharedPreferences.Editor editor = instance.prefs.edit();
        instance.saveToEditor(editor);
        editor.putBoolean("autologin", instance.autoLogin);

        editor.apply();
    }
}
