/*
 * Maps SignInfoDao objects to the SQLite table SIGN_INFO_DAO through greenDAO's AbstractDao, with
 * columns _id, STR_USER_NAME and STR_SIGN_TIME. createTable and dropTable run the DDL. Both
 * bindValues overloads write the entity into statement parameters 1 to 3, and both readEntity
 * overloads read cursor columns offset+0 to offset+2. After an insert, updateKeyAfterInsert writes
 * the new row id back into the entity. The column order in Properties, createTable, bindValues and
 * readEntity must stay identical, or values land in the wrong fields.
 */
package com.dalralia.itc.paperless.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SignInfoDaoDao extends AbstractDao<SignInfoDao, Long> {

    public static final String TABLENAME = "SIGN_INFO_DAO";

    /**
     * Properties of entity SignInfoDao.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal 0 here matches cursor offset+0 and bind index 1; the true flag marks this as
         * the primary key, stored in the column "_id".
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property StrUserName = new Property(1, String.class, "strUserName", false, "STR_USER_NAME");
        public final static Property StrSignTime = new Property(2, String.class, "strSignTime", false, "STR_SIGN_TIME");
    }


    public SignInfoDaoDao(DaoConfig config) {
        super(config);
    }

    public SignInfoDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating an existing table does nothing; without it, SQLite raises
        // an error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SIGN_INFO_DAO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"STR_USER_NAME\" TEXT," + // 1: strUserName
                "\"STR_SIGN_TIME\" TEXT);"); // 2: strSignTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a missing table is a no-op instead of an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIGN_INFO_DAO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SignInfoDao entity) {
        // Statements are reused, so clearing first stops a previous entity's string from staying
        // bound when this entity's field is null.
        stmt.clearBindings();
        // The id is a primitive long, so it is always bound and is never left as NULL.
        stmt.bindLong(1, entity.getId());

        String strUserName = entity.getStrUserName();
        // A null string is not bound, so after clearBindings that parameter goes in as NULL.
        if (strUserName != null) {
            stmt.bindString(2, strUserName);
        }

        String strSignTime = entity.getStrSignTime();
        if (strSignTime != null) {
            stmt.bindString(3, strSignTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SignInfoDao entity) {
        // This is the same binding as the DatabaseStatement overload, for a raw Android
        // SQLiteStatement; both must be kept in step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String strUserName = entity.getStrUserName();
        if (strUserName != null) {
            stmt.bindString(2, strUserName);
        }

        String strSignTime = entity.getStrSignTime();
        if (strSignTime != null) {
            stmt.bindString(3, strSignTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start at any position in a wider cursor row; the
        // key is always the first of them.
        return cursor.getLong(offset + 0);
    }

    @Override
    public SignInfoDao readEntity(Cursor cursor, int offset) {
        SignInfoDao entity = new SignInfoDao( //
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // strUserName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // strSignTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SignInfoDao entity, int offset) {
        // This overload refills an existing entity in place instead of allocating a new one.
        entity.setId(cursor.getLong(offset + 0));
        entity.setStrUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStrSignTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SignInfoDao entity, long rowId) {
        // The row id that SQLite returns is copied into the entity, so later updates and deletes
        // address the right row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SignInfoDao entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SignInfoDao entity) {
        // Any call throws UnsupportedOperationException, whatever the entity passed in.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that these entities may be updated after loading.
        return true;
    }
    
}
