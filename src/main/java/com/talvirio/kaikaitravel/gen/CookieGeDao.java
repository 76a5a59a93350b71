/*
 * Maps CookieEntity objects to the three-column COOKIE_GE table for greenDAO. id, jessionId and
 * xiaoerJessionId are cursor columns 0 to 2 and statement slots 1 to 3. The schema methods create
 * and drop the table, bindValues writes an entity into a statement, and the read methods rebuild
 * one from a cursor row. The Object-typed overrides cast and forward so the generic base DAO can
 * call them.
 */
package com.talvirio.kaikaitravel.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;

public class CookieGeDao extends org.greenrobot.greendao.AbstractDao {
    public static final String TABLENAME = "COOKIE_GE";

    public static class Properties {
        /**
         * Ordinals must stay in step with createTable's column order and the bind slots.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property jessionId = new Property(1, String.class, "JessionId", false, "JESSION_ID");
        public final static Property xiaoerJessionId = new Property(2, String.class, "XiaoerJessionId", false, "XIAOER_JESSION_ID");
    }


    public CookieGeDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public CookieGeDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, IF NOT EXISTS is added, so calling this on a database that
        // already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COOKIE_GE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"JESSION_ID\" TEXT," + // 1: jessionId
                "\"XIAOER_JESSION_ID\" TEXT);"); // 2: xiaoerJessionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COOKIE_GE\"";
        db.execSQL(sql);
    }

    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, CookieEntity entity) {
        // Clearing first stops a reused statement from carrying the previous row's value into a
        // slot whose field is now null. That slot is then bound as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Slot 1 takes the id. When the id is null, SQLite picks the row id because _id is an
            // INTEGER PRIMARY KEY.
            stmt.bindLong(1, id);
        }
 
        String jessionId = entity.getJessionId();
        if (jessionId != null) {
            stmt.bindString(2, jessionId);
        }
 
        String xiaoerJessionId = entity.getXiaoerJessionId();
        if (xiaoerJessionId != null) {
            stmt.bindString(3, xiaoerJessionId);
        }
    }

    protected final void bindValues(SQLiteStatement stmt, CookieEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String jessionId = entity.getJessionId();
        if (jessionId != null) {
            stmt.bindString(2, jessionId);
        }
 
        String xiaoerJessionId = entity.getXiaoerJessionId();
        if (xiaoerJessionId != null) {
            stmt.bindString(3, xiaoerJessionId);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // With offset 2 the key is read from column 2, and readEntity would take the two id
        // strings from columns 3 and 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public CookieEntity readEntity(Cursor cursor, int offset) {
        CookieEntity entity = new CookieEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // jessionId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // xiaoerJessionId
        );
        return entity;
    }
     
    public void readEntityInto(Cursor cursor, CookieEntity entity, int offset) {
        // Replaces all three fields, turning NULL columns into null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJessionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setXiaoerJessionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    protected final Long updateKeyAfterInsert(CookieEntity entity, long rowId) {
        // Writes the inserted row id back so the entity can be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(CookieEntity entity) {
        // A null entity yields null here, but hasKey below dereferences its argument and needs a
        // non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    public boolean hasKey(CookieEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        // Casts and forwards; an argument that is not a CookieEntity throws ClassCastException.
        return updateKeyAfterInsert((CookieEntity) entity, rowId);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readEntityInto(cursor, (CookieEntity) entity, offset);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (CookieEntity) entity);
    }

    @Override
    protected void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Object entity) {
        bindValues(stmt, (CookieEntity) entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasKey((CookieEntity) entity);
    }

    @Override
    public Object getKey(Object entity) {
        return getKey((CookieEntity) entity);
    }

    /**
     * Returns readKey's result as an Object.
     */
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    /**
     * Returns a new entity built by readEntity.
     */
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
