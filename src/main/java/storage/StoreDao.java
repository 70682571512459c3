package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarator.sme.core.cache.db.StoreModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The SQLite table behind the encrypted data store: one row per key digest.
 */
public class StoreDao extends SQLiteOpenHelper {
    private static final String TABLE = "app_data_store";

    public StoreDao(Context context) {
        super(context, "app_data_store.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (key_name TEXT PRIMARY KEY, encrypt_key TEXT, v TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The rows of the given key digests (null ones skipped), or every row when keys is null. */
    public List<StoreModel> query(String[] keys) throws SQLException {
        List<StoreModel> models = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (keys == null) {
                read(db.query(TABLE, null, null, null, null, null, null), models);
            } else {
                for (String key : keys) {
                    if (key != null) {
                        read(db.query(TABLE, null, "key_name = ?", new String[]{key}, null, null, null), models);
                    }
                }
            }
        } catch (android.database.SQLException e) {
            throw new SQLException(e);
        }
        return models;
    }

    private static void read(Cursor cursor, List<StoreModel> models) {
        try (Cursor rows = cursor) {
            while (rows.moveToNext()) {
                StoreModel model = new StoreModel(rows.getString(rows.getColumnIndexOrThrow("key_name")),
                        rows.getString(rows.getColumnIndexOrThrow("v")));
                model.setEncryptKey(rows.getString(rows.getColumnIndexOrThrow("encrypt_key")));
                models.add(model);
            }
        }
    }

    public void delete(String[] keys) throws SQLException {
        try {
            SQLiteDatabase db = getWritableDatabase();
            for (String key : keys) {
                if (key != null) {
                    db.delete(TABLE, "key_name = ?", new String[]{key});
                }
            }
        } catch (android.database.SQLException e) {
            throw new SQLException(e);
        }
    }

    /** Inserts or replaces each row (null slots skipped), all in one transaction. */
    public void save(StoreModel[] models) throws SQLException {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (StoreModel model : models) {
                if (model == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("key_name", model.getKeyName());
                values.put("encrypt_key", model.getEncryptKey());
                values.put("v", model.getV());
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (android.database.SQLException e) {
            throw new SQLException(e);
        } finally {
            db.endTransaction();
        }
    }
}
