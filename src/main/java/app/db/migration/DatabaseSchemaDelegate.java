/*
 * Builds, drops, opens and checks one of two SQLite schemas for Room, chosen by the variant given
 * to the constructor: a WorkManager job store made of WorkSpec and its child tables, or the app's
 * offline queue, response, cache and user tables. Room's open helper drives the calls:
 * createAllTables on a fresh file, dropAllTables on a destructive reset, onPreMigrate before
 * migrations, onValidateSchema to check the result, and onOpen each time a connection is ready.
 * Every override switches on the same final variant, so one instance works on one schema only.
 * Each create path ends by writing that schema's identity hash into room_master_table. Validation
 * compares each expected table, in creation order, with what the connection really holds.
 */
package app.db.migration;

import ap.bpm.common.sqlite.DatabaseHelper_Impl;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Both schemas live in one delegate. The variant field, set once, picks the branch in every
 * override, and the database field is read only by the default branch of onOpen.
 */
public final class DatabaseSchemaDelegate extends RoomOpenHelper.Delegate {
    // 0 selects the WorkManager schema, any other value the app schema.
    public final int variant;
    /**
     * The RoomDatabase this delegate serves. For any nonzero variant it must be a
     * DatabaseHelper_Impl, because onOpen casts it to that type and the cast throws
     * ClassCastException otherwise.
     */
    public final RoomDatabase database;

    /**
     * Both fields are final, so the schema choice and the database cannot change after
     * construction; build a new delegate to switch schemas.
     */
    public DatabaseSchemaDelegate(RoomDatabase database, int initialVersion, int variant) {
        // initialVersion goes straight to the Delegate base class and is not read anywhere else in
        // this class.
        super(initialVersion);
        this.variant = variant;
        this.database = database;
    }

