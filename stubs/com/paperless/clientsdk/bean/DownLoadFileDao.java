// Stands in for the maker's client SDK greenDAO access object (com.paperless.clientsdk.bean.DownLoadFileDao).
package com.paperless.clientsdk.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalralia.itc.paperless.model.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** greenDAO access object for DownLoadFile rows in table DOWN_LOAD_FILE, keyed by the Long id. */
public class DownLoadFileDao extends AbstractDao<DownLoadFile, Long> {

    public static final String TABLENAME = "DOWN_LOAD_FILE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public DownLoadFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWN_LOAD_FILE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWN_LOAD_FILE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownLoadFile entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownLoadFile entity) {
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
    public DownLoadFile readEntity(Cursor cursor, int offset) {
        return new DownLoadFile(readKey(cursor, offset));
    }

    @Override
    public void readEntity(Cursor cursor, DownLoadFile entity, int offset) {
        entity.setId(readKey(cursor, offset));
    }

    @Override
    protected final Long updateKeyAfterInsert(DownLoadFile entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownLoadFile entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DownLoadFile entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
