package com.talvirio.kaikaitravel.gen;

import java.util.Map;

/**
 * Holds one DAO per entity and registers each, so the base session can route entity operations to
 * the right DAO.
 */
public class AppDaoSession extends org.a.a.c_2 {
    private final org.a.a.g.a_2 cookieConfig;
    private final org.a.a.g.a_2 addressConfig;

    private final CookieGeDao cookieDao;
    private final AddressGeDao addressDao;

    public AppDaoSession(org.a.a.d.a_2 db, org.a.a.f.d daoConfig, Map<Class<? extends org.a.a.a_2<?, ?>>, org.a.a.g.a_2> map) {
        super(db);

        // Each DAO works on a copy of its shared config, and the copy receives the identity-scope
        // setting.
        cookieConfig = map.get(CookieGeDao.class).a();
        cookieConfig.a(daoConfig);

        addressConfig = map.get(AddressGeDao.class).a();
        addressConfig.a(daoConfig);

        cookieDao = new CookieGeDao(cookieConfig, this);
        addressDao = new AddressGeDao(addressConfig, this);

        a(CookieEntity.class, cookieDao);
        a(AddressEntity.class, addressDao);
    }

    /**
     * Clears the identity caches of both DAOs; held entities are reloaded on the next query.
     */
    public void clearCaches() {
        cookieConfig.c();
        addressConfig.c();
    }

    public CookieGeDao getCookieDao() {
        return cookieDao;
    }

    public AddressGeDao getAddressDao() {
        return addressDao;
    }
}
