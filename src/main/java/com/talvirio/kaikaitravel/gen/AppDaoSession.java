/*
 * Builds the greenDAO session for the cookie and address tables: the constructor clones each DAO's
 * config from the given map, sets up its identity scope with the given type, creates the DAO and
 * registers it by entity class, and clearCaches empties both identity scopes.
 */
package com.talvirio.kaikaitravel.gen;

import java.util.Map;

public class AppDaoSession extends org.greenrobot.greendao.AbstractDaoSession {
    private final org.greenrobot.greendao.internal.DaoConfig cookieConfig;
    private final org.greenrobot.greendao.internal.DaoConfig addressConfig;

    private final CookieGeDao cookieDao;
    private final AddressGeDao addressDao;

    public AppDaoSession(org.greenrobot.greendao.database.Database db, org.greenrobot.greendao.identityscope.IdentityScopeType daoConfig, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig> map) {
        super(db);

        // The config is cloned from the map, so initIdentityScope below changes this session's
        // copy; a map without a CookieGeDao entry makes map.get return null and this line throw.
        cookieConfig = map.get(CookieGeDao.class).clone();
        cookieConfig.initIdentityScope(daoConfig);

        addressConfig = map.get(AddressGeDao.class).clone();
        addressConfig.initIdentityScope(daoConfig);

        cookieDao = new CookieGeDao(cookieConfig, this);
        addressDao = new AddressGeDao(addressConfig, this);

        // registerDao links each entity class to its DAO, so the base session's generic calls can
        // find the DAO from an entity type.
        registerDao(CookieEntity.class, cookieDao);
        registerDao(AddressEntity.class, addressDao);
    }

    /**
     * Empties the cached entities of both DAOs, so later loads read rows from the database again.
     */
    public void clearCaches() {
        cookieConfig.clearIdentityScope();
        addressConfig.clearIdentityScope();
    }

    public CookieGeDao getCookieDao() {
        return cookieDao;
    }

    public AddressGeDao getAddressDao() {
        return addressDao;
    }
}
