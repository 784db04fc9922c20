/*
 * Wires the greenDAO schema for the local database. It registers five DAO classes, creates or
 * drops their tables together, and hands out sessions that share the registered DAO
 * configurations. The open helpers create the tables on first open. The dev variant drops and
 * rebuilds every table whenever the stored schema version is lower than SCHEMA_VERSION.
 */
package com.dalralia.itc.paperless.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.paperless.clientsdk.bean.DownLoadFileDao;
import com.paperless.clientsdk.bean.UpLoadFileDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
	/**
	 * Raising this number makes the open helper call onUpgrade on existing installs; with
	 * DevOpenHelper, that deletes all stored rows.
	 */
	public static final int SCHEMA_VERSION = 11;

	/** Creates underlying database table using DAOs. */
	public static void createAllTables(Database db, boolean ifNotExists) {
		FileDaoDao.createTable(db, ifNotExists);
		FileUploadDaoDao.createTable(db, ifNotExists);
		SignInfoDaoDao.createTable(db, ifNotExists);
		DownLoadFileDao.createTable(db, ifNotExists);
		UpLoadFileDao.createTable(db, ifNotExists);
	}

	/** Drops underlying database table using DAOs. */
	public static void dropAllTables(Database db, boolean ifExists) {
		FileDaoDao.dropTable(db, ifExists);
		FileUploadDaoDao.dropTable(db, ifExists);
		SignInfoDaoDao.dropTable(db, ifExists);
		DownLoadFileDao.dropTable(db, ifExists);
		UpLoadFileDao.dropTable(db, ifExists);
	}

	public static DaoSession newDevSession(Context context, String name) {
		Database db = new DevOpenHelper(context, name).getWritableDb();
		DaoMaster daoMaster = new DaoMaster(db);
		return daoMaster.newSession();
	}

	public DaoMaster(SQLiteDatabase db) {
		this(new StandardDatabase(db));
	}

	/**
	 * A DAO class must be registered here and also listed in both table methods above; otherwise
	 * its table is not created, or not dropped on upgrade.
	 */
	public DaoMaster(Database db) {
		super(db, SCHEMA_VERSION);
		registerDaoClass(FileDaoDao.class);
		registerDaoClass(FileUploadDaoDao.class);
		registerDaoClass(SignInfoDaoDao.class);
		registerDaoClass(DownLoadFileDao.class);
		registerDaoClass(UpLoadFileDao.class);
	}

	@Override
	public DaoSession newSession() {
		// Session identity scope: within one session, loading the same key returns the same cached
		// entity object.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

	/**
	 * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
	 */
	public static abstract class OpenHelper extends DatabaseOpenHelper {
		public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

		@Override
		public void onCreate(Database db) {
			// ifNotExists is false because onCreate only runs for a database that has no tables
			// yet.
			createAllTables(db, false);
		}
	}

	/** Drops all tables on upgrade. */
	public static class DevOpenHelper extends OpenHelper {
		public DevOpenHelper(Context context, String name) {
			super(context, name);
		}

		public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(Database db, int oldVersion, int newVersion) {
			// ifExists is true, so a table missing from the old schema does not make the drop fail
			// before the tables are recreated.
			dropAllTables(db, true);
			onCreate(db);
		}
	}

}