    // Creates all tables and stores the schema identity hash.
    @Override
    public final void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase connection) {
        // Case 0 builds seven WorkManager tables. Every other value, negative ones included, falls
        // to default and builds the nine app tables.
        switch (variant) {
            case 0:
                // Composite primary key (work_spec_id, prerequisite_id). Both columns point at
                // WorkSpec.id with cascade on update and delete, so once foreign keys are on,
                // removing or renaming a WorkSpec row removes or rewrites its Dependency rows.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `Dependency` (`work_spec_id` TEXT NOT NULL, `prerequisite_id` TEXT NOT NULL, PRIMARY KEY(`work_spec_id`, `prerequisite_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`prerequisite_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                // The two single-column indices let a lookup from either side of a dependency
                // avoid a full scan. onValidateSchema expects both under exactly these names.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_Dependency_work_spec_id` ON `Dependency` (`work_spec_id`)");
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_Dependency_prerequisite_id` ON `Dependency` (`prerequisite_id`)");
                // WorkSpec is created after Dependency, which references it. SQLite accepts a
                // foreign key to a table that does not exist yet and checks it only when rows
                // change, so this order works. Only input_merger_class_name, required_network_type
                // and content_uri_triggers may be NULL.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `WorkSpec` (`id` TEXT NOT NULL, `state` INTEGER NOT NULL, `worker_class_name` TEXT NOT NULL, `input_merger_class_name` TEXT, `input` BLOB NOT NULL, `output` BLOB NOT NULL, `initial_delay` INTEGER NOT NULL, `interval_duration` INTEGER NOT NULL, `flex_duration` INTEGER NOT NULL, `run_attempt_count` INTEGER NOT NULL, `backoff_policy` INTEGER NOT NULL, `backoff_delay_duration` INTEGER NOT NULL, `period_start_time` INTEGER NOT NULL, `minimum_retention_duration` INTEGER NOT NULL, `schedule_requested_at` INTEGER NOT NULL, `run_in_foreground` INTEGER NOT NULL, `out_of_quota_policy` INTEGER NOT NULL, `required_network_type` INTEGER, `requires_charging` INTEGER NOT NULL, `requires_device_idle` INTEGER NOT NULL, `requires_battery_not_low` INTEGER NOT NULL, `requires_storage_not_low` INTEGER NOT NULL, `trigger_content_update_delay` INTEGER NOT NULL, `trigger_max_content_delay` INTEGER NOT NULL, `content_uri_triggers` BLOB, PRIMARY KEY(`id`))");
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkSpec_schedule_requested_at` ON `WorkSpec` (`schedule_requested_at`)");
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `WorkSpec` (`period_start_time`)");
                // WorkTag and WorkName share one shape: a two-column key whose second part is
                // work_spec_id, plus a separate index on work_spec_id because that column is not
                // first in the key.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `WorkTag` (`tag` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`tag`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkTag_work_spec_id` ON `WorkTag` (`work_spec_id`)");
                // SystemIdInfo and WorkProgress are keyed on work_spec_id alone, so each WorkSpec
                // row has at most one of each. No extra index is made because the primary key
                // already covers that column.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `SystemIdInfo` (`work_spec_id` TEXT NOT NULL, `system_id` INTEGER NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                connection.execSQL("CREATE TABLE IF NOT EXISTS `WorkName` (`name` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`name`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkName_work_spec_id` ON `WorkName` (`work_spec_id`)");
                connection.execSQL("CREATE TABLE IF NOT EXISTS `WorkProgress` (`work_spec_id` TEXT NOT NULL, `progress` BLOB NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                // Preference has no foreign key, so WorkSpec deletes leave its rows alone.
                // long_value may be NULL, and key is the only required column.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `long_value` INTEGER, PRIMARY KEY(`key`))");
                // room_master_table is created in both branches and never dropped by
                // dropAllTables, so the hash row survives a drop and is rewritten on the next
                // create.
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id 42 together with INSERT OR REPLACE keeps at most one row, so
                // creating the tables again overwrites the hash instead of adding a second row.
                // The open helper compares this stored value with the hash it expects when the
                // file is opened.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c103703e120ae8cc73c9248622f3cd1e')");
                break;
            default:
                // USER_EULA and SQL_CREATE_WF_API_CACHE are keyed by text. Their REPEAT and
                // SENSITIVE integers are NOT NULL, so every insert must supply them.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `USER_EULA` (`accepted_by` TEXT NOT NULL, `ACCEPTED_DATE` TEXT, `REPEAT` INTEGER NOT NULL, PRIMARY KEY(`accepted_by`))");
                connection.execSQL("CREATE TABLE IF NOT EXISTS `SQL_CREATE_WF_API_CACHE` (`api_name` TEXT NOT NULL, `TEXT_DATA` TEXT, `SENSITIVE` INTEGER NOT NULL, PRIMARY KEY(`api_name`))");
                // WF_OFFLINE_QUEUE declares no foreign keys. Its RESPONSE_ID column is plain
                // nullable text, and the database does not check it against WF_OFFLINE_RESPONSE.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `WF_OFFLINE_QUEUE` (`QUEUE_ID` TEXT NOT NULL, `QUEUE_TYPE` TEXT, `CREATED_DATE` TEXT, `LAST_SYNC_DATE` TEXT, `SYNC_FAILED_MESSAGE` TEXT, `SYNC_STATUS` TEXT, `PROC_INST_ID` TEXT, `EVENT_ID` TEXT, `RESPONSE_ID` TEXT, PRIMARY KEY(`QUEUE_ID`))");
                // Each queue row owns at most one content row with the same QUEUE_ID. Deleting the
                // queue row deletes its content row. Changing a queue's QUEUE_ID is not carried
                // over to the content row (NO ACTION).
                connection.execSQL("CREATE TABLE IF NOT EXISTS `WF_OFFLINE_QUEUE_CONTENT` (`QUEUE_ID` TEXT NOT NULL, `TEXT_DATA` TEXT, PRIMARY KEY(`QUEUE_ID`), FOREIGN KEY(`QUEUE_ID`) REFERENCES `WF_OFFLINE_QUEUE`(`QUEUE_ID`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // The date columns here are INTEGER, unlike the TEXT dates in WF_OFFLINE_QUEUE.
                // The validation map declares the same types, so changing a type on one side means
                // changing it on the other.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `WF_OFFLINE_RESPONSE` (`RESPONSE_ID` TEXT NOT NULL, `IS_SUBMITFORM` INTEGER NOT NULL, `DEF_NAME` TEXT, `DEF_DISPLAYNAME` TEXT, `APPL_NAME` TEXT, `APPL_DISPLAYNAME` TEXT, `DEF_ID` TEXT, `WORK_ITEM_ID` TEXT, `WORK_ITEM_NAME` TEXT, `WORK_ITEM_DISPLAYNAME` TEXT, `PROC_INST_ID` TEXT, `PROC_INST_NAME` TEXT, `LAST_SYNC_DATE` TEXT, `THEME_ID` TEXT, `VERSION` TEXT, `DESCRIPTION` TEXT, `DUE_DATE` INTEGER, `CREATED_DATE` INTEGER, `PRIORITY` TEXT, `FAAS_NEW_MODELNAME` TEXT, `RELEASE_DATE` INTEGER, `ASSIGNED_DATE` INTEGER, PRIMARY KEY(`RESPONSE_ID`))");
                // Same parent and content pattern as the queue tables: deleting a
                // WF_OFFLINE_RESPONSE row cascades to its content row.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `WF_OFFLINE_RESPONSE_CONTENT` (`RESPONSE_ID` TEXT NOT NULL, `RESPONSE_DATA` TEXT, PRIMARY KEY(`RESPONSE_ID`), FOREIGN KEY(`RESPONSE_ID`) REFERENCES `WF_OFFLINE_RESPONSE`(`RESPONSE_ID`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // AUTOINCREMENT makes SQLite keep a high-water mark for UserId, so ids of deleted
                // rows are not reused. Inserting NULL, or leaving UserId out, assigns the next id.
                // LastAccessed must always be given.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `UserInfo` (`UserId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `FullName` TEXT, `Title` TEXT, `UserName` TEXT, `LastAccessed` INTEGER NOT NULL)");
                // Has the same columns as UserInfo except LastAccessed, with its own id sequence.
                // Ids in the two tables are not linked.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `TeamMemberInfo` (`UserId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `FullName` TEXT, `Title` TEXT, `UserName` TEXT)");
                // ProcessModelId carries no unique constraint, so the same model id can appear on
                // several rows. Only the generated id tells them apart.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `ProcessModelNameCache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ProcessModelId` TEXT, `ProcessModelName` TEXT, `ApplName` TEXT, `Version` TEXT, `ThemeId` TEXT)");
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Same single-row hash write as the WorkManager branch, but with this schema's own
                // literal, so the two variants never store the same hash.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '682cb25d4a5393d1aa8cf62c4e83e9d0')");
                break;
        }
    }

    // Drops all tables. No RoomDatabase.Callback is registered, so none is told of it.
    @Override
    public final void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase connection) {
        // Each branch drops only the tables it creates. SQLite removes their indices along with
        // them, and room_master_table is kept.
        switch (variant) {
            case 0:
                // Every statement uses IF EXISTS, so a drop on a partial or empty schema does not
                // fail.
                connection.execSQL("DROP TABLE IF EXISTS `Dependency`");
                connection.execSQL("DROP TABLE IF EXISTS `WorkSpec`");
                connection.execSQL("DROP TABLE IF EXISTS `WorkTag`");
                connection.execSQL("DROP TABLE IF EXISTS `SystemIdInfo`");
                connection.execSQL("DROP TABLE IF EXISTS `WorkName`");
                connection.execSQL("DROP TABLE IF EXISTS `WorkProgress`");
                connection.execSQL("DROP TABLE IF EXISTS `Preference`");
                break;
            default:
                // Mirrors the default list in createAllTables. A table added there must also be
                // added here, or a destructive reset will leave it behind with its old shape.
                connection.execSQL("DROP TABLE IF EXISTS `USER_EULA`");
                connection.execSQL("DROP TABLE IF EXISTS `SQL_CREATE_WF_API_CACHE`");
                connection.execSQL("DROP TABLE IF EXISTS `WF_OFFLINE_QUEUE`");
                connection.execSQL("DROP TABLE IF EXISTS `WF_OFFLINE_QUEUE_CONTENT`");
                connection.execSQL("DROP TABLE IF EXISTS `WF_OFFLINE_RESPONSE`");
                connection.execSQL("DROP TABLE IF EXISTS `WF_OFFLINE_RESPONSE_CONTENT`");
                connection.execSQL("DROP TABLE IF EXISTS `UserInfo`");
                connection.execSQL("DROP TABLE IF EXISTS `TeamMemberInfo`");
                connection.execSQL("DROP TABLE IF EXISTS `ProcessModelNameCache`");
                break;
        }
    }

    // No RoomDatabase.Callback is registered, so a new database needs nothing more.
    @Override
    public final void onCreate(androidx.sqlite.db.SupportSQLiteDatabase connection) {
        // Both branches are empty. The switch only keeps the same shape as the other overrides.
        switch (variant) {
            case 0:
                break;
            default:
                break;
        }
    }

    // Enables foreign keys and hands the opened app database to Room (see DatabaseHelper_Impl).
    @Override
    public final void onOpen(androidx.sqlite.db.SupportSQLiteDatabase connection) {
        // Runs on every open, not just the first creation, because SQLite's foreign_keys setting
        // belongs to the connection and starts off. Without it, none of the CASCADE clauses above
        // would act.
        switch (variant) {
            case 0:
                connection.execSQL("PRAGMA foreign_keys = ON");
                break;
            default:
                // Only this branch goes on to start Room's invalidation tracker on the connection.
                // The WorkManager variant skips that step, so this code does not track changes to
                // its tables.
                connection.execSQL("PRAGMA foreign_keys = ON");
                ((DatabaseHelper_Impl) database).internalInitInvalidationTracker(connection);
                break;
        }
    }

    /**
     * Room calls this before running migrations. Both branches remove Room's FTS content-sync
     * triggers so that a migration can change tables without them firing. Neither schema built
     * here declares an FTS table.
     */
    @Override
    public final void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase connection) {
        switch (variant) {
            case 0:
                DBUtil.dropFtsSyncTriggers(connection);
                break;
            default:
                DBUtil.dropFtsSyncTriggers(connection);
                break;
        }
    }

    // Compares each expected table with the one found in the database; the first mismatch is reported.
    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase connection) {
        // Each table is checked the same way: build the expected TableInfo from literals, read the
        // live one with TableInfo.read, and compare them with equals. The checks run in the same
        // order as createAllTables.
        switch (variant) {
            case 0:
                // Raw HashMap and HashSet types are used. The number passed is only a starting
                // capacity equal to the number of entries that follow, for example 2 for
                // Dependency's two columns.
                HashMap columns = new HashMap<>(2);
                // Column arguments are the name, the SQL type, the not-null flag, the primary-key
                // position, the default value and a source marker. Positions 1 and 2 give the
                // order inside the composite key, and 0 means the column is not in the key.
                columns.put("work_spec_id", new TableInfo.Column("work_spec_id", "TEXT", true, 1, null, 1));
                columns.put("prerequisite_id", new TableInfo.Column("prerequisite_id", "TEXT", true, 2, null, 1));
                HashSet foreignKeys = new HashSet<>(2);
                // ForeignKey arguments are the parent table, the ON DELETE action, the ON UPDATE
                // action, then the child and parent columns. Dependency has two keys to
                // WorkSpec.id that differ only in the child column, so the set holds two entries.
                foreignKeys.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
                foreignKeys.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("prerequisite_id"), Arrays.asList("id")));
                HashSet indices = new HashSet<>(2);
                // Index arguments are the name, the unique flag and the column list. false matches
                // the plain, non-unique CREATE INDEX in createAllTables.
                indices.add(new TableInfo.Index("index_Dependency_work_spec_id", false, Arrays.asList("work_spec_id")));
                indices.add(new TableInfo.Index("index_Dependency_prerequisite_id", false, Arrays.asList("prerequisite_id")));
                // equals compares the table name, columns, foreign keys and indices, so a
                // difference in any of them fails the check.
                TableInfo expectedInfo = new TableInfo("Dependency", columns, foreignKeys, indices);
                // Reads the live table through the open connection, so the check sees what the
                // file really holds, whichever path created it.
                TableInfo foundInfo = TableInfo.read(connection, "Dependency");
                // The method returns at the first mismatch and reads no later table, so each
                // report names exactly one table.
                if (!expectedInfo.equals(foundInfo)) {
                    // The message gives the table, then the entity class in parentheses, then the
                    // expected and found TableInfo dumps one after the other, so the two can be
                    // compared side by side.
                    return new RoomOpenHelper.ValidationResult(false, "Dependency(androidx.work.impl.model.Dependency).\n Expected:\n" + expectedInfo + "\n Found:\n" + foundInfo);
                }
                // WorkSpec expects 25 columns, with only id in the key (position 1). The three
                // nullable entries below must stay in step with the columns that allow NULL in its
                // CREATE TABLE.
                HashMap columns2 = new HashMap<>(25);
                columns2.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                columns2.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
                columns2.put("worker_class_name", new TableInfo.Column("worker_class_name", "TEXT", true, 0, null, 1));
                columns2.put("input_merger_class_name", new TableInfo.Column("input_merger_class_name", "TEXT", false, 0, null, 1));
                columns2.put("input", new TableInfo.Column("input", "BLOB", true, 0, null, 1));
                columns2.put("output", new TableInfo.Column("output", "BLOB", true, 0, null, 1));
                columns2.put("initial_delay", new TableInfo.Column("initial_delay", "INTEGER", true, 0, null, 1));
                columns2.put("interval_duration", new TableInfo.Column("interval_duration", "INTEGER", true, 0, null, 1));
                columns2.put("flex_duration", new TableInfo.Column("flex_duration", "INTEGER", true, 0, null, 1));
                columns2.put("run_attempt_count", new TableInfo.Column("run_attempt_count", "INTEGER", true, 0, null, 1));
                columns2.put("backoff_policy", new TableInfo.Column("backoff_policy", "INTEGER", true, 0, null, 1));
                columns2.put("backoff_delay_duration", new TableInfo.Column("backoff_delay_duration", "INTEGER", true, 0, null, 1));
                columns2.put("period_start_time", new TableInfo.Column("period_start_time", "INTEGER", true, 0, null, 1));
                columns2.put("minimum_retention_duration", new TableInfo.Column("minimum_retention_duration", "INTEGER", true, 0, null, 1));
                columns2.put("schedule_requested_at", new TableInfo.Column("schedule_requested_at", "INTEGER", true, 0, null, 1));
                columns2.put("run_in_foreground", new TableInfo.Column("run_in_foreground", "INTEGER", true, 0, null, 1));
                columns2.put("out_of_quota_policy", new TableInfo.Column("out_of_quota_policy", "INTEGER", true, 0, null, 1));
                columns2.put("required_network_type", new TableInfo.Column("required_network_type", "INTEGER", false, 0, null, 1));
                columns2.put("requires_charging", new TableInfo.Column("requires_charging", "INTEGER", true, 0, null, 1));
                columns2.put("requires_device_idle", new TableInfo.Column("requires_device_idle", "INTEGER", true, 0, null, 1));
                columns2.put("requires_battery_not_low", new TableInfo.Column("requires_battery_not_low", "INTEGER", true, 0, null, 1));
                columns2.put("requires_storage_not_low", new TableInfo.Column("requires_storage_not_low", "INTEGER", true, 0, null, 1));
                columns2.put("trigger_content_update_delay", new TableInfo.Column("trigger_content_update_delay", "INTEGER", true, 0, null, 1));
                columns2.put("trigger_max_content_delay", new TableInfo.Column("trigger_max_content_delay", "INTEGER", true, 0, null, 1));
                columns2.put("content_uri_triggers", new TableInfo.Column("content_uri_triggers", "BLOB", false, 0, null, 1));
                // An empty set still counts: the live WorkSpec must also have no foreign keys, or
                // equals fails.
                HashSet foreignKeys2 = new HashSet<>(0);
                HashSet indices2 = new HashSet<>(2);
                indices2.add(new TableInfo.Index("index_WorkSpec_schedule_requested_at", false, Arrays.asList("schedule_requested_at")));
                indices2.add(new TableInfo.Index("index_WorkSpec_period_start_time", false, Arrays.asList("period_start_time")));
                TableInfo expectedInfo2 = new TableInfo("WorkSpec", columns2, foreignKeys2, indices2);
                TableInfo foundInfo2 = TableInfo.read(connection, "WorkSpec");
                if (!expectedInfo2.equals(foundInfo2)) {
                    return new RoomOpenHelper.ValidationResult(false, "WorkSpec(androidx.work.impl.model.WorkSpec).\n Expected:\n" + expectedInfo2 + "\n Found:\n" + foundInfo2);
                }
                HashMap columns3 = new HashMap<>(2);
                columns3.put("tag", new TableInfo.Column("tag", "TEXT", true, 1, null, 1));
                columns3.put("work_spec_id", new TableInfo.Column("work_spec_id", "TEXT", true, 2, null, 1));
                HashSet foreignKeys3 = new HashSet<>(1);
                // The only foreign key is on work_spec_id, with cascade for both delete and
                // update, as in the WorkTag CREATE TABLE.
                foreignKeys3.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
                HashSet indices3 = new HashSet<>(1);
                indices3.add(new TableInfo.Index("index_WorkTag_work_spec_id", false, Arrays.asList("work_spec_id")));
                TableInfo expectedInfo3 = new TableInfo("WorkTag", columns3, foreignKeys3, indices3);
                TableInfo foundInfo3 = TableInfo.read(connection, "WorkTag");
                if (!expectedInfo3.equals(foundInfo3)) {
                    return new RoomOpenHelper.ValidationResult(false, "WorkTag(androidx.work.impl.model.WorkTag).\n Expected:\n" + expectedInfo3 + "\n Found:\n" + foundInfo3);
                }
                HashMap columns4 = new HashMap<>(2);
                columns4.put("work_spec_id", new TableInfo.Column("work_spec_id", "TEXT", true, 1, null, 1));
                columns4.put("system_id", new TableInfo.Column("system_id", "INTEGER", true, 0, null, 1));
                HashSet foreignKeys4 = new HashSet<>(1);
                foreignKeys4.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
                // No indices are expected, matching the SystemIdInfo CREATE TABLE, which makes
                // none.
                HashSet indices4 = new HashSet<>(0);
                TableInfo expectedInfo4 = new TableInfo("SystemIdInfo", columns4, foreignKeys4, indices4);
                TableInfo foundInfo4 = TableInfo.read(connection, "SystemIdInfo");
                if (!expectedInfo4.equals(foundInfo4)) {
                    return new RoomOpenHelper.ValidationResult(false, "SystemIdInfo(androidx.work.impl.model.SystemIdInfo).\n Expected:\n" + expectedInfo4 + "\n Found:\n" + foundInfo4);
                }
                HashMap columns5 = new HashMap<>(2);
                columns5.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, 1));
                columns5.put("work_spec_id", new TableInfo.Column("work_spec_id", "TEXT", true, 2, null, 1));
                HashSet foreignKeys5 = new HashSet<>(1);
                foreignKeys5.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
                HashSet indices5 = new HashSet<>(1);
                indices5.add(new TableInfo.Index("index_WorkName_work_spec_id", false, Arrays.asList("work_spec_id")));
                TableInfo expectedInfo5 = new TableInfo("WorkName", columns5, foreignKeys5, indices5);
                TableInfo foundInfo5 = TableInfo.read(connection, "WorkName");
                if (!expectedInfo5.equals(foundInfo5)) {
                    return new RoomOpenHelper.ValidationResult(false, "WorkName(androidx.work.impl.model.WorkName).\n Expected:\n" + expectedInfo5 + "\n Found:\n" + foundInfo5);
                }
                HashMap columns6 = new HashMap<>(2);
                columns6.put("work_spec_id", new TableInfo.Column("work_spec_id", "TEXT", true, 1, null, 1));
                columns6.put("progress", new TableInfo.Column("progress", "BLOB", true, 0, null, 1));
                HashSet foreignKeys6 = new HashSet<>(1);
                foreignKeys6.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
                HashSet indices6 = new HashSet<>(0);
                TableInfo expectedInfo6 = new TableInfo("WorkProgress", columns6, foreignKeys6, indices6);
                TableInfo foundInfo6 = TableInfo.read(connection, "WorkProgress");
                if (!expectedInfo6.equals(foundInfo6)) {
                    return new RoomOpenHelper.ValidationResult(false, "WorkProgress(androidx.work.impl.model.WorkProgress).\n Expected:\n" + expectedInfo6 + "\n Found:\n" + foundInfo6);
                }
                HashMap columns7 = new HashMap<>(2);
                columns7.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
                // long_value has not-null false, so it matches the nullable INTEGER column of
                // Preference; key is the whole key at position 1.
                columns7.put("long_value", new TableInfo.Column("long_value", "INTEGER", false, 0, null, 1));
                HashSet foreignKeys7 = new HashSet<>(0);
                HashSet indices7 = new HashSet<>(0);
                TableInfo expectedInfo7 = new TableInfo("Preference", columns7, foreignKeys7, indices7);
                TableInfo foundInfo7 = TableInfo.read(connection, "Preference");
                if (!expectedInfo7.equals(foundInfo7)) {
                    return new RoomOpenHelper.ValidationResult(false, "Preference(androidx.work.impl.model.Preference).\n Expected:\n" + expectedInfo7 + "\n Found:\n" + foundInfo7);
                }
                // Reached only when all seven WorkManager tables matched. The message is null
                // because there is nothing to report.
                return new RoomOpenHelper.ValidationResult(true, null);
            default:
                // The default branch checks the nine app tables in the order createAllTables makes
                // them.
                HashMap columns8 = new HashMap<>(3);
                columns8.put("accepted_by", new TableInfo.Column("accepted_by", "TEXT", true, 1, null, 1));
                columns8.put("ACCEPTED_DATE", new TableInfo.Column("ACCEPTED_DATE", "TEXT", false, 0, null, 1));
                columns8.put("REPEAT", new TableInfo.Column("REPEAT", "INTEGER", true, 0, null, 1));
                HashSet foreignKeys8 = new HashSet<>(0);
                HashSet indices8 = new HashSet<>(0);
                TableInfo expectedInfo8 = new TableInfo("USER_EULA", columns8, foreignKeys8, indices8);
                TableInfo foundInfo8 = TableInfo.read(connection, "USER_EULA");
                if (!expectedInfo8.equals(foundInfo8)) {
                    return new RoomOpenHelper.ValidationResult(false, "USER_EULA(ap.bpm.common.sqlite.UserEULA).\n Expected:\n" + expectedInfo8 + "\n Found:\n" + foundInfo8);
                }
                HashMap columns9 = new HashMap<>(3);
                columns9.put("api_name", new TableInfo.Column("api_name", "TEXT", true, 1, null, 1));
                columns9.put("TEXT_DATA", new TableInfo.Column("TEXT_DATA", "TEXT", false, 0, null, 1));
                // SENSITIVE is expected NOT NULL, matching its CREATE TABLE. TEXT_DATA is the only
                // nullable column in this table.
                columns9.put("SENSITIVE", new TableInfo.Column("SENSITIVE", "INTEGER", true, 0, null, 1));
                HashSet foreignKeys9 = new HashSet<>(0);
                HashSet indices9 = new HashSet<>(0);
                TableInfo expectedInfo9 = new TableInfo("SQL_CREATE_WF_API_CACHE", columns9, foreignKeys9, indices9);
                TableInfo foundInfo9 = TableInfo.read(connection, "SQL_CREATE_WF_API_CACHE");
                if (!expectedInfo9.equals(foundInfo9)) {
                    return new RoomOpenHelper.ValidationResult(false, "SQL_CREATE_WF_API_CACHE(ap.bpm.common.sqlite.WfApiCache).\n Expected:\n" + expectedInfo9 + "\n Found:\n" + foundInfo9);
                }
                HashMap columns10 = new HashMap<>(9);
                columns10.put("QUEUE_ID", new TableInfo.Column("QUEUE_ID", "TEXT", true, 1, null, 1));
                columns10.put("QUEUE_TYPE", new TableInfo.Column("QUEUE_TYPE", "TEXT", false, 0, null, 1));
                columns10.put("CREATED_DATE", new TableInfo.Column("CREATED_DATE", "TEXT", false, 0, null, 1));
                columns10.put("LAST_SYNC_DATE", new TableInfo.Column("LAST_SYNC_DATE", "TEXT", false, 0, null, 1));
                columns10.put("SYNC_FAILED_MESSAGE", new TableInfo.Column("SYNC_FAILED_MESSAGE", "TEXT", false, 0, null, 1));
                columns10.put("SYNC_STATUS", new TableInfo.Column("SYNC_STATUS", "TEXT", false, 0, null, 1));
                columns10.put("PROC_INST_ID", new TableInfo.Column("PROC_INST_ID", "TEXT", false, 0, null, 1));
                columns10.put("EVENT_ID", new TableInfo.Column("EVENT_ID", "TEXT", false, 0, null, 1));
                columns10.put("RESPONSE_ID", new TableInfo.Column("RESPONSE_ID", "TEXT", false, 0, null, 1));
                HashSet foreignKeys10 = new HashSet<>(0);
                HashSet indices10 = new HashSet<>(0);
                TableInfo expectedInfo10 = new TableInfo("WF_OFFLINE_QUEUE", columns10, foreignKeys10, indices10);
                TableInfo foundInfo10 = TableInfo.read(connection, "WF_OFFLINE_QUEUE");
                if (!expectedInfo10.equals(foundInfo10)) {
                    return new RoomOpenHelper.ValidationResult(false, "WF_OFFLINE_QUEUE(ap.bpm.common.sqlite.WfOfflineQueue).\n Expected:\n" + expectedInfo10 + "\n Found:\n" + foundInfo10);
                }
                HashMap columns11 = new HashMap<>(2);
                columns11.put("QUEUE_ID", new TableInfo.Column("QUEUE_ID", "TEXT", true, 1, null, 1));
                columns11.put("TEXT_DATA", new TableInfo.Column("TEXT_DATA", "TEXT", false, 0, null, 1));
                HashSet foreignKeys11 = new HashSet<>(1);
                // The argument order is delete then update, the reverse of the SQL text. Here
                // 'CASCADE' is the ON DELETE CASCADE and 'NO ACTION' is the ON UPDATE NO ACTION of
                // WF_OFFLINE_QUEUE_CONTENT. Swapping them would report a mismatch on every open.
                foreignKeys11.add(new TableInfo.ForeignKey("WF_OFFLINE_QUEUE", "CASCADE", "NO ACTION", Arrays.asList("QUEUE_ID"), Arrays.asList("QUEUE_ID")));
                HashSet indices11 = new HashSet<>(0);
                TableInfo expectedInfo11 = new TableInfo("WF_OFFLINE_QUEUE_CONTENT", columns11, foreignKeys11, indices11);
                TableInfo foundInfo11 = TableInfo.read(connection, "WF_OFFLINE_QUEUE_CONTENT");
                if (!expectedInfo11.equals(foundInfo11)) {
                    return new RoomOpenHelper.ValidationResult(false, "WF_OFFLINE_QUEUE_CONTENT(ap.bpm.common.sqlite.WfOfflineQueueContent).\n Expected:\n" + expectedInfo11 + "\n Found:\n" + foundInfo11);
                }
                // WF_OFFLINE_RESPONSE expects 22 columns. Only RESPONSE_ID and IS_SUBMITFORM are
                // not null, and the four date columns are typed INTEGER.
                HashMap columns12 = new HashMap<>(22);
                columns12.put("RESPONSE_ID", new TableInfo.Column("RESPONSE_ID", "TEXT", true, 1, null, 1));
                columns12.put("IS_SUBMITFORM", new TableInfo.Column("IS_SUBMITFORM", "INTEGER", true, 0, null, 1));
                columns12.put("DEF_NAME", new TableInfo.Column("DEF_NAME", "TEXT", false, 0, null, 1));
                columns12.put("DEF_DISPLAYNAME", new TableInfo.Column("DEF_DISPLAYNAME", "TEXT", false, 0, null, 1));
                columns12.put("APPL_NAME", new TableInfo.Column("APPL_NAME", "TEXT", false, 0, null, 1));
                columns12.put("APPL_DISPLAYNAME", new TableInfo.Column("APPL_DISPLAYNAME", "TEXT", false, 0, null, 1));
                columns12.put("DEF_ID", new TableInfo.Column("DEF_ID", "TEXT", false, 0, null, 1));
                columns12.put("WORK_ITEM_ID", new TableInfo.Column("WORK_ITEM_ID", "TEXT", false, 0, null, 1));
                columns12.put("WORK_ITEM_NAME", new TableInfo.Column("WORK_ITEM_NAME", "TEXT", false, 0, null, 1));
                columns12.put("WORK_ITEM_DISPLAYNAME", new TableInfo.Column("WORK_ITEM_DISPLAYNAME", "TEXT", false, 0, null, 1));
                columns12.put("PROC_INST_ID", new TableInfo.Column("PROC_INST_ID", "TEXT", false, 0, null, 1));
                columns12.put("PROC_INST_NAME", new TableInfo.Column("PROC_INST_NAME", "TEXT", false, 0, null, 1));
                columns12.put("LAST_SYNC_DATE", new TableInfo.Column("LAST_SYNC_DATE", "TEXT", false, 0, null, 1));
                columns12.put("THEME_ID", new TableInfo.Column("THEME_ID", "TEXT", false, 0, null, 1));
                columns12.put("VERSION", new TableInfo.Column("VERSION", "TEXT", false, 0, null, 1));
                columns12.put("DESCRIPTION", new TableInfo.Column("DESCRIPTION", "TEXT", false, 0, null, 1));
                columns12.put("DUE_DATE", new TableInfo.Column("DUE_DATE", "INTEGER", false, 0, null, 1));
                columns12.put("CREATED_DATE", new TableInfo.Column("CREATED_DATE", "INTEGER", false, 0, null, 1));
                columns12.put("PRIORITY", new TableInfo.Column("PRIORITY", "TEXT", false, 0, null, 1));
                columns12.put("FAAS_NEW_MODELNAME", new TableInfo.Column("FAAS_NEW_MODELNAME", "TEXT", false, 0, null, 1));
                columns12.put("RELEASE_DATE", new TableInfo.Column("RELEASE_DATE", "INTEGER", false, 0, null, 1));
                columns12.put("ASSIGNED_DATE", new TableInfo.Column("ASSIGNED_DATE", "INTEGER", false, 0, null, 1));
                HashSet foreignKeys12 = new HashSet<>(0);
                HashSet indices12 = new HashSet<>(0);
                TableInfo expectedInfo12 = new TableInfo("WF_OFFLINE_RESPONSE", columns12, foreignKeys12, indices12);
                TableInfo foundInfo12 = TableInfo.read(connection, "WF_OFFLINE_RESPONSE");
                if (!expectedInfo12.equals(foundInfo12)) {
                    return new RoomOpenHelper.ValidationResult(false, "WF_OFFLINE_RESPONSE(ap.bpm.common.sqlite.WfOfflineResponse).\n Expected:\n" + expectedInfo12 + "\n Found:\n" + foundInfo12);
                }
                HashMap columns13 = new HashMap<>(2);
                columns13.put("RESPONSE_ID", new TableInfo.Column("RESPONSE_ID", "TEXT", true, 1, null, 1));
                columns13.put("RESPONSE_DATA", new TableInfo.Column("RESPONSE_DATA", "TEXT", false, 0, null, 1));
                HashSet foreignKeys13 = new HashSet<>(1);
                // Same delete-then-update order as the queue content key: deletes cascade from
                // WF_OFFLINE_RESPONSE, updates do not.
                foreignKeys13.add(new TableInfo.ForeignKey("WF_OFFLINE_RESPONSE", "CASCADE", "NO ACTION", Arrays.asList("RESPONSE_ID"), Arrays.asList("RESPONSE_ID")));
                HashSet indices13 = new HashSet<>(0);
                TableInfo expectedInfo13 = new TableInfo("WF_OFFLINE_RESPONSE_CONTENT", columns13, foreignKeys13, indices13);
                TableInfo foundInfo13 = TableInfo.read(connection, "WF_OFFLINE_RESPONSE_CONTENT");
                if (!expectedInfo13.equals(foundInfo13)) {
                    return new RoomOpenHelper.ValidationResult(false, "WF_OFFLINE_RESPONSE_CONTENT(ap.bpm.common.sqlite.WfOfflineResponseContent).\n Expected:\n" + expectedInfo13 + "\n Found:\n" + foundInfo13);
                }
                HashMap columns14 = new HashMap<>(5);
                // UserId is expected NOT NULL at key position 1, matching INTEGER PRIMARY KEY
                // AUTOINCREMENT NOT NULL. TableInfo.Column has no field for AUTOINCREMENT, so that
                // keyword is not part of this comparison.
                columns14.put("UserId", new TableInfo.Column("UserId", "INTEGER", true, 1, null, 1));
                columns14.put("FullName", new TableInfo.Column("FullName", "TEXT", false, 0, null, 1));
                columns14.put("Title", new TableInfo.Column("Title", "TEXT", false, 0, null, 1));
                columns14.put("UserName", new TableInfo.Column("UserName", "TEXT", false, 0, null, 1));
                // LastAccessed is the one non-key column in UserInfo that is NOT NULL.
                columns14.put("LastAccessed", new TableInfo.Column("LastAccessed", "INTEGER", true, 0, null, 1));
                HashSet foreignKeys14 = new HashSet<>(0);
                HashSet indices14 = new HashSet<>(0);
                TableInfo expectedInfo14 = new TableInfo("UserInfo", columns14, foreignKeys14, indices14);
                TableInfo foundInfo14 = TableInfo.read(connection, "UserInfo");
                if (!expectedInfo14.equals(foundInfo14)) {
                    return new RoomOpenHelper.ValidationResult(false, "UserInfo(ap.bpm.common.sqlite.UserInfo).\n Expected:\n" + expectedInfo14 + "\n Found:\n" + foundInfo14);
                }
                // TeamMemberInfo is expected with UserInfo's columns minus LastAccessed. Adding
                // that column to its table would fail this check unless it is added here too.
                HashMap columns15 = new HashMap<>(4);
                columns15.put("UserId", new TableInfo.Column("UserId", "INTEGER", true, 1, null, 1));
                columns15.put("FullName", new TableInfo.Column("FullName", "TEXT", false, 0, null, 1));
                columns15.put("Title", new TableInfo.Column("Title", "TEXT", false, 0, null, 1));
                columns15.put("UserName", new TableInfo.Column("UserName", "TEXT", false, 0, null, 1));
                HashSet foreignKeys15 = new HashSet<>(0);
                HashSet indices15 = new HashSet<>(0);
                TableInfo expectedInfo15 = new TableInfo("TeamMemberInfo", columns15, foreignKeys15, indices15);
                TableInfo foundInfo15 = TableInfo.read(connection, "TeamMemberInfo");
                if (!expectedInfo15.equals(foundInfo15)) {
                    return new RoomOpenHelper.ValidationResult(false, "TeamMemberInfo(ap.bpm.common.sqlite.TeamMemberInfo).\n Expected:\n" + expectedInfo15 + "\n Found:\n" + foundInfo15);
                }
                HashMap columns16 = new HashMap<>(6);
                // The id column is the sole key. Every other column is nullable TEXT, matching the
                // ProcessModelNameCache CREATE TABLE.
                columns16.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                columns16.put("ProcessModelId", new TableInfo.Column("ProcessModelId", "TEXT", false, 0, null, 1));
                columns16.put("ProcessModelName", new TableInfo.Column("ProcessModelName", "TEXT", false, 0, null, 1));
                columns16.put("ApplName", new TableInfo.Column("ApplName", "TEXT", false, 0, null, 1));
                columns16.put("Version", new TableInfo.Column("Version", "TEXT", false, 0, null, 1));
                columns16.put("ThemeId", new TableInfo.Column("ThemeId", "TEXT", false, 0, null, 1));
                HashSet foreignKeys16 = new HashSet<>(0);
                HashSet indices16 = new HashSet<>(0);
                TableInfo expectedInfo16 = new TableInfo("ProcessModelNameCache", columns16, foreignKeys16, indices16);
                TableInfo foundInfo16 = TableInfo.read(connection, "ProcessModelNameCache");
                if (!expectedInfo16.equals(foundInfo16)) {
                    return new RoomOpenHelper.ValidationResult(false, "ProcessModelNameCache(ap.bpm.common.sqlite.ProcessModelNameCache).\n Expected:\n" + expectedInfo16 + "\n Found:\n" + foundInfo16);
                }
                // Reached only when all nine app tables matched.
                return new RoomOpenHelper.ValidationResult(true, null);
        }
    }
}
