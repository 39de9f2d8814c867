/*
 * Opens and checks the SQLite file behind GatewayDatabase and hands out its DAO. createOpenHelper
 * wires a RoomOpenHelper delegate for schema version 1. On creation the delegate builds the table;
 * on open it validates the table against the expected columns. It also records an identity hash,
 * so a schema changed without a version bump is detected. createInvalidationTracker watches
 * gateway_table so that observers such as the DAO's Flow are notified of changes. gatewayDao
 * builds the DAO lazily, once.
 */
package com.meltevik.elcomaccess.core.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of GatewayDatabase, in the form room-compiler 2.6.1 generates.
 * Room.databaseBuilder finds it by name. One table, gateway_table, whose gateway column holds the
 * Gateway as JSON (see GatewayDAO_Impl).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GatewayDatabase_Impl extends GatewayDatabase {
  // volatile, so the unlocked null check in gatewayDao sees a fully built DAO published by another
  // thread.
  private volatile GatewayDAO _gatewayDAO;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(1) is the schema version the file is checked against. getAutoMigrations below
    // returns no automatic migrations.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // serialNumber as primary key allows one row per gateway serial. NOT NULL on both columns
        // matches the validation in onValidateSchema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `gateway_table` (`serialNumber` TEXT NOT NULL, `gateway` TEXT NOT NULL, PRIMARY KEY(`serialNumber`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The master table keeps a single fixed-id row holding the identity hash, which is
        // compared on later opens to tell whether the schema in code still matches the file.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ed3df9d459bff26a31d375591c7afccb')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs on destructive migration: dropping the table loses every stored gateway, and the
        // registered callbacks are then told through onDestructiveMigration.
        db.execSQL("DROP TABLE IF EXISTS `gateway_table`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The open database is stored and invalidation tracking starts before user callbacks run,
        // so those callbacks see a ready database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // The schema has no FTS tables, so no sync triggers exist here to drop.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsGatewayTable = new HashMap<String, TableInfo.Column>(2);
        // serialNumber is at primary-key position 1, and gateway at 0, meaning outside the key.
        // Both columns are TEXT and not null.
        _columnsGatewayTable.put("serialNumber", new TableInfo.Column("serialNumber", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGatewayTable.put("gateway", new TableInfo.Column("gateway", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGatewayTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGatewayTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGatewayTable = new TableInfo("gateway_table", _columnsGatewayTable, _foreignKeysGatewayTable, _indicesGatewayTable);
        final TableInfo _existingGatewayTable = TableInfo.read(db, "gateway_table");
        // Any difference in columns, types, nullability, keys or indices fails validation, with
        // both table descriptions in the message, and the database does not open.
        if (!_infoGatewayTable.equals(_existingGatewayTable)) {
          return new RoomOpenHelper.ValidationResult(false, "gateway_table(com.meltevik.elcomaccess.core.db.bo.GatewayEntity).\n"
                  + " Expected:\n" + _infoGatewayTable + "\n"
                  + " Found:\n" + _existingGatewayTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ed3df9d459bff26a31d375591c7afccb", "ed3df9d459bff26a31d375591c7afccb");
    // config.name is the database file name. The factory from the builder decides how the file is
    // opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only gateway_table is observed; there are no views or shadow tables to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "gateway_table");
  }

  @Override
  public void clearAllTables() {
    // The delete and VACUUM block, so a call from the main thread is rejected.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `gateway_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint writes the pages back to the main file.
      // VACUUM runs only when no outer transaction is still open, because it cannot run inside
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(GatewayDAO.class, GatewayDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public GatewayDAO gatewayDao() {
    // The fast path skips the lock once the DAO exists. The second check under the lock stops two
    // racing threads from each building a DAO.
    if (_gatewayDAO != null) {
      return _gatewayDAO;
    } else {
      synchronized(this) {
        if(_gatewayDAO == null) {
          _gatewayDAO = new GatewayDAO_Impl(this);
        }
        return _gatewayDAO;
      }
    }
  }
}
