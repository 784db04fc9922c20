// Stands in for the maker's client SDK greenDAO access object (com.paperless.clientsdk.bean.UpLoadFileDao).
package com.paperless.clientsdk.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalralia.itc.paperless.model.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** greenDAO access object for UpLoadFile rows in table UP_LOAD_FILE, keyed by the Long id. */
public class UpLoadFileDao extends AbstractDao<UpLoadFile, Long> {

    public static final String TABLENAME = "UP_LOAD_FILE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public UpLoadFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"UP_LOAD_FILE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UP_LOAD_FILE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UpLoadFile entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UpLoadFile entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public UpLoadFile readEntity(Cursor cursor, int offset) {
        return new UpLoadFile(readKey(cursor, offset));
    }

    @Override
    public void readEntity(Cursor cursor, UpLoadFile entity, int offset) {
        entity.setId(readKey(cursor, offset));
    }

    @Override
    protected final Long updateKeyAfterInsert(UpLoadFile entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UpLoadFile entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UpLoadFile entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
