/*
 * Robolectric tests that drive AndroidClient bridge calls against the local tables, read through
 * DAO beans from TestApp.bean, and against the test server. setUp logs in and records the user id.
 * Each test then calls the bridge and checks the returned strings, the rows stored, and for
 * favourites the server's copy. page unwraps list responses, and history looks up one browsing row
 * by article id.
 */
package cn.cytarel.androidwrapper;

import static com.belrarix.TestApp.bean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.cytarel.belrarix.AppCache;
import cn.cytarel.belrarix.dao.BrowsingHistoryDao;
import cn.cytarel.belrarix.dao.FavouritesDao;
import cn.cytarel.belrarix.dao.PayStatusDao;
import cn.cytarel.belrarix.dao.SearchHistoryDao;
import cn.cytarel.belrarix.entitys.BrowsingHistory;
import cn.cytarel.belrarix.entitys.Favourites;
import cn.cytarel.belrarix.entitys.PayStatus;
import cn.cytarel.belrarix.service.BrowsingHistoryService;
import cn.cytarel.belrarix.service.FavouritesService;
import cn.cytarel.belrarix.service.SwitchService;
import cn.cytarel.host.ServerStandIn;
import com.belrarix.TestApp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourites, browsing history, search history and pay status through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class BridgeDataTest {
    /**
     * Taken from the device clock, matching the day key historyList gives entries created during
     * the test.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private ServerStandIn server;
    private AndroidClient c;
    private long uid;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        c = TestApp.loggedIn().androidClient;
        uid = AppCache.getInstance().getUser().getId();
        // the login's server-to-app sync runs on its own thread and ends by closing the "info" switch
        TestApp.await(() -> bean(SwitchService.class).getByEntity("info") != null);
    }

    /**
     * Fails the test when success is false, else returns the data object holding list and page
     * fields.
     */
    private static JSONObject page(String json) throws Exception {
        JSONObject res = new JSONObject(json);
        assertTrue(res.getBoolean("success"));
        return res.getJSONObject("data");
    }

    /**
     * Only infoId is set, so findBySelective filters on it; the first row or null comes back.
     */
    private BrowsingHistory history(long infoId) throws Exception {
        BrowsingHistory h = new BrowsingHistory();
        h.setInfoId(infoId);
        List<BrowsingHistory> l = bean(BrowsingHistoryDao.class).findBySelective(h);
        return l.isEmpty() ? null : l.get(0);
    }

    @Test
    public void favourites() throws Exception {
        // The server has article 11 but not 12, and already holds favourite 20 for this user.
        server.addArticle(11, "{\"title\":\"b\"}");
        server.addFavourite(uid, 20, 1);
        assertTrue(c.createFavourites("10", "1", "{\"title\":\"a\"}"));
        c.createFavToAndroid("11,12", "2");
        // The pause gives favourite 20 a later time than 10, which fixes their order below.
        Thread.sleep(5);
        c.createFavourites("20", "1", "{\"title\":\"c\"}");
        // Favourites are keyed by article and type: 11 exists as type 2 but not as type 1.
        assertEquals("true", c.getFavourites("11", "2"));
        assertEquals("false", c.getFavourites("11", "1"));
        assertEquals("4", c.getFavouritesCont());
        // Newest first, one per page: page 1 shows 20 and page 2 shows 10; count 4 covers 10, 11,
        // 12 and 20.
        assertEquals("[\"20\"]", c.getFavouritesStr("1", 1, 1));
        assertEquals("[\"10\"]", c.getFavouritesStr("1", 2, 1));
        assertEquals(4, new JSONArray(c.getFavouritesStrSeven()).length());
        String token = AppCache.getInstance().getUser().getToken();
        AppCache.getInstance().getUser().setToken("expired"); // the server refuses: no favourite is known gone
        c.favList("1", "10");
        assertEquals("4", c.getFavouritesCont());
        AppCache.getInstance().getUser().setToken(token);

        // After a sync the server accepts, 3 entries remain: 11 carries the server's data with its
        // type as sevenType, and 12 is gone locally.
        JSONArray list = page(c.favList("1", "10")).getJSONArray("list");
        assertEquals(3, list.length());
        assertTrue(list.toString().contains("{\"title\":\"b\",\"sevenType\":2}"));
        assertEquals("false", c.getFavourites("12", "2"));
        Favourites f = new Favourites();
        f.setInfoId(11L);
        // The local row for 11 now stores the fetched data.
        assertEquals("{\"title\":\"b\"}", bean(FavouritesDao.class).getOneBySelective(f).getJsondata());

        // True when a favourite was removed, false when none was left to remove.
        assertTrue(c.cleanFavourites("10", "1"));
        assertFalse(c.cleanFavourites("10", "1"));
        c.deleByIds("11", "2");
        c.equalsDelFav("20");
        // Deletions reach the server too: the local count is 0 and the server list is empty.
        assertEquals("0", c.getFavouritesCont());
        assertEquals("[]", server.favourites(uid));
    }

    @Test
    public void browsingHistory() throws Exception {
        server.addArticle(6, "{\"title\":\"f\"}");
        c.createHistory("5", "1", "2", "{\"title\":\"e\"}");
        // the server has no article 5: the list shows the page data of the first visit
        assertEquals("e", page(c.historyListSeven("2", "1", "10")).getJSONArray("list").getJSONObject(0).getString("title"));
        // A second visit to article 5 keeps a single row, whose count still reads 1.
        c.createHistory("5", "1", "2", "{\"title\":\"e\"}");
        assertEquals(Long.valueOf(1), history(5).getCount());
        Thread.sleep(5);
        // Type 3 entries for 6 and 7; historyList for type 1 still shows only 5.
        c.createHistoryToAndroid("6,7", "3", "2");
        assertEquals("{\"" + today + "\":\"5\"}", c.historyList("1", "2", "1", "10"));
        String token = AppCache.getInstance().getUser().getToken();
        AppCache.getInstance().getUser().setToken("expired"); // the server refuses: no record is known gone
        // With the refused token nothing is removed, so row 7 stays.
        c.historyListSeven("2", "1", "2");
        assertFalse(history(7) == null);
        AppCache.getInstance().getUser().setToken(token);

        // Page 1 of size 2 shows one entry, 6 with the server's data and sevenType 3; row 7 is
        // removed and row 6 now holds the fetched data.
        JSONObject p = page(c.historyListSeven("2", "1", "2"));
        assertEquals(2, p.getInt("totalPageAmount"));
        JSONArray list = p.getJSONArray("list");
        assertEquals(1, list.length());
        assertEquals("f", list.getJSONObject(0).getString("title"));
        assertEquals(3, list.getJSONObject(0).getInt("sevenType"));
        assertNull(history(7));
        assertEquals("{\"title\":\"f\"}", history(6).getJsondata());

        // delHistory matches article, type and source; delHistorySeven matches only article and
        // source.
        assertEquals("删除成功", c.delHistory("6", "3", "2"));
        assertEquals("{}", c.historyList("3", "2", "1", "10"));
        assertEquals("删除成功", c.delHistorySeven("5", "2"));
        assertEquals("{}", c.historyList("1", "2", "1", "10"));

        c.createHistory("8", "1", "4", "{}");
        c.createHistory("9", "2", "4", "{}");
        // cleanUpHistory clears type 1 of source 4 only: article 9 of type 2 still counts, until
        // cleanUpHistorySeven clears the whole source.
        assertEquals("清除成功", c.cleanUpHistory("1", "4"));
        assertEquals("{}", c.historyList("1", "4", "1", "10"));
        assertEquals(1, page(c.historyListSeven("4", "1", "10")).getInt("totalAmount"));
        assertEquals("清除成功", c.cleanUpHistorySeven("4"));
        assertEquals(0, page(c.historyListSeven("4", "1", "10")).getInt("totalAmount"));
    }

    @Test
    public void searchHistory() throws Exception {
        for (int i = 0; i < 22; i++) {
            c.createSearch("k" + i);
            // The pause gives each search a distinct time, which orders the list.
            Thread.sleep(2);
        }
        // Repeating k0 adds no row: 22 rows remain.
        c.createSearch("k0");
        assertEquals(22, bean(SearchHistoryDao.class).getList().size());
        JSONArray list = new JSONArray(c.serachList());
        // At most 20 entries, newest first: the repeated k0 moves to the top, then k21.
        assertEquals(20, list.length());
        assertEquals("k0", list.getJSONObject(0).getString("searchStr"));
        assertEquals("k21", list.getJSONObject(1).getString("searchStr"));
        assertEquals("1", c.delSearchHistory(list.getJSONObject(0).getString("id")));
        assertEquals("k21", new JSONArray(c.serachList()).getJSONObject(0).getString("searchStr"));
        c.cleanSearchHistory();
        assertEquals("[]", c.serachList());
    }

    @Test
    public void payStatus() throws Exception {
        // One call stores a status for each id in the comma list.
        assertEquals("true", c.createPayStatus("5,8", "2", "1", null));
        assertEquals("1", c.getStatusById("8", "2"));
        // Statuses are looked up by id and type, so type 3 finds none.
        assertNull(c.getStatusById("8", "3"));
        // A second call for the same id and type updates the single row: one row, status 2.
        c.createPayStatus("8", "2", "2", null);
        assertEquals("2", c.getStatusById("8", "2"));
        JSONArray list = new JSONArray(c.getPayStatus("8", "2"));
        assertEquals(1, list.length());
        assertEquals("2", list.getJSONObject(0).getString("payStatus"));

        server.addAccount("13900000000", TestApp.PASSWORD);
        // After switching to another account, statuses are per user: the new user sees none, sets
        // 1, and the first user's row for 8 keeps 2.
        assertEquals(0, c.login("13900000000", TestApp.PASSWORD, "app", true));
        assertNull(c.getStatusById("8", "2"));
        c.createPayStatus("8", "2", "1", null);
        assertEquals("1", c.getStatusById("8", "2"));
        PayStatus first = new PayStatus();
        first.setInfoId("8");
        first.setUserId(uid);
        assertEquals("2", bean(PayStatusDao.class).getOneBySelective(first).getPayStatus());
    }

    @Test
    public void historyGroupsByDayNewestFirst() throws Exception {
        BrowsingHistoryService s = bean(BrowsingHistoryService.class);
        String[] days = {"2024-01-01", "2024-01-02", "2024-01-02"};
        // Articles 3, 5 and 7, spread over two days; updateDt of 0, 1 and 2 milliseconds orders
        // them.
        for (int i = 0; i < 3; i++) {
            BrowsingHistory h = new BrowsingHistory();
            h.setInfoId(3L + 2 * i);
            h.setUserId(uid);
            h.setType(1);
            h.setSource(2);
            h.setJsondata("{}");
            h.setSoftDelete(0);
            h.setUpdateDate(days[i]);
            h.setUpdateDt(new Date(i));
            s.create(h, "t");
        }
        // Grouped by updateDate with the newest day first, and within a day newest first, so 7
        // comes before 5.
        String byDay = "{\"2024-01-02\":\"7,5\",\"2024-01-01\":\"3\"}";
        assertEquals(byDay, c.historyList("1", "2", "1", "10"));
        // The paged call carries the same map in extData.
        assertEquals(byDay, page(c.historyListSeven("2", "1", "10")).getString("extData"));
    }

    @Test
    public void missingJsondataIsAskedForGroupedByType() throws Exception {
        Favourites[] favs = new Favourites[4];
        // Articles 10 to 13, all type 1 but 12, which is type 2; only 11 already has data.
        for (int i = 0; i < 4; i++) {
            favs[i] = new Favourites();
            favs[i].setInfoId(10L + i);
            favs[i].setType(i == 2 ? 2 : 1);
        }
        favs[1].setJsondata("{}");
        FavouritesService s = bean(FavouritesService.class);
        JSONObject q = new JSONObject(s.subData(List.of(favs)));
        // Only favourites without data are asked for, ids joined per type.
        assertEquals("{\"1\":\"10,13\",\"2\":\"12\"}", q.getString("data"));
        // sort keeps those ids in input order, skipping 11.
        assertEquals("[\"10\",\"12\",\"13\"]", q.getString("sort"));
        // Null when no favourite lacks data.
        assertNull(s.subData(List.of(favs[1])));
    }

    @Test
    public void pageCountsRoundUp() throws Exception {
        JSONObject empty = page(c.favList("1", "2"));
        // With no rows both the current page and the page count are 0.
        assertEquals(0, empty.getInt("currentPageNo"));
        assertEquals(0, empty.getInt("totalPageAmount"));
        for (String id : new String[] {"1", "2", "3"}) {
            c.createFavourites(id, "1", "{}");
            c.createHistory(id, "1", "2", "{}");
            server.addArticle(Long.parseLong(id), "{}");
        }
        // 3 items at 2 per page give 2 pages, the last holding 1 item, for favourites and history
        // alike.
        for (JSONObject p : new JSONObject[] {page(c.favList("2", "2")), page(c.historyListSeven("2", "2", "2"))}) {
            assertEquals(2, p.getInt("currentPageNo"));
            assertEquals(3, p.getInt("totalAmount"));
            assertEquals(2, p.getInt("totalPageAmount"));
            assertEquals(1, p.getJSONArray("list").length());
        }
    }

    @Test
    public void softDeleteHidesRowsUntilRevisited() throws Exception {
        c.createHistory("5", "1", "2", "{}");
        // The clean marks the row rather than deleting it: softDelete becomes 1, and the row is
        // hidden from both lists, with an empty extData.
        c.cleanUpHistory("1", "2");
        assertEquals("{}", c.historyList("1", "2", "1", "10"));
        JSONObject p = page(c.historyListSeven("2", "1", "10"));
        assertEquals(0, p.getInt("totalPageAmount"));
        assertEquals("", p.getString("extData"));
        assertEquals(Integer.valueOf(1), history(5).getSoftDelete());
        // Visiting again shows the row once more, with count still 1.
        c.createHistory("5", "1", "2", "{}");
        assertEquals("{\"" + today + "\":\"5\"}", c.historyList("1", "2", "1", "10"));
        assertEquals(Long.valueOf(1), history(5).getCount());
    }

    @Test
    public void inListsBindEachId() throws Exception {
        for (String id : new String[] {"4", "5", "9"}) {
            c.createFavourites(id, "1", "{}");
            c.createHistory(id, "1", "2", "{}");
        }
        // Ids in the list are trimmed and bound one by one: deleting "4, 9" leaves only 5.
        c.deleByIds("4, 9", null);
        assertEquals("[\"5\"]", c.getFavouritesStr("1", 1, 10));
        c.delHistory("4, 9", "1", "2");
        assertEquals("{\"" + today + "\":\"5\"}", c.historyList("1", "2", "1", "10"));
        c.createPayStatus("4,5,9", "1", "1", null);
        // The pay status query on "4, 9" returns both rows, 9 second.
        JSONArray paid = new JSONArray(c.getPayStatus("4, 9", "1"));
        assertEquals(2, paid.length());
        assertEquals("9", paid.getJSONObject(1).getString("infoId"));
    }
}
