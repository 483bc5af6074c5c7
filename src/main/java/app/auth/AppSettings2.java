/*
 * Turns a stored JSON settings string into a settings object and back again. fromJson starts a new
 * instance from fixed defaults, overrides only the keys the JSON contains, and publishes the
 * result in the static current field, which toJson later reads and serializes. Callers therefore
 * need to run fromJson before toJson. The two methods share the key names, and the hidden task
 * actions travel as one delimited string of action names.
 */
package app.auth;

import app.eform.resources.ErrorReporter;
import app.task.TaskAction;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public final class AppSettings2 {

	public boolean showDelegations;
	public boolean showExternalApps;
	public boolean showTaskPlanner;
	public boolean showWatchlist;
	public int maximumNumberOfFrequentlyUsedApps;
	public int maximumItemsToRetrieve;
	public ArrayList<TaskAction> hideTaskActions;
	public boolean showProcessNameOnApptitle;
	public boolean enableOfflineMobileEForms;
	public boolean allowMobileDevicesToRememberCredentials;
	public boolean allowMobileUsersToConfigureApp;
	public boolean allowFileDownloadOnDevice;
	public boolean showTaskColumn;
	public int taskColumnIndex;
	public boolean showProcessInstnameColumn;
	public int procInitiatorColumnIndex;

	public boolean showProcInitiatorName;

	/**
	 * Holds the instance most recently built by fromJson; each call replaces it, even when parsing
	 * fails, and toJson reads only this.
	 */
	public static AppSettings2 current;

	public static AppSettings2 fromJson(String json) {
		if (AppSettings2.current != null) {
			AppSettings2.current = null;
		}

		// Defaults apply for every key the JSON lacks: every flag is true except
		// showProcInitiatorName, the two limits are 5 and 100, and both column indexes are 1.
		AppSettings2 s = new AppSettings2();
		s.showDelegations = true;
		s.showExternalApps = true;
		s.showTaskPlanner = true;
		s.showWatchlist = true;
		s.showProcessNameOnApptitle = true;
		s.enableOfflineMobileEForms = true;
		s.allowMobileDevicesToRememberCredentials = true;
		s.allowMobileUsersToConfigureApp = true;
		s.allowFileDownloadOnDevice = true;
		s.maximumNumberOfFrequentlyUsedApps = 5;
		s.maximumItemsToRetrieve = 100;
		s.showTaskColumn = true;
		s.taskColumnIndex = 1;
		s.showProcessInstnameColumn = true;
		s.showProcInitiatorName = false;
		s.procInitiatorColumnIndex = 1;
		s.hideTaskActions = new ArrayList();
		// A null or empty string skips parsing, so the all-default instance is still returned and
		// stored as current.
		if (json != null && !json.isEmpty()) {
			try {
				// Fields are assigned one key at a time, so a malformed string, or a key of the
				// wrong type (getBoolean on a string such as "yes"), throws and stops at that key.
				JSONObject j = new JSONObject(json);
				if (j.has("showDelegations")) {
					s.showDelegations = j.getBoolean("showDelegations");
				}
				if (j.has("showExternalApps")) {
					s.showExternalApps = j.getBoolean("showExternalApps");
				}
				if (j.has("showTaskPlanner")) {
					s.showTaskPlanner = j.getBoolean("showTaskPlanner");
				}
				if (j.has("showWatchlist")) {
					s.showWatchlist = j.getBoolean("showWatchlist");
				}
				if (j.has("maximumNumberOfFrequentlyUsedApps")) {
					s.maximumNumberOfFrequentlyUsedApps = j.getInt("maximumNumberOfFrequentlyUsedApps");
				}
				if (j.has("maximumItemsToRetrieve")) {
					s.maximumItemsToRetrieve = j.getInt("maximumItemsToRetrieve");
				}
				if (j.has("hideTaskActions")) {
					// hideTaskActions is one comma- or semicolon-separated string, so "A,B" or "A;B;"
					// gives the names "A" and "B". An empty string keeps the empty default list.
					String hides = j.getString("hideTaskActions");
					if (!hides.isEmpty()) {
						s.hideTaskActions = TaskAction.fromNames(hides.split("[,;]"));
					}
				}
				if (j.has("showProcessNameOnApptitle")) {
					s.showProcessNameOnApptitle = j.getBoolean("showProcessNameOnApptitle");
				}
				if (j.has("enableOfflineMobileEForms")) {
					s.enableOfflineMobileEForms = j.getBoolean("enableOfflineMobileEForms");
				}
				if (j.has("allowMobileDevicesToRememberCredentials")) {
					s.allowMobileDevicesToRememberCredentials = j.getBoolean("allowMobileDevicesToRememberCredentials");
				}
				if (j.has("allowMobileUsersToConfigureApp")) {
					s.allowMobileUsersToConfigureApp = j.getBoolean("allowMobileUsersToConfigureApp");
				}
				if (j.has("allowFileDownloadOnDevice")) {
					s.allowFileDownloadOnDevice = j.getBoolean("allowFileDownloadOnDevice");
				}
				if (j.has("showTaskColumn")) {
					s.showTaskColumn = j.getBoolean("showTaskColumn");
				}
				if (j.has("taskColumnIndex")) {
					s.taskColumnIndex = j.getInt("taskColumnIndex");
				}
				if (j.has("showProcessInstnameColumn")) {
					s.showProcessInstnameColumn = j.getBoolean("showProcessInstnameColumn");
				}
				if (j.has("processInstColumnIndex")) {
					j.opt("processInstColumnIndex");
				}
				if (j.has("showProcInitiatorName")) {
					s.showProcInitiatorName = j.getBoolean("showProcInitiatorName");
				}
				if (j.has("procInitiatorColumnIndex")) {
					s.procInitiatorColumnIndex = j.getInt("procInitiatorColumnIndex");
				}
			}
			catch (Exception ex) {
				// After a failure, keys read before the bad one keep their parsed values and the
				// rest keep defaults; the partly filled instance is still published and returned.
				ErrorReporter.report(ex, new StringBuilder("Unable to parse save auth data."));
			}
		}

		AppSettings2.current =  s;
		return s;
	}

	/**
	 * Serializes current; if fromJson has not run, reading s throws inside the try, the error is
	 * reported and "{}" is returned.
	 */
	public static String toJson() {
		AppSettings2 s = AppSettings2.current;
                JSONObject j = new JSONObject();
		try {
                    j.put("showDelegations", s.showDelegations);
                    j.put("showExternalApps", s.showExternalApps);
                    j.put("showTaskPlanner", s.showTaskPlanner);
                    j.put("showWatchlist", s.showWatchlist);
                    j.put("maximumNumberOfFrequentlyUsedApps", s.maximumNumberOfFrequentlyUsedApps);
                    j.put("maximumItemsToRetrieve", s.maximumItemsToRetrieve);

					// Each name is followed by ";", so ["A","B"] becomes "A;B;" and an empty list
					// becomes "". fromJson reads both back: split drops the trailing empty piece,
					// and "" keeps the default empty list.
					ArrayList taskActionNames = TaskAction.toNames(s.hideTaskActions);
					String hideTaskActions = "";
					Iterator iterator = taskActionNames.iterator();
					while (iterator.hasNext()) {
						hideTaskActions = hideTaskActions + (String) iterator.next() + ";";
					}

                    j.put("hideTaskActions", hideTaskActions);
                    j.put("showProcessNameOnApptitle", s.showProcessNameOnApptitle);
                    j.put("enableOfflineMobileEForms", s.enableOfflineMobileEForms);
                    j.put("allowMobileDevicesToRememberCredentials", s.allowMobileDevicesToRememberCredentials);
                    j.put("allowMobileUsersToConfigureApp", s.allowMobileUsersToConfigureApp);
                    j.put("allowFileDownloadOnDevice", s.allowFileDownloadOnDevice);

                    j.put("showTaskColumn", s.showTaskColumn);
                    j.put("taskColumnIndex", s.taskColumnIndex);

                    j.put("showProcessInstnameColumn", s.showProcessInstnameColumn);
                    j.put("processInstColumnIndex", s.showProcessInstnameColumn);

                    j.put("showProcInitiatorName", s.showProcInitiatorName);
                    j.put("procInitiatorColumnIndex", s.procInitiatorColumnIndex);
		}
		catch (Exception ex) {
                    ErrorReporter.report(ex, new StringBuilder("Unable to convert auth details to json."));
		}
		
		// Returned even after an error, so it may hold only the keys put before the failure.
		return j.toString();
	}
}
