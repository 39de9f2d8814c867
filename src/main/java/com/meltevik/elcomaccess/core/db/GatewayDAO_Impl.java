/*
 * Stores gateways in the SQLite table gateway_table, one row per serial number.
 * GatewayEntity.GatewayConverter turns each Gateway into a string on write and rebuilds it on
 * read. The three writes are suspending calls, each run in its own transaction. getGateways
 * returns a Flow that runs its query again whenever Room reports a change to gateway_table,
 * including changes made by these writes. The insert, delete and delete-by-serial statements are
 * built once in the constructor and reused.
 */
package com.meltevik.elcomaccess.core.db;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.meltevik.elcomaccess.core.db.bo.GatewayEntity;
import com.meltevik.sweetdiscover.bo.Gateway;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Long;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room implementation of GatewayDAO, in the form room-compiler 2.6.1 generates. The gateway column
 * goes through GatewayEntity's GatewayConverter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GatewayDAO_Impl implements GatewayDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GatewayEntity> __insertionAdapterOfGatewayEntity;

  // A single converter instance serves both the insertion adapter and the read path, so writes and
  // reads use the same string form.
  private final GatewayEntity.GatewayConverter __gatewayConverter = new GatewayEntity.GatewayConverter();

  private final EntityDeletionOrUpdateAdapter<GatewayEntity> __deletionAdapterOfGatewayEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBySerialNumber;

  public GatewayDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGatewayEntity = new EntityInsertionAdapter<GatewayEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE makes an insert with an existing serial number overwrite that row rather than
        // fail, so insert also acts as an update.
        return "INSERT OR REPLACE INTO `gateway_table` (`serialNumber`,`gateway`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final GatewayEntity entity) {
        statement.bindString(1, entity.getSerialNumber());
        final String _tmp = __gatewayConverter.fromGateway(entity.getGateway());
        statement.bindString(2, _tmp);
      }
    };
    this.__deletionAdapterOfGatewayEntity = new EntityDeletionOrUpdateAdapter<GatewayEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The row is matched by serial number alone, and the entity's gateway value plays no part.
        // A serial number with no row deletes nothing.
        return "DELETE FROM `gateway_table` WHERE `serialNumber` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final GatewayEntity entity) {
        statement.bindString(1, entity.getSerialNumber());
      }
    };
    // A SharedSQLiteStatement lends out one compiled statement through acquire and takes it back
    // through release. The finally block below returns it even if the delete throws.
    this.__preparedStmtOfDeleteBySerialNumber = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM gateway_table WHERE serialNumber= ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final GatewayEntity gateway, final Continuation<? super Long> $completion) {
    // The true flag runs the callable in Room's transaction context, so the caller suspends
    // instead of blocking its thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfGatewayEntity.insertAndReturnId(gateway);
          // Success is marked before endTransaction, which commits. If the insert throws,
          // endTransaction runs without that mark and the insert is rolled back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final GatewayEntity gateway, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfGatewayEntity.handle(gateway);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteBySerialNumber(final String serialNumber,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySerialNumber.acquire();
        int _argIndex = 1;
        // serialNumber arrives as a Java String that may be null. SQL NULL compared with = matches
        // no row, so a null serial number deletes nothing.
        if (serialNumber == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serialNumber);
        }
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteBySerialNumber.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<GatewayEntity>> getGateways() {
    final String _sql = "SELECT * FROM gateway_table";
    // The query has 0 arguments. One RoomSQLiteQuery serves every emission of the Flow and is
    // released only when the callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false reads without a transaction. The table array tells the invalidation tracker which
    // table's changes trigger a new query.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"gateway_table"}, new Callable<List<GatewayEntity>>() {
      @Override
      @NonNull
      public List<GatewayEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
          final int _cursorIndexOfGateway = CursorUtil.getColumnIndexOrThrow(_cursor, "gateway");
          // The list is sized to the row count, so an empty table gives an empty list, not null.
          final List<GatewayEntity> _result = new ArrayList<GatewayEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GatewayEntity _item;
            final String _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            final Gateway _tmpGateway;
            final String _tmp = _cursor.getString(_cursorIndexOfGateway);
            // Each row's stored string is rebuilt into a Gateway before the entity is created.
            _tmpGateway = __gatewayConverter.toGateway(_tmp);
            _item = new GatewayEntity(_tmpSerialNumber, _tmpGateway);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // GatewayConverter is created inside the DAO and is not supplied from outside, so no converter
    // is required.
    return Collections.emptyList();
  }
}
