package app.db.migration;

import app.offline.db.EFormTaskInfo;
import app.offline.db.ResponseContent;
import app.offline.db.ResponseDeleteQuery;
import app.offline.db.ResponseInsertAdapter;
import app.offline.db.ResponseUpdateAdapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.work.ListenableWorker;
import androidx.work.impl.WorkDatabase;

import A0.k_2;

import K4.d_2;

import O2.a_2;

import d0.b_2;
import d0.p_2;
import d0.t_2;
import d0.x_2;

import h0.g_2;

import common.f_2;

import p0.j_2;

import app.db.migration.n_2;

import y4.v_2;
import y4.w_2;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class OfflineResponseDao {
    // The same fields back three uses: the DAO (database, adapters and statements),
    // the worker builder in createWorkerParams and the token response builder in
    // parseTokenResponse/createTokenResponse.
    public Object database;
    public Object responseInsertAdapter;
    public Object contentInsertAdapter;
    public Object responseUpdateAdapter;
    public Object contentUpdateAdapter;
    public Object deleteQuery;
    public Object secondDeleteQuery;
    public Object thirdDeleteQuery;
    public Object fourthDeleteQuery;

    /**
     * Adapters and statements of the same class are told apart by the index argument. deleteAll
     * relies on index 0 of ResponseDeleteQuery.
     */
    public OfflineResponseDao(p_2 db) {
        this.database = db;
        this.responseInsertAdapter = new ResponseInsertAdapter(db, 0);
        this.contentInsertAdapter = new ResponseInsertAdapter(db, 1);
        this.responseUpdateAdapter = new ResponseUpdateAdapter(db, 0);
        this.contentUpdateAdapter = new ResponseUpdateAdapter(db, 1);
        this.deleteQuery = new ResponseDeleteQuery(db, 0);
        this.secondDeleteQuery = new ResponseDeleteQuery(db, 1);
        this.thirdDeleteQuery = new ResponseDeleteQuery(db, 2);
        this.fourthDeleteQuery = new ResponseDeleteQuery(db, 3);
    }

    public final EFormTaskInfo[] findResponses(Boolean bool) {
        t_2 query = t_2.g(1, "Select * from WF_OFFLINE_RESPONSE where IS_SUBMITFORM = ?");
        // A null argument throws NullPointerException here. true binds 1 and false binds 0 to
        // IS_SUBMITFORM.
        boolean booleanValue = bool.booleanValue();
        query.h(1, Integer.valueOf(booleanValue ? 1 : 0).intValue());
        p_2 db = (p_2) this.database;
        db.b();
        Cursor queryCopyingWindows = d_2.d0(db, query, false);
        try {
            int columnIndexOf = d_2.R(queryCopyingWindows, "RESPONSE_ID");
            int columnIndexOf2 = d_2.R(queryCopyingWindows, "IS_SUBMITFORM");
            int columnIndexOf3 = d_2.R(queryCopyingWindows, "DEF_NAME");
            int columnIndexOf4 = d_2.R(queryCopyingWindows, "DEF_DISPLAYNAME");
            int columnIndexOf5 = d_2.R(queryCopyingWindows, "APPL_NAME");
            int columnIndexOf6 = d_2.R(queryCopyingWindows, "APPL_DISPLAYNAME");
            int columnIndexOf7 = d_2.R(queryCopyingWindows, "DEF_ID");
            int columnIndexOf8 = d_2.R(queryCopyingWindows, "WORK_ITEM_ID");
            int columnIndexOf9 = d_2.R(queryCopyingWindows, "WORK_ITEM_NAME");
            int columnIndexOf10 = d_2.R(queryCopyingWindows, "WORK_ITEM_DISPLAYNAME");
            int columnIndexOf11 = d_2.R(queryCopyingWindows, "PROC_INST_ID");
            int columnIndexOf12 = d_2.R(queryCopyingWindows, "PROC_INST_NAME");
            int columnIndexOf13 = d_2.R(queryCopyingWindows, "LAST_SYNC_DATE");
            int columnIndexOf14 = d_2.R(queryCopyingWindows, "THEME_ID");
            int columnIndexOf15 = d_2.R(queryCopyingWindows, "VERSION");
            int columnIndexOf16 = d_2.R(queryCopyingWindows, "DESCRIPTION");
            int columnIndexOf17 = d_2.R(queryCopyingWindows, "DUE_DATE");
            int columnIndexOf18 = d_2.R(queryCopyingWindows, "CREATED_DATE");
            int columnIndexOf19 = d_2.R(queryCopyingWindows, "PRIORITY");
            int columnIndexOf20 = d_2.R(queryCopyingWindows, "FAAS_NEW_MODELNAME");
            int columnIndexOf21 = d_2.R(queryCopyingWindows, "RELEASE_DATE");
            int columnIndexOf22 = d_2.R(queryCopyingWindows, "ASSIGNED_DATE");
            // The array is sized from the row count before reading, so every slot is filled. No
            // rows gives an empty array, never null.
            EFormTaskInfo[] eFormTaskInfoArr = new EFormTaskInfo[queryCopyingWindows.getCount()];
            int i2 = 0;
            while (queryCopyingWindows.moveToNext()) {
                EFormTaskInfo eFormTaskInfo = new EFormTaskInfo();
                eFormTaskInfo.responseId = queryCopyingWindows.getString(columnIndexOf);
                eFormTaskInfo.isSubmitForm = queryCopyingWindows.getInt(columnIndexOf2);
                eFormTaskInfo.defName = queryCopyingWindows.getString(columnIndexOf3);
                eFormTaskInfo.defDisplayName = queryCopyingWindows.getString(columnIndexOf4);
                eFormTaskInfo.applName = queryCopyingWindows.getString(columnIndexOf5);
                eFormTaskInfo.applDisplayName = queryCopyingWindows.getString(columnIndexOf6);
                eFormTaskInfo.defId = queryCopyingWindows.getString(columnIndexOf7);
                eFormTaskInfo.workItemId = queryCopyingWindows.getString(columnIndexOf8);
                eFormTaskInfo.workItemName = queryCopyingWindows.getString(columnIndexOf9);
                eFormTaskInfo.workItemDisplayName = queryCopyingWindows.getString(columnIndexOf10);
                eFormTaskInfo.procInstId = queryCopyingWindows.getString(columnIndexOf11);
                eFormTaskInfo.procInstName = queryCopyingWindows.getString(columnIndexOf12);
                eFormTaskInfo.lastSyncDate = queryCopyingWindows.getString(columnIndexOf13);
                eFormTaskInfo.themeId = queryCopyingWindows.getString(columnIndexOf14);
                eFormTaskInfo.version = queryCopyingWindows.getString(columnIndexOf15);
                eFormTaskInfo.description = queryCopyingWindows.getString(columnIndexOf16);
                // The four date columns may be NULL and map to a null Long. getLong alone would
                // read NULL as 0.
                eFormTaskInfo.dueDate = queryCopyingWindows.isNull(columnIndexOf17) ? null : Long.valueOf(queryCopyingWindows.getLong(columnIndexOf17));
                eFormTaskInfo.createdDate = queryCopyingWindows.isNull(columnIndexOf18) ? null : Long.valueOf(queryCopyingWindows.getLong(columnIndexOf18));
                eFormTaskInfo.priority = queryCopyingWindows.getString(columnIndexOf19);
                eFormTaskInfo.faasNewModelName = queryCopyingWindows.getString(columnIndexOf20);
                eFormTaskInfo.releaseDate = queryCopyingWindows.isNull(columnIndexOf21) ? null : Long.valueOf(queryCopyingWindows.getLong(columnIndexOf21));
                eFormTaskInfo.assignedDate = queryCopyingWindows.isNull(columnIndexOf22) ? null : Long.valueOf(queryCopyingWindows.getLong(columnIndexOf22));
                eFormTaskInfoArr[i2] = eFormTaskInfo;
                i2++;
            }
            return eFormTaskInfoArr;
        } finally {
            // The cursor and the query are both released in the finally block, on success and on
            // exceptions alike.
            queryCopyingWindows.close();
            query.H();
        }
    }

    /**
     * This reads the fields as worker-builder inputs. It only works after they were filled with
     * those types; a DAO-built or token-built instance fails here with a ClassCastException.
     */
    public final n_2 createWorkerParams() {
        n_2 activityHost = new n_2();
        activityHost.k = new j_2();
        activityHost.t = new k_2();
        activityHost.u = null;
        activityHost.e = (Context) this.database;
        activityHost.j = (f_2) this.responseUpdateAdapter;
        activityHost.m = (x0.a_2) this.contentInsertAdapter;
        activityHost.f = (String) this.secondDeleteQuery;
        activityHost.g = (List) this.thirdDeleteQuery;
        activityHost.i = (ListenableWorker) this.responseInsertAdapter;
        activityHost.l = (p0.b_2) this.contentUpdateAdapter;
        // deleteQuery must hold a WorkDatabase. If it is null, the calls below throw
        // NullPointerException.
        WorkDatabase workDatabase = (WorkDatabase) this.deleteQuery;
        activityHost.n = workDatabase;
        activityHost.o = workDatabase.o();
        activityHost.p = workDatabase.j();
        activityHost.q = workDatabase.p();
        return activityHost;
    }

    public final w_2 createTokenResponse() {
        // The argument order is not the field order: the id token from responseUpdateAdapter comes
        // before the refresh token from contentUpdateAdapter, and expires_in seconds from
        // fourthDeleteQuery go last. A swap here compiles but mixes up tokens.
        return new w_2((v_2) this.database, (String) this.secondDeleteQuery, (String) this.responseInsertAdapter, (Long) this.contentInsertAdapter, (String) this.responseUpdateAdapter, (String) this.contentUpdateAdapter, (String) this.deleteQuery, (Map) this.thirdDeleteQuery, (Long) this.fourthDeleteQuery);
    }

    public final EFormTaskInfo findByDefName(String str) {
        EFormTaskInfo eFormTaskInfo;
        // Only rows with IS_SUBMITFORM=1 match, and only the first one is returned. Duplicates
        // with the same DEF_NAME are ignored.
        t_2 query = t_2.g(1, "Select * from WF_OFFLINE_RESPONSE where DEF_NAME = ? and IS_SUBMITFORM=1");
        if (str == null) {
            // A null name binds SQL NULL. "DEF_NAME = NULL" is never true, so null always yields a
            // null result.
            query.F(1);
        } else {
            query.G(1, str);
        }
        ((p_2) this.database).b();
        Cursor queryCopyingWindows = d_2.d0((p_2) this.database, query, false);
        try {
            int columnIndexOf = d_2.R(queryCopyingWindows, "RESPONSE_ID");
            int columnIndexOf2 = d_2.R(queryCopyingWindows, "IS_SUBMITFORM");
            int columnIndexOf3 = d_2.R(queryCopyingWindows, "DEF_NAME");
            int columnIndexOf4 = d_2.R(queryCopyingWindows, "DEF_DISPLAYNAME");
            int columnIndexOf5 = d_2.R(queryCopyingWindows, "APPL_NAME");
            int columnIndexOf6 = d_2.R(queryCopyingWindows, "APPL_DISPLAYNAME");
            int columnIndexOf7 = d_2.R(queryCopyingWindows, "DEF_ID");
            int columnIndexOf8 = d_2.R(queryCopyingWindows, "WORK_ITEM_ID");
            int columnIndexOf9 = d_2.R(queryCopyingWindows, "WORK_ITEM_NAME");
            int columnIndexOf10 = d_2.R(queryCopyingWindows, "WORK_ITEM_DISPLAYNAME");
            int columnIndexOf11 = d_2.R(queryCopyingWindows, "PROC_INST_ID");
            int columnIndexOf12 = d_2.R(queryCopyingWindows, "PROC_INST_NAME");
            int columnIndexOf13 = d_2.R(queryCopyingWindows, "LAST_SYNC_DATE");
            int columnIndexOf14 = d_2.R(queryCopyingWindows, "THEME_ID");
            int columnIndexOf15 = d_2.R(queryCopyingWindows, "VERSION");
            int columnIndexOf16 = d_2.R(queryCopyingWindows, "DESCRIPTION");
            int columnIndexOf17 = d_2.R(queryCopyingWindows, "DUE_DATE");
            int columnIndexOf18 = d_2.R(queryCopyingWindows, "CREATED_DATE");
            int columnIndexOf19 = d_2.R(queryCopyingWindows, "PRIORITY");
            int columnIndexOf20 = d_2.R(queryCopyingWindows, "FAAS_NEW_MODELNAME");
            int columnIndexOf21 = d_2.R(queryCopyingWindows, "RELEASE_DATE");
            int columnIndexOf22 = d_2.R(queryCopyingWindows, "ASSIGNED_DATE");
            if (queryCopyingWindows.moveToFirst()) {
                EFormTaskInfo eFormTaskInfo2 = new EFormTaskInfo();
                eFormTaskInfo2.responseId = queryCopyingWindows.getString(columnIndexOf);
                eFormTaskInfo2.isSubmitForm = queryCopyingWindows.getInt(columnIndexOf2);
                eFormTaskInfo2.defName = queryCopyingWindows.getString(columnIndexOf3);
                eFormTaskInfo2.defDisplayName = queryCopyingWindows.getString(columnIndexOf4);
                eFormTaskInfo2.applName = queryCopyingWindows.getString(columnIndexOf5);
                eFormTaskInfo2.applDisplayName = queryCopyingWindows.getString(columnIndexOf6);
                eFormTaskInfo2.defId = queryCopyingWindows.getString(columnIndexOf7);
                eFormTaskInfo2.workItemId = queryCopyingWindows.getString(columnIndexOf8);
                eFormTaskInfo2.workItemName = queryCopyingWindows.getString(columnIndexOf9);
                eFormTaskInfo2.workItemDisplayName = queryCopyingWindows.getString(columnIndexOf10);
                eFormTaskInfo2.procInstId = queryCopyingWindows.getString(columnIndexOf11);
                eFormTaskInfo2.procInstName = queryCopyingWindows.getString(columnIndexOf12);
                eFormTaskInfo2.lastSyncDate = queryCopyingWindows.getString(columnIndexOf13);
                eFormTaskInfo2.themeId = queryCopyingWindows.getString(columnIndexOf14);
                eFormTaskInfo2.version = queryCopyingWindows.getString(columnIndexOf15);
                eFormTaskInfo2.description = queryCopyingWindows.getString(columnIndexOf16);
                if (queryCopyingWindows.isNull(columnIndexOf17)) {
                    eFormTaskInfo2.dueDate = null;
                } else {
                    eFormTaskInfo2.dueDate = Long.valueOf(queryCopyingWindows.getLong(columnIndexOf17));
                }
                if (queryCopyingWindows.isNull(columnIndexOf18)) {
                    eFormTaskInfo2.createdDate = null;
                } else {
                    eFormTaskInfo2.createdDate = Long.valueOf(queryCopyingWindows.getLong(columnIndexOf18));
                }
                eFormTaskInfo2.priority = queryCopyingWindows.getString(columnIndexOf19);
                eFormTaskInfo2.faasNewModelName = queryCopyingWindows.getString(columnIndexOf20);
                if (queryCopyingWindows.isNull(columnIndexOf21)) {
                    eFormTaskInfo2.releaseDate = null;
                } else {
                    eFormTaskInfo2.releaseDate = Long.valueOf(queryCopyingWindows.getLong(columnIndexOf21));
                }
                if (queryCopyingWindows.isNull(columnIndexOf22)) {
                    eFormTaskInfo2.assignedDate = null;
                } else {
                    eFormTaskInfo2.assignedDate = Long.valueOf(queryCopyingWindows.getLong(columnIndexOf22));
                }
                eFormTaskInfo = eFormTaskInfo2;
            } else {
                // No matching row returns null rather than an empty object.
                eFormTaskInfo = null;
            }
            return eFormTaskInfo;
        } finally {
            queryCopyingWindows.close();
            query.H();
        }
    }

    public final EFormTaskInfo findByWorkItemId(String str) {
        EFormTaskInfo eFormTaskInfo;
        // This is the counterpart of findByDefName for IS_SUBMITFORM=0 rows. A null id binds NULL
        // and never matches, and only the first row is returned.
        t_2 query = t_2.g(1, "Select * from WF_OFFLINE_RESPONSE where WORK_ITEM_ID = ? and IS_SUBMITFORM=0");
        if (str == null) {
            query.F(1);
        } else {
            query.G(1, str);
        }
        ((p_2) this.database).b();
        Cursor queryCopyingWindows = d_2.d0((p_2) this.database, query, false);
        try {
            int columnIndexOf = d_2.R(queryCopyingWindows, "RESPONSE_ID");
            int columnIndexOf2 = d_2.R(queryCopyingWindows, "IS_SUBMITFORM");
            int columnIndexOf3 = d_2.R(queryCopyingWindows, "DEF_NAME");
            int columnIndexOf4 = d_2.R(queryCopyingWindows, "DEF_DISPLAYNAME");
            int columnIndexOf5 = d_2.R(queryCopyingWindows, "APPL_NAME");
            int columnIndexOf6 = d_2.R(queryCopyingWindows, "APPL_DISPLAYNAME");
            int columnIndexOf7 = d_2.R(queryCopyingWindows, "DEF_ID");
            int columnIndexOf8 = d_2.R(queryCopyingWindows, "WORK_ITEM_ID");
            int columnIndexOf9 = d_2.R(queryCopyingWindows, "WORK_ITEM_NAME");
            int columnIndexOf10 = d_2.R(queryCopyingWindows, "WORK_ITEM_DISPLAYNAME");
            int columnIndexOf11 = d_2.R(queryCopyingWindows, "PROC_INST_ID");
            int columnIndexOf12 = d_2.R(queryCopyingWindows, "PROC_INST_NAME");
            int columnIndexOf13 = d_2.R(queryCopyingWindows, "LAST_SYNC_DATE");
            int columnIndexOf14 = d_2.R(queryCopyingWindows, "THEME_ID");
            int columnIndexOf15 = d_2.R(queryCopyingWindows, "VERSION");
            int columnIndexOf16 = d_2.R(queryCopyingWindows, "DESCRIPTION");
            int columnIndexOf17 = d_2.R(queryCopyingWindows, "DUE_DATE");
            int columnIndexOf18 = d_2.R(queryCopyingWindows, "CREATED_DATE");
            int columnIndexOf19 = d_2.R(queryCopyingWindows, "PRIORITY");
            int columnIndexOf20 = d_2.R(queryCopyingWindows, "FAAS_NEW_MODELNAME");
            int columnIndexOf21 = d_2.R(queryCopyingWindows, "RELEASE_DATE");
            int columnIndexOf22 = d_2.R(queryCopyingWindows, "ASSIGNED_DATE");
            if (queryCopyingWindows.moveToFirst()) {
                EFormTaskInfo eFormTaskInfo2 = new EFormTaskInfo();
                eFormTaskInfo2.responseId = queryCopyingWindows.getString(columnIndexOf);
                eFormTaskInfo2.isSubmitForm = queryCopyingWindows.getInt(columnIndexOf2);
                eFormTaskInfo2.defName = queryCopyingWindows.getString(columnIndexOf3);
                eFormTaskInfo2.defDisplayName = queryCopyingWindows.getString(columnIndexOf4);
                eFormTaskInfo2.applName = queryCopyingWindows.getString(columnIndexOf5);
                eFormTaskInfo2.applDisplayName = queryCopyingWindows.getString(columnIndexOf6);
                eFormTaskInfo2.defId = queryCopyingWindows.getString(columnIndexOf7);
                eFormTaskInfo2.workItemId = queryCopyingWindows.getString(columnIndexOf8);
                eFormTaskInfo2.workItemName = queryCopyingWindows.getString(columnIndexOf9);
                eFormTaskInfo2.workItemDisplayName = queryCopyingWindows.getString(columnIndexOf10);
                eFormTaskInfo2.procInstId = queryCopyingWindows.getString(columnIndexOf11);
                eFormTaskInfo2.procInstName = queryCopyingWindows.getString(columnIndexOf12);
                eFormTaskInfo2.lastSyncDate = queryCopyingWindows.getString(columnIndexOf13);
                eFormTaskInfo2.themeId = queryCopyingWindows.getString(columnIndexOf14);
                eFormTaskInfo2.version = queryCopyingWindows.getString(columnIndexOf15);
                eFormTaskInfo2.description = queryCopyingWindows.getString(columnIndexOf16);
                if (queryCopyingWindows.isNull(columnIndexOf17)) {
                    eFormTaskInfo2.dueDate = null;
                } else {
                    eFormTaskInfo2.dueDate = Long.valueOf(queryCopyingWindows.getLong(columnIndexOf17));
                }
                if (queryCopyingWindows.isNull(columnIndexOf18)) {
                    eFormTaskInfo2.createdDate = null;
                } else {
                    eFormTaskInfo2.createdDate = Long.valueOf(queryCopyingWindows.getLong(columnIndexOf18));
                }
                eFormTaskInfo2.priority = queryCopyingWindows.getString(columnIndexOf19);
                eFormTaskInfo2.faasNewModelName = queryCopyingWindows.getString(columnIndexOf20);
                if (queryCopyingWindows.isNull(columnIndexOf21)) {
                    eFormTaskInfo2.releaseDate = null;
                } else {
                    eFormTaskInfo2.releaseDate = Long.valueOf(queryCopyingWindows.getLong(columnIndexOf21));
                }
                if (queryCopyingWindows.isNull(columnIndexOf22)) {
                    eFormTaskInfo2.assignedDate = null;
                } else {
                    eFormTaskInfo2.assignedDate = Long.valueOf(queryCopyingWindows.getLong(columnIndexOf22));
                }
                eFormTaskInfo = eFormTaskInfo2;
            } else {
                eFormTaskInfo = null;
            }
            return eFormTaskInfo;
        } finally {
            queryCopyingWindows.close();
            query.H();
        }
    }

    public final ResponseContent findContent(String str) {
        ResponseContent responseContent;
        // Content rows are looked up by the same RESPONSE_ID as their response row. The result is
        // null when no content row exists, or when the id is null.
        t_2 query = t_2.g(1, "Select * from WF_OFFLINE_RESPONSE_CONTENT where RESPONSE_ID = ?");
        if (str == null) {
            query.F(1);
        } else {
            query.G(1, str);
        }
        ((p_2) this.database).b();
        Cursor queryCopyingWindows = d_2.d0((p_2) this.database, query, false);
        try {
            int columnIndexOf = d_2.R(queryCopyingWindows, "RESPONSE_ID");
            int columnIndexOf2 = d_2.R(queryCopyingWindows, "RESPONSE_DATA");
            if (queryCopyingWindows.moveToFirst()) {
                responseContent = new ResponseContent(queryCopyingWindows.getString(columnIndexOf), queryCopyingWindows.getString(columnIndexOf2));
            } else {
                responseContent = null;
            }
            return responseContent;
        } finally {
            queryCopyingWindows.close();
            query.H();
        }
    }

    public final void insertResponse(EFormTaskInfo eFormTaskInfo) {
        p_2 db = (p_2) this.database;
        db.b();
        p_2 txDb = (p_2) this.database;
        // c() opens the block that f() always closes. i() is reached only when the insert did not
        // throw.
        txDb.c();
        try {
            ((b_2) this.responseInsertAdapter).f(eFormTaskInfo);
            ((p_2) this.database).i();
        } finally {
            ((p_2) this.database).f();
        }
    }

    public final void insertContent(ResponseContent responseContent) {
        p_2 db = (p_2) this.database;
        db.b();
        p_2 txDb = (p_2) this.database;
        // Same bracket as insertResponse: when the content insert throws, i() is skipped and f()
        // still runs.
        txDb.c();
        try {
            ((b_2) this.contentInsertAdapter).f(responseContent);
            ((p_2) this.database).i();
        } finally {
            ((p_2) this.database).f();
        }
    }

    public final void deleteAll() {
        p_2 db = (p_2) this.database;
        db.b();
        // The statement is acquired before the transaction opens and handed back in the finally
        // block after f(). That way it is returned even when G() throws.
        g_2 acquire = ((x_2) this.deleteQuery).a();
        p_2 txDb = (p_2) this.database;
        txDb.c();
        try {
            acquire.G();
            ((p_2) this.database).i();
        } finally {
            ((p_2) this.database).f();
            ((x_2) this.deleteQuery).c(acquire);
        }
    }

    public final void parseTokenResponse(JSONObject jSONObject) throws JSONException {
        // token_type is read with a different accessor than the optional fields below, and it is
        // checked for emptiness without a null guard.
        String tokenType = a_2.x(jSONObject, "token_type");
        a_2.f("token type must not be empty if defined", tokenType);
        this.secondDeleteQuery = tokenType;
        String accessToken = a_2.y(jSONObject, "access_token");
        // Absent optional tokens stay null and pass unchecked. Present ones must be non-empty,
        // otherwise the check rejects the whole response.
        if (accessToken != null) {
            a_2.f("access token cannot be empty if specified", accessToken);
        }
        this.responseInsertAdapter = accessToken;
        // contentInsertAdapter holds an absolute expiry in milliseconds. expires_at is only the
        // starting value; a present expires_in overrides it below.
        this.contentInsertAdapter = a_2.t(jSONObject, "expires_at");
        if (jSONObject.has("expires_in")) {
            long expiresIn = jSONObject.getLong("expires_in");
            long currentTimeMillis = System.currentTimeMillis();
            // Relative seconds become an absolute time: expires_in 3600 read at currentTimeMillis
            // 1,000,000 gives 3,600,000 + 1,000,000 = 4,600,000.
            this.contentInsertAdapter = Long.valueOf(TimeUnit.SECONDS.toMillis(expiresIn) + currentTimeMillis);
            // The raw seconds are kept as well. If expires_in is absent, this field keeps whatever
            // it held before.
            this.fourthDeleteQuery = Long.valueOf(jSONObject.getLong("expires_in"));
        }
        String refreshToken = a_2.y(jSONObject, "refresh_token");
        if (refreshToken != null) {
            a_2.f("refresh token must not be empty if defined", refreshToken);
        }
        this.contentUpdateAdapter = refreshToken;
        String idToken = a_2.y(jSONObject, "id_token");
        if (idToken != null) {
            a_2.f("id token must not be empty if defined", idToken);
        }
        this.responseUpdateAdapter = idToken;
        setScopes(a_2.y(jSONObject, "scope"));
        // Every key not in w_2.j is copied, with its value turned into a string. The LinkedHashMap
        // keeps the keys in JSON iteration order.
        HashSet hashSet = w_2.j;
        Map additionalParams = new LinkedHashMap();
        Iterator<String> keys = jSONObject.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            if (!hashSet.contains(next)) {
                additionalParams.put(next, jSONObject.get(next).toString());
            }
        }
        // The collected extras go through the same key set again before they are stored as the
        // additional-parameters map.
        this.thirdDeleteQuery = Q3.g_2.l(additionalParams, w_2.j);
    }

    public final void setScopes(String str) {
        // TextUtils.isEmpty is true for both null and "", so a missing or blank scope leaves the
        // scopes null rather than empty.
        if (TextUtils.isEmpty(str)) {
            this.deleteQuery = null;
        } else {
            // One or more spaces count as a single separator, so "a  b" gives ["a", "b"]. A
            // leading space leaves an empty first element: " a" gives ["", "a"].
            String[] scopes = str.split(" +");
            this.deleteQuery = a_2.I((Collection) Arrays.asList(scopes == null ? new String[0] : scopes));
        }
    }

    /**
     * Fills only the request and an empty additional-parameters map. The remaining token fields
     * stay null until parseTokenResponse sets them.
     */
    public OfflineResponseDao(v_2 tokenRequest) {
        // A null request is rejected here with this message, before any field is set.
        a_2.g(tokenRequest, "request cannot be null");
        this.database = tokenRequest;
        this.thirdDeleteQuery = Collections.emptyMap();
    }

    /**
     * Leaves every field null, so each caller must assign the fields its builder reads before
     * calling it.
     */
    public OfflineResponseDao() {
    }
}
