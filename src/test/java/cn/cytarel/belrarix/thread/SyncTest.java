package cn.cytarel.belrarix.thread;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static com.belrarix.TestApp.bean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.belretra.demo.AppStaticCache;
import cn.cytarel.belrarix.AppCache;
import cn.cytarel.belrarix.dao.BrowsingHistoryDao;
import cn.cytarel.belrarix.dao.FavouritesDao;
import cn.cytarel.belrarix.entitys.BrowsingHistory;
import cn.cytarel.belrarix.entitys.FaceTimes;
import cn.cytarel.belrarix.entitys.Favourites;
import cn.cytarel.belrarix.entitys.User;
import cn.cytarel.belrarix.service.BrowsingHistoryService;
import cn.cytarel.belrarix.service.FaceTimesService;
import cn.cytarel.belrarix.service.FavouritesService;
import cn.cytarel.belrarix.service.SwitchService;
import cn.cytarel.host.ServerStandIn;
import cn.cytarel.one.core.SYSEnvSetup;

import com.belrarix.MainActivity;
import com.belrarix.MainApplication;
import com.belrarix.TestApp;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sync of histories and favourites both ways, and the face times after login. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private static int naps;

    /** Thread.sleep as the loaded task calls it: the first nap is skipped, the next ends the loop. */
    public static void sleep(long millis) {
        if (naps++ > 0) throw new Error("round done");
    }

    /** One round of SyncDataFromAndroidToServerTask, loaded with its Thread.sleep sent to sleep() above. */
    private static void uploadRound() throws Exception {
        String name = SyncDataFromAndroidToServerTask.class.getName(), to = SyncTest.class.getName().replace('.', '/');
        ClassLoader parent = SyncTest.class.getClassLoader();
        byte[] b = new String(parent.getResourceAsStream(name.replace('.', '/') + ".class").readAllBytes(), ISO_8859_1)
                .replace("\u0001\u0000\u0010java/lang/Thread", "\u0001\u0000" + (char) to.length() + to).getBytes(ISO_8859_1);
        Runnable task = (Runnable) new ClassLoader(parent) {
            Class<?> load() { return defineClass(name, b, 0, b.length); }
        }.load().getDeclaredConstructor().newInstance();
        naps = 0;
        try {
            task.run();
        } catch (Error done) {
            assertEquals("round done", done.getMessage());
        }
    }

    private static User user(String token) {
        User user = new User();
        user.setId(1L);
        user.setToken(token);
        AppCache.getInstance().setUser(user);
        return user;
    }

    private static void local(long infoId, Date updateDt) throws Exception {
        BrowsingHistory h = new BrowsingHistory();
        h.setInfoId(infoId);
        h.setUserId(1L);
        h.setType(1);
        h.setSource(1);
        h.setUpdateDt(updateDt);
        bean(BrowsingHistoryService.class).create(h, "1");
        Favourites f = new Favourites();
        f.setInfoId(infoId);
        f.setUserId(1L);
        f.setType(1);
        bean(FavouritesService.class).create(f, "1");
    }

    private static void assertLocal(long history, long favourite) throws Exception {
        assertEquals(List.of(history), bean(BrowsingHistoryDao.class).findAll().stream().map(BrowsingHistory::getInfoId).toList());
        assertEquals(List.of(favourite), bean(FavouritesDao.class).findAll().stream().map(Favourites::getInfoId).toList());
    }

    private static void login(MainActivity main) throws Exception {
        assertEquals(0, main.androidClient.login(TestApp.ACCOUNT, TestApp.PASSWORD, "app", true));
        TestApp.idle();
    }

    @Test
    public void loginReplacesLocalHistoriesAndFavouritesWithServersAndClosesInfo() throws Exception {
        ServerStandIn server = TestApp.server();
        server.addHistory(1, 5, 1, 1, 3, "{\"t\":5}", "2024-01-02");
        server.addFavourite(1, 6, 2);
        MainActivity main = TestApp.main();
        user(null);
        local(9, new Date());
        login(main);
        SwitchService switches = bean(SwitchService.class);
        TestApp.await(() -> switches.getByEntity("info") != null);
        assertEquals(Integer.valueOf(1), switches.getByEntity("info").getOpen());
        assertLocal(5, 6);
    }

    @Test
    public void emptyServerListsKeepLocalRowsAndClosedInfoSyncsNoMore() throws Exception {
        ServerStandIn server = TestApp.server();
        SYSEnvSetup.setUp(RuntimeEnvironment.getApplication());
        user(server.token(TestApp.ACCOUNT));
        local(9, new Date());
        new SyncDataFromServiceToAndroid().run();
        assertEquals(Integer.valueOf(1), bean(SwitchService.class).getByEntity("info").getOpen());
        assertLocal(9, 9);
        server.addHistory(1, 5, 1, 1, 3, null, "2024-01-02");
        server.addFavourite(1, 6, 2);
        new SyncDataFromServiceToAndroid().run();
        assertLocal(9, 9);
    }

    @Test
    public void uploadRoundSendsHistoriesSinceSwitchTimeWhenOpenAndClosesItOn200() throws Exception {
        ServerStandIn server = TestApp.server();
        SYSEnvSetup.setUp(RuntimeEnvironment.getApplication());
        User user = user(server.token(TestApp.ACCOUNT));
        long now = System.currentTimeMillis();
        local(4, new Date(now - 3600_000));
        local(5, new Date(now + 60_000));
        SwitchService switches = bean(SwitchService.class);
        switches.changeClose("BrowsingHistory");
        uploadRound();
        assertEquals("[]", server.histories(1));

        switches.changeOpen("BrowsingHistory");
        user.setToken("expired");
        uploadRound();
        assertEquals(Integer.valueOf(0), switches.getByEntity("BrowsingHistory").getOpen());

        user.setToken(server.token(TestApp.ACCOUNT));
        uploadRound();
        assertEquals(Integer.valueOf(1), switches.getByEntity("BrowsingHistory").getOpen());
        JSONArray sent = new JSONArray(server.histories(1));
        assertEquals(1, sent.length());
        assertEquals(5, sent.getJSONObject(0).getLong("infoId"));
    }

    @Test
    public void loginCleansStaleFaceTimesThenCountsAnnouncedComparison() throws Exception {
        TestApp.server();
        MainActivity main = TestApp.main();
        user(null);
        FaceTimesService faces = bean(FaceTimesService.class);
        FaceTimes stale = faces.get();
        stale.setTimes(5);
        stale.setUpdateDt(new Date(System.currentTimeMillis() - 7200_000));
        faces.update(stale, "times", "updateDt");
        MainApplication.faceCompareWait.drainPermits();
        login(main);
        assertNull(main.androidClient.saveBase64("data:image/jpeg;base64,AAAA", "bm", "zmId", "bmId", "r", "m", "1"));
        AppStaticCache.init();
        TestApp.await(() -> faces.get().getTimes() == 1);
    }
}
