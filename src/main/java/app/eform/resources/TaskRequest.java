/*
 * Carries out delegation and work-item requests, with the operation chosen by mode. Modes 0 and 6
 * fetch sorted work items, 1 creates a delegation from query and 2 updates it. Modes 3 and 7
 * suspend the record named by key, 4 removes a delegation on the server, and 5 queries delegations
 * by manager. The six-argument constructor can only produce modes 4 to 7, so the other modes need
 * the no-argument constructor and direct field assignment. Before it is sent, a delegation is
 * stretched to whole days, and enabled then decides whether its id goes to AppUtils.deleteRecord
 * or suspendRecord.
 */
package app.eform.resources;

import android.util.Base64;

import api.workflow.DateTimeParts;
import api.workflow.Delegation;
import app.task.AppException;
import app.task.AuthException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;
import app.task.ServerVersion;
import app.util.AppUtils;
import auth2.ApiSession;
import errors.OfflineException;
import errors.ServiceException;
import app.task.SortComparator;
import common.Task;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Calendar;

public final class TaskRequest extends Task {

    /**
     * Defaults to 0, which fetches work items using argument and active.
     */
    public int mode = 0;
    /**
     * The delegation used by modes 1 and 2; normalizeDates changes its dates in place.
     */
    public Delegation query = null;
    /**
     * Used after modes 1 and 2: true passes the delegation id to deleteRecord, false passes it to
     * suspendRecord, and null does neither.
     */
    public Boolean enabled = null;
    /**
     * Record or delegation id for modes 3, 4 and 7.
     */
    public String key;
    /**
     * Manager user name for mode 5.
     */
    public String manager;
    public ResultCallback callback;
    /**
     * Filter value passed to fetchSortedWorkItems in modes 0 and 6.
     */
    public String argument;
    /**
     * Passed to fetchSortedWorkItems in modes 0 and 6; in mode 5, true drops the Active-status
     * restriction.
     */
    public boolean active;
    /**
     * Server version for mode 2; its ordinal decides whether Calendar dates are sent.
     */
    public ServerVersion kind;

    public TaskRequest() {
    }

    public TaskRequest(final int task, String item, String id, String status, boolean enabled, final ResultCallback callback) {
        // key and manager start empty, and only the one the chosen mode needs is overwritten.
        this.key = "";
        this.manager = "";
        this.listener = callback;
        this.callback = callback;
        // Tasks 7 and 4 keep their number and store item as key, and task 5 stores id as manager.
        // Any other value becomes mode 6 with status as argument, so passing 3 yields mode 6.
        if (task != 7) {
            if (task != 4) {
                this.manager = id;
                if (task == 5) {
                    this.mode = 5;
                } else {
                    this.argument = status;
                    this.mode = 6;
                }
            } else {
                this.key = item;
                this.mode = task;
            }
        } else {
            this.key = item;
            this.mode = task;
        }
        // The boolean parameter sets active, not the Boolean enabled field, which stays null.
        this.active = enabled;
    }

    // Widens the delegation's range so that it covers whole days.
    public static void normalizeDates(Delegation d) {
        // For example, a start at 14:30 becomes 00:00:00.000 and an end at 09:15 becomes
        // 23:59:59.000 on the same day; the end keeps millisecond 0, not 999.
        Calendar startTime = d.startDate;
        Calendar endTime = d.endDate;
        if (startTime != null) {
            // Because AM_PM is set together with the 12-hour HOUR field, hour of day resolves to 0
            // for the start and 23 for the end.
            startTime.set(Calendar.AM_PM, Calendar.AM);
            startTime.set(Calendar.HOUR, 0);
            startTime.set(Calendar.MINUTE, 0);
            startTime.set(Calendar.SECOND, 0);
            startTime.set(Calendar.MILLISECOND, 0);
        }
        if (endTime != null) {
            endTime.set(Calendar.AM_PM, Calendar.PM);
            endTime.set(Calendar.HOUR, 11);
            endTime.set(Calendar.MINUTE, 59);
            endTime.set(Calendar.SECOND, 59);
            endTime.set(Calendar.MILLISECOND, 0);
        }

        DateTimeParts startDateTime = d.startDateTime;
        DateTimeParts endDateTime = d.endDateTime;
        // DateTimeParts get the same whole-day bounds directly in 24-hour form; null parts are
        // skipped.
        if (startDateTime != null) {
            startDateTime.hour = 0;
            startDateTime.minute = 0;
            startDateTime.second = 0;
            startDateTime.milliSeconds = 0;
        }
        if (endDateTime != null) {
            endDateTime.hour = 23;
            endDateTime.minute = 59;
            endDateTime.second = 59;
            endDateTime.milliSeconds = 0;
        }
    }

