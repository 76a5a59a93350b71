package com.talvirio.kaikaitravel.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.a.a.d.f;

public class DaoMaster extends org.a.a.b_2 {
    /**
     * Raising this number makes DevOpenHelper drop and recreate every table, so all stored rows
     * are lost.
     */
    public static final int SCHEMA_VERSION = 1;

    @Override
    public org.a.a.c_2 b() {
        return newSession();
    }

    @Override
    public org.a.a.c_2 b(org.a.a.f.d type) {
        return newSession(type);
    }

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.a.a.d.a_2 db, boolean ifNotExists) {
        CookieGeDao.createTable(db, ifNotExists);
        AddressGeDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.a.a.d.a_2 db, boolean ifExists) {
        CookieGeDao.dropTable(db, ifExists);
        AddressGeDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends org.a.a.d.b_2 {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void a(org.a.a.d.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false gives a plain CREATE TABLE, which fails if the table already exists.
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
        public void a(org.a.a.d.a_2 db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS lets the drop succeed even when a table is missing. a(db) then recreates
            // both tables empty.
            dropAllTables(db, true);
            a(db);
        }
    }
    
    public static AppDaoSession newDevSession(Context context, String name) {
        // Each call opens a new helper, database and session. Nothing here caches them, unlike
        // DaoManager.
        org.a.a.d.a_2 db = new DevOpenHelper(context, name).a();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public DaoMaster(SQLiteDatabase db) {
        this(new f(db));
    }
    
    public DaoMaster(org.a.a.d.a_2 db) {
        super(db, SCHEMA_VERSION);
        // Registers both DAO classes. A new table needs an entry here as well as in
        // createAllTables and dropAllTables.
        a(CookieGeDao.class);
        a(AddressGeDao.class);
    }
    
    public AppDaoSession newSession() {
        return new AppDaoSession(b, org.a.a.f.d.Session, d_3);
    }
    
    public AppDaoSession newSession(org.a.a.f.d type) {
        return new AppDaoSession(b, type, d_3);
    }
    
}
