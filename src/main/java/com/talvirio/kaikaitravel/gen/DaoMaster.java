/*
 * Registers the cookie and address DAOs against one database and hands out AppDaoSession objects
 * that use them. The static helpers create or drop both tables, and OpenHelper creates them when a
 * database file is first made. DevOpenHelper answers any schema version change by dropping and
 * recreating the tables, which deletes the stored rows. Raising SCHEMA_VERSION is what sends an
 * existing database through onUpgrade.
 */
package com.talvirio.kaikaitravel.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.StandardDatabase;

public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {
    /**
     * Passed to the helpers as the database version; a database opened with DevOpenHelper at a
     * higher number loses all its rows.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Forwards to newSession, giving a session with the Session identity scope.
     */
    public org.greenrobot.greendao.AbstractDaoSession b() {
        return newSession();
    }

    public org.greenrobot.greendao.AbstractDaoSession b(org.greenrobot.greendao.identityscope.IdentityScopeType type) {
        return newSession(type);
    }

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The cookie table is created first, then the address table; neither references the other,
        // so the order does not affect creation.
        CookieGeDao.createTable(db, ifNotExists);
        AddressGeDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        CookieGeDao.dropTable(db, ifExists);
        AddressGeDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only for a brand-new database file, where
            // neither table exists yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS lets the drop succeed even when a table is missing. onCreate(db) then recreates
            // both tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
    
    public static AppDaoSession newDevSession(Context context, String name) {
        // Each call opens its own helper and master, so sessions made this way do not share the
        // master held by DaoManager.
        org.greenrobot.greendao.database.Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, which every session built by newSession receives.
        registerDaoClass((Class) CookieGeDao.class);
        registerDaoClass((Class) AddressGeDao.class);
    }
    
    public AppDaoSession newSession() {
        // The Session identity scope makes repeated loads of the same key within this session
        // return the same cached object.
        return new AppDaoSession(db, org.greenrobot.greendao.identityscope.IdentityScopeType.Session, daoConfigMap);
    }
    
    public AppDaoSession newSession(org.greenrobot.greendao.identityscope.IdentityScopeType type) {
        return new AppDaoSession(db, type, daoConfigMap);
    }
    
}
