/*
 * Checks that starting the application prepares the Volley request queue and a working address
 * database. It inserts one address through the DAO and reads it back from the database.
 */
package com.talvirio.kaikaitravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.talvirio.kaikaitravel.gen.AddressEntity;
import com.talvirio.kaikaitravel.gen.AddressGeDao;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KaiKaiAppTest {

    @Test
    public void onCreateOpensTheAddressDatabaseAndTheRequestQueue() {
        // Robolectric has already created the application and run its onCreate before the test
        // body.
        KaiKaiApp app = (KaiKaiApp) RuntimeEnvironment.getApplication();
        assertNotNull(KaiKaiApp.volleyQueue);

        AddressGeDao dao = app.getDaoSession().getAddressDao();
        dao.insert(new AddressEntity("长春站", "长春市宽城区", 125.3232, 43.9079));
        // Clearing the session caches makes loadAll read from the database instead of returning
        // cached entities.
        app.getDaoSession().clearCaches();
        List<?> rows = dao.loadAll();
        assertEquals(1, rows.size());
        AddressEntity row = (AddressEntity) rows.get(0);
        // The id is assigned on insert; the constructor does not set it.
        assertNotNull(row.getId());
        assertEquals("长春站", row.getAddressName());
        assertEquals(43.9079, row.getLatitude(), 1e-9);
    }
}
