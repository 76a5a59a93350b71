/*
 * Robolectric tests of the pick history on the car address search screen. Each test starts from a
 * fresh server, types a keyword into CarAddressSearchActivity and picks the first tip, then opens
 * a new search screen to read the rows its list shows. Because pick and historyRows each open
 * their own screen, the history must outlast the screen that recorded it. The second test also
 * seeds the address DAO directly with eleven places, so it can check that duplicates collapse,
 * that the list is ordered and that it is capped.
 */
package com.talvirio.kaikaitravel.leaserent;

import static com.talvirio.kaikaitravel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.gen.AddressEntity;
import com.talvirio.kaikaitravel.gen.AddressGeDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The address search keeps the places the member picked and shows the newest first. */
@RunWith(RobolectricTestRunner.class)
public class AddressHistoryTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    /** Types the keyword, waits for the tips and picks the first one. */
    private static void pick(String keyword) {
        CarAddressSearchActivity search = TestSupport.open(CarAddressSearchActivity.class, null);
        ((AutoCompleteTextView) search.findViewById(R.id.sv_address_search)).setText(keyword);
        ListView list = (ListView) search.findViewById(R.id.listView);
        // The same ListView shows history rows before a search answers, so the poll also checks
        // that the first item's name contains the keyword; otherwise the click could land on an
        // old row.
        waitUntil(() -> list.getAdapter().getCount() > 0
                && ((Tip) list.getAdapter().getItem(0)).getName().contains(keyword));
        list.performItemClick(null, 0, 0);
        // Picking a tip closes the search screen at once; that is what the assertion checks.
        assertTrue(search.isFinishing());
    }

    /** The names the history list shows, top to bottom. */
    private static String historyRows() {
        CarAddressSearchActivity search = TestSupport.open(CarAddressSearchActivity.class, null);
        ListView list = (ListView) search.findViewById(R.id.listView);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row for each position,
            // and the name is read from that row's tv_confirm_item_filter.
            TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_confirm_item_filter);
            // A comma goes before every row except the first, so an empty list yields "" and one
            // row yields its bare name.
            rows.append(i > 0 ? "," : "").append(name.getText());
        }
        return rows.toString();
    }

    @Test
    public void aPickedPlaceIsShownInTheHistoryNextTime() {
        // Right after freshServer no place has been picked yet.
        assertEquals("", historyRows());
        pick("长春西站");
        assertEquals("长春西站北广场", historyRows());
    }

    @Test
    public void theHistoryHoldsEachNameOnceAndShowsTheTenNewest() {
        AddressGeDao dao = KaiKaiApp.getInstance().getDaoSession().getAddressDao();
        // The seeded rows are 地点1 to 地点11, inserted oldest first.
        for (int i = 1; i <= 11; i++) {
            dao.insert(new AddressEntity("地点" + i, "长春市", 125.3, 43.8));
        }
        pick("城西公园");
        pick("城西公园");

        // Eleven seeded rows plus one for 城西公园 make 12, so picking the same name a second time
        // added no row.
        assertEquals(12, dao.loadAll().size());
        // The newest pick comes first, then 地点11 down to 地点3, ten rows in all; 地点2 and 地点1 are
        // stored but not shown.
        assertEquals("城西公园,地点11,地点10,地点9,地点8,地点7,地点6,地点5,地点4,地点3", historyRows());
    }
}
