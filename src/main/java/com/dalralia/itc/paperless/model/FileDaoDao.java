/*
 * Maps FileDao objects to rows of FILE_DAO. createTable and dropTable manage the schema,
 * bindValues fills insert and update statements, and readKey and readEntity turn cursor rows back
 * into objects. Column positions follow the Properties order (0 is _id, 1 is STR_FILE_PATH), and
 * every read adds the cursor offset to that position. After an insert, greenDAO calls
 * updateKeyAfterInsert so the entity carries its new ID.
 */
package com.dalralia.itc.paperless.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access object for FileDao rows in table FILE_DAO, keyed by the Long id.
 */
public class FileDaoDao extends AbstractDao<FileDao, Long> {

    public static final String TABLENAME = "FILE_DAO";

    public static class Properties {
        /**
         * The true flag marks _id as the primary key; _id is the column name Android's
         * CursorAdapter expects.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StrFilePath = new Property(1, String.class, "strFilePath", false, "STR_FILE_PATH");
    }

    public FileDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating a table that already exists does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_DAO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STR_FILE_PATH\" TEXT);"); // 1: strFilePath
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_DAO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileDao entity) {
        // The statement is reused, so bindings are cleared first; a null field then stays SQL NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, so property 0 binds at 1; an unbound null id lets SQLite
            // assign the next key.
            stmt.bindLong(1, id);
        }
        String strFilePath = entity.getStrFilePath();
        if (strFilePath != null) {
            stmt.bindString(2, strFilePath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileDao entity) {
        // Same binding as above, for the platform SQLiteStatement path.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String strFilePath = entity.getStrFilePath();
        if (strFilePath != null) {
            stmt.bindString(2, strFilePath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column reads back as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FileDao readEntity(Cursor cursor, int offset) {
        return new FileDao(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), //
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, FileDao entity, int offset) {
        // Only the ID of an existing entity is refreshed; the path has no setter and keeps its
        // current value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(FileDao entity, long rowId) {
        // Copies the row ID that SQLite assigned, for example 42, into the entity and returns it
        // as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FileDao entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(FileDao entity) {
        // An entity without an ID counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on these entities and refresh them in place.
        return true;
    }
}