    @Override
    public final Object doInBackground() throws AppException, IllegalAccessException, InvocationTargetException {
        String appFilterValue = this.argument;
        boolean isTaskEnabled = this.active;
        if (this.mode == 0) {
            return AppUtils.fetchSortedWorkItems(appFilterValue, isTaskEnabled);
        } else {
            Boolean operationStatus = this.enabled;
            Delegation delegation = this.query;
            if (this.mode == 1) {
                // Creates a new delegation from the query
                normalizeDates(delegation);
                String userId = delegation.toUser;
                String delegateId = delegation.fromUser;
                // startDate and endDate must be non-null here, because their times are read
                // directly.
                long startTime = delegation.startDate.getTimeInMillis();
                long endTime = delegation.endDate.getTimeInMillis();
                String desc = delegation.description;
                String rec = delegation.recWeekdaysString;
                Delegation memo;
                try {
                    Delegation childElement = new Delegation();
                    childElement.toUser = userId;
                    childElement.fromUser = delegateId;
                    // New delegations are always sent with status Created, whatever status the
                    // query holds.
                    childElement.status = "Created";
                    childElement.description = desc;
                    childElement.recWeekdaysString = rec;
                    // Fresh Calendars are rebuilt from the millisecond values, and the
                    // DateTimeParts are built from those same Calendars.
                    Calendar sc = Calendar.getInstance();
                    sc.setTimeInMillis(startTime);
                    childElement.startDateTime = new DateTimeParts(sc);
                    Calendar ec = Calendar.getInstance();
                    ec.setTimeInMillis(endTime);
                    childElement.endDateTime = new DateTimeParts(ec);
                    childElement.startDate = sc;
                    childElement.endDate = ec;
                    memo = ApiSession.getInstance().connection.getAdminClient().addDelegation(childElement);
                } catch (ServiceException | OfflineException | IOException | AuthException error) {
                    throw AppException.from(error);
                }
                // The id is taken from the delegation that addDelegation returns.
                if (operationStatus != null) {
                    if (operationStatus) {
                        AppUtils.deleteRecord(memo.delegationId);
                    } else {
                        AppUtils.suspendRecord(memo.delegationId);
                    }
                }
                return ObjectUtil.requireOrDefault(memo);
            } else if (this.mode == 2) {
                // Updates the existing delegation held in the query
                normalizeDates(delegation);
                Calendar currentSd = delegation.startDate;
                Calendar currentEd = delegation.endDate;
                // A missing start or end date is sent as millisecond 0 instead of failing.
                long startMillis = 0;
                long endMillis = 0;
                if (currentSd != null) {
                    startMillis = currentSd.getTimeInMillis();
                }
                if (currentEd != null) {
                    endMillis = currentEd.getTimeInMillis();
                }
                ServerVersion s = this.kind;
                String id = delegation.delegationId, userId = delegation.toUser, delegateId = delegation.fromUser, desc = delegation.description, rec = delegation.recWeekdaysString, state = delegation.status;
                DateTimeParts startDateTime = delegation.startDateTime;
                DateTimeParts endDateTime = delegation.endDateTime;
                try {
                    Delegation childElement = new Delegation();
                    childElement.delegationId = id;
                    childElement.toUser = userId;
                    childElement.fromUser = delegateId;
                    childElement.status = state;
                    childElement.description = desc;
                    childElement.recWeekdaysString = rec;
                    Calendar sc = Calendar.getInstance();
                    sc.setTimeInMillis(startMillis);
                    // Existing DateTimeParts, already normalized above, take priority over parts
                    // built from the Calendars.
                    if (startDateTime == null) {
                        childElement.startDateTime = new DateTimeParts(sc);
                    } else {
                        childElement.startDateTime = startDateTime;
                    }
                    Calendar ec = Calendar.getInstance();
                    ec.setTimeInMillis(endMillis);
                    if (endDateTime == null) {
                        childElement.endDateTime = new DateTimeParts(ec);
                    } else {
                        childElement.endDateTime = endDateTime;
                    }
                    // Calendar dates are attached only when kind is one of the first four
                    // ServerVersion constants in declaration order; kind must be set, or ordinal()
                    // throws NullPointerException.
                    if (s.ordinal() <= 3) {
                        childElement.startDate = sc;
                        childElement.endDate = ec;
                    }
                    ApiSession.getInstance().connection.getAdminClient().updateDelegation(childElement);
                } catch (ServiceException | OfflineException | IOException | AuthException error) {
                    throw AppException.from(error);
                }
                if (operationStatus != null) {
                    if (operationStatus) {
                        AppUtils.deleteRecord(delegation.delegationId);
                    } else {
                        AppUtils.suspendRecord(delegation.delegationId);
                    }
                }
                // Returns the normalized query object itself, not a reply from the server.
                return delegation;
            }

            String watermark = this.key;
            // Modes 3 and 7 do the same thing: they suspend the record whose id is in key.
            if (this.mode == 3) {
                AppUtils.suspendRecord(watermark);
                return true;
            } else if (this.mode == 7) {
                AppUtils.suspendRecord(watermark);
                return true;
            } else if (this.mode == 4) {
                try {
                    // Only the id in key is sent, and the result is true once the call returns.
                    ApiSession.getInstance().connection.getAdminClient().removeDelegation(watermark);
                } catch (ServiceException | AuthException error) {
                    throw AppException.from(error);
                }
                return true;
            } else if (this.mode == 5) {
                // Delegations from or to users reporting to the manager
                String uid = this.manager;
                // Quotes are doubled so the manager name stays a single SQL literal
                if (uid != null) {
                    uid = uid.replace("'", "''");
                }
                String whereClause = " STATUS = 'Active' and";
                // When active is true, delegations of every status are included; when false, the
                // clause keeps only STATUS = 'Active'.
                if (isTaskEnabled) {
                    whereClause = "";
                }
                // For manager a'b, the clause matches rows whose FROM_USER or TO_USER is one of
                // the USER_NAME values in WF_REG_USERS with MANAGER = 'a''b'.
                whereClause += " ( FROM_USER in (SELECT USER_NAME  FROM WF_REG_USERS where MANAGER = '" + uid + "') or TO_USER in (SELECT USER_NAME  FROM WF_REG_USERS where MANAGER = '" + uid + "') )";
                // The clause is sent Base64-encoded, using the platform default charset and no
                // line breaks.
                String encoded = Base64.encodeToString(whereClause.getBytes(), Base64.NO_WRAP);
                Delegation[] delegation_array;
                try {
                    delegation_array = ApiSession.getInstance().connection.getTaskClient().fetchDelegations(encoded);
                } catch (ServiceException | OfflineException | IOException | AuthException error) {
                    throw AppException.from(error);
                }
                if (delegation_array != null) {
                    // Sorting happens only when the server returned an array.
                    Arrays.sort(delegation_array, new SortComparator(6));
                }
                return ObjectUtil.requireOrDefault(delegation_array);
            } else if (this.mode == 6) {
                // Same as mode 0.
                return AppUtils.fetchSortedWorkItems(appFilterValue, isTaskEnabled);
            }

            // Any mode other than 0 to 7 returns requireOrDefault(null).
            return ObjectUtil.requireOrDefault(null);
        }
    }

    @Override
    public final String checkAvailability() throws OfflineException {
        // An enabled session throws OfflineException, and an AuthException's message is returned
        // instead of null.
        try {
            ApiSession session = ApiSession.getInstance();
            boolean isOffline = session.isEnabled();
            if (isOffline)
                throw new OfflineException();
            return null;
        } catch (AuthException e) {
            return e.getMessage();
        }
    }

    @Override
    public final void handleError(Exception error, String errorMessage) {
        // Offline errors become onSuccess with requireOrDefault(null), other errors go to
        // onFailure as AppException, a null error goes to ErrorHandler, and with no callback the
        // message is logged.
        if (callback != null) {
            if (error instanceof OfflineException)
                callback.onSuccess(ObjectUtil.requireOrDefault(null));
            else if (error != null)
                callback.onFailure(AppException.from(error));
            else ErrorHandler.handleMessage(errorMessage, callback);
        } else ErrorLogger.logApplicationError(errorMessage);
    }
}
