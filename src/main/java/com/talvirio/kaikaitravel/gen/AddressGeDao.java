/*
 * Maps AddressEntity objects to the ADDRESS_GE SQLite table for greenDAO. createTable and
 * dropTable build the schema, bindValues copies an entity into a statement, and the read methods
 * rebuild an entity from a cursor row. Positions are fixed: id, name, content, longitude and
 * latitude are Properties ordinals and cursor columns 0 to 4, and statement slots 1 to 5. The
 * Object-typed overrides only cast and forward, which is how the generic base DAO reaches the
 * typed methods.
 */
package com.talvirio.kaikaitravel.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;

public class AddressGeDao extends org.greenrobot.greendao.AbstractDao {
    public static final String TABLENAME = "ADDRESS_GE";

    public static class Properties {
        /**
         * Ordinal 0 is also the cursor column, and true marks _id as the key. The other ordinals
         * must stay in step with createTable and the bind slots.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property addressName = new Property(1, String.class, "addressname", false, "ADDRESSNAME");
        public final static Property addressContext = new Property(2, String.class, "addresscontext", false, "ADDRESSCONTEXT");
        public final static Property longitude = new Property(3, Double.class, "longitude", false, "LONGITUDE");
        public final static Property latitude = new Property(4, Double.class, "latitude", false, "LATITUDE");
    }


    public AddressGeDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public AddressGeDao(org.greenrobot.greendao.internal.DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "ADDRESS_GE"
        // (...), so running it on a database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY, so SQLite treats it as the row id and assigns one when
        // the bound value is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ADDRESS_GE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ADDRESSNAME\" TEXT," + // 1: addressName
                "\"ADDRESSCONTEXT\" TEXT," + // 2: addressContext
                "\"LONGITUDE\" REAL," + // 3: longitude
                "\"LATITUDE\" REAL);"); // 4: latitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADDRESS_GE\"";
        db.execSQL(sql);
    }

    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, AddressEntity entity) {
        // A reused statement keeps its old values, so bindings are cleared first. A null field is
        // then skipped and goes in as NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind slots are 1-based, one above the 0-based column index: id goes to slot 1 and
            // latitude to slot 5.
            stmt.bindLong(1, id);
        }
 
        String addressName = entity.getAddressName();
        if (addressName != null) {
            stmt.bindString(2, addressName);
        }
 
        String addressContext = entity.getAddressContext();
        if (addressContext != null) {
            stmt.bindString(3, addressContext);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(4, longitude);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(5, latitude);
        }
    }

    protected final void bindValues(SQLiteStatement stmt, AddressEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String addressName = entity.getAddressName();
        if (addressName != null) {
            stmt.bindString(2, addressName);
        }
 
        String addressContext = entity.getAddressContext();
        if (addressContext != null) {
            stmt.bindString(3, addressContext);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(4, longitude);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(5, latitude);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor; with offset 3 the key is
        // read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public AddressEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order; with offset 3, longitude comes from column 6
        // and latitude from column 7. isNull keeps a NULL column as null instead of 0.
        AddressEntity entity = new AddressEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // addressName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // addressContext
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // longitude
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4) // latitude
        );
        return entity;
    }
     
    public void readEntityInto(Cursor cursor, AddressEntity entity, int offset) {
        // Overwrites every field of the given entity, so a NULL column becomes null rather than
        // keeping the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddressName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAddressContext(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLongitude(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setLatitude(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
     }
    
    protected final Long updateKeyAfterInsert(AddressEntity entity, long rowId) {
        // Stores SQLite's new row id on the entity so later updates and deletes by key find the
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(AddressEntity entity) {
        // Returns null for a null entity, whereas hasKey needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    public boolean hasKey(AddressEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        // The Object overrides only cast to AddressEntity and forward, so any other type throws
        // ClassCastException.
        return updateKeyAfterInsert((AddressEntity) entity, rowId);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readEntityInto(cursor, (AddressEntity) entity, offset);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (AddressEntity) entity);
    }

    @Override
    protected void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Object entity) {
        bindValues(stmt, (AddressEntity) entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasKey((AddressEntity) entity);
    }

    @Override
    public Object getKey(Object entity) {
        return getKey((AddressEntity) entity);
    }

    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
