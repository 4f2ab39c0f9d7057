/*
 * Runs the app's services against real tables, getting each one as a managed bean. setUp runs
 * SYSEnvSetup and puts user 7 into AppCache; switch rows are kept per cached user, as the switch
 * test shows by changing that user. Each test writes rows through a service and reads them back
 * through the same service or its DAO.
 */
package cn.cytarel.belrarix.service;

import static com.belrarix.TestApp.bean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.cytarel.belrarix.AppCache;
import cn.cytarel.belrarix.entitys.AppUsageHis;
import cn.cytarel.belrarix.entitys.FaceTimes;
import cn.cytarel.belrarix.entitys.FileInfo;
import cn.cytarel.belrarix.entitys.User;
import cn.cytarel.belrarix.thread.ManageFaceTimes;
import cn.cytarel.one.core.SYSEnvSetup;
import cn.cytarel.sampleproject.entitys.Book;
import cn.cytarel.sampleproject.service.BookService;
import com.belrarix.MainApplication;
import com.belrarix.TestApp;
import java.util.Date;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The services over real tables, through the framework's managed beans. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Before
    public void setUp() throws Exception {
        // Sets the environment up again before each test, so the beans are ready before any bean()
        // call.
        SYSEnvSetup.setUp(RuntimeEnvironment.getApplication());
        login(7L);
    }

    /**
     * Only the id is set; that is all switchOpenAndCloseForCachedUser needs to tell users apart.
     */
    private static void login(Long id) {
        User user = new User();
        user.setId(id);
        AppCache.getInstance().setUser(user);
    }

    private static Book book(String name, int price) {
        Book book = new Book();
        book.setName(name);
        book.setPrice(price);
        return book;
    }

    @Test
    public void bookCrudListAndAmount() throws Exception {
        BookService books = bean(BookService.class);
        Book java = books.create(book("Java", 30), "tester");
        Book kotlin = books.create(book("Kotlin", 40), "tester");
        java.setName("Java 17");
        java.setPrice(35);
        books.update(java, "editor");
        Book read = books.getByID(java.getId());
        assertEquals("Java 17", read.getName());
        assertEquals(Integer.valueOf(35), read.getPrice());

        // The "Java" filter returns just the renamed book, not Kotlin.
        List<Book> found = books.getList(1, 10, null, 0, "Java", null);
        assertEquals(1, found.size());
        assertEquals(java.getId(), found.get(0).getId());
        // Two rows before the delete and one after it.
        assertEquals(Long.valueOf(2), books.getAmount(0, null, null));

        books.deleteByID(kotlin.getId(), "editor");
        assertNull(books.getByID(kotlin.getId()));
        assertEquals(Long.valueOf(1), books.getAmount(0, null, null));
    }

    @Test
    public void cacheVersionInitThenUpdate() throws Exception {
        CacheVersionService versions = bean(CacheVersionService.class);
        // Passes the current row, possibly null, so the first call creates it and the second
        // updates it.
        versions.initOrUpdate("1", versions.get());
        assertEquals("1", versions.get().getCacheVersion());
        versions.initOrUpdate("2", versions.get());
        assertEquals("2", versions.get().getCacheVersion());
    }

    /**
     * Creates a FileInfo row with only currentThread set.
     */
    private static void file(FileInfoService files, int thread) throws Exception {
        FileInfo info = new FileInfo();
        info.setCurrentThread(thread);
        files.create(info, "tester");
    }

    @Test
    public void fileInfoThreadOneMatchAndTwo() throws Exception {
        FileInfoService files = bean(FileInfoService.class);
        file(files, 1);
        file(files, 2);
        assertEquals(Integer.valueOf(1), files.getThread(1).getCurrentThread());
        // With two rows for thread 1, getThread(1) returns null, and get() returns null with three
        // rows.
        file(files, 1);
        assertNull(files.getThread(1));
        assertNull(files.get());
        files.deleteByThread(1);
    }

    @Test
    public void switchOpenAndCloseForCachedUser() throws Exception {
        SwitchService switches = bean(SwitchService.class);
        assertNull(switches.getByEntity("info"));
        // changeOpen stores open = 0 and changeClose stores 1, and both keep the same row id.
        Long id = switches.changeOpen("info").getId();
        assertEquals(Integer.valueOf(0), switches.getByEntity("info").getOpen());
        switches.changeClose("info");
        assertEquals(Integer.valueOf(1), switches.getByEntity("info").getOpen());
        assertEquals(id, switches.getByEntity("info").getId());
        switches.changeOpen("info");
        assertEquals(Integer.valueOf(0), switches.getByEntity("info").getOpen());
        // changeClose creates a missing entity's row already closed.
        switches.changeClose("BrowsingHistory");
        assertEquals(Integer.valueOf(1), switches.getByEntity("BrowsingHistory").getOpen());
        // User 8 sees none of user 7's switch rows.
        login(8L);
        assertNull(switches.getByEntity("info"));
    }

    @Test
    public void faceTimesIncrAndHourlyClean() throws Exception {
        FaceTimesService faces = bean(FaceTimesService.class);
        // incr(null) starts at 1, and incr on the fetched row makes it 2. clean keeps a count
        // updated within the hour.
        assertEquals(Integer.valueOf(1), faces.incr(null).getTimes());
        assertEquals(Integer.valueOf(2), faces.incr(faces.get()).getTimes());
        assertEquals(Integer.valueOf(2), faces.clean().getTimes());
        FaceTimes old = faces.get();
        // Moved 61 minutes back, so clean resets the count to 0 and stores that.
        old.setUpdateDt(new Date(System.currentTimeMillis() - 61 * 60 * 1000L));
        // Updates only the named field.
        faces.update(old, "updateDt");
        assertEquals(Integer.valueOf(0), faces.clean().getTimes());
        assertEquals(Integer.valueOf(0), faces.get().getTimes());
        faces.incr(null);
        assertEquals(Integer.valueOf(1), faces.clean().getTimes());
    }

    @Test
    public void jpushRecordByUser() throws Exception {
        JpushRecordService records = bean(JpushRecordService.class);
        assertNull(records.getByUserId(7L));
        Long id = records.createByUser(7L).getId();
        assertEquals(id, records.getByUserId(7L).getId());
        // A new record starts with contains = 0 and belongs to one user only.
        assertEquals(Integer.valueOf(0), records.getByUserId(7L).getContains());
        assertNull(records.getByUserId(8L));
    }

    @Test
    public void appUsageHisCreateAndUpdateOneField() throws Exception {
        AppUsageHisService usages = bean(AppUsageHisService.class);
        assertNull(usages.getAppUsageHis());
        AppUsageHis his = new AppUsageHis();
        his.setCurUserAccount("alice");
        his.setShownSplash(true);
        usages.create(his);
        his.setCurUserAccount("bob");
        his.setShownSplash(false);
        // Only curUserAccount is written, so shownSplash stays TRUE although the object holds
        // false.
        usages.update(his, "curUserAccount");
        AppUsageHis read = usages.getAppUsageHis();
        assertEquals("bob", read.getCurUserAccount());
        assertEquals(Boolean.TRUE, read.getShownSplash());
    }

    @Test
    public void manageFaceTimesCountsAnnouncedComparison() throws Exception {
        FaceTimesService faces = bean(FaceTimesService.class);
        faces.get();
        // ManageFaceTimes runs on its own thread; releasing one faceCompareWait permit makes it
        // count one comparison. await polls until the count is 1, then the thread is interrupted
        // and joined for up to a second.
        Thread counter = new Thread(new ManageFaceTimes());
        counter.start();
        MainApplication.faceCompareWait.release();
        TestApp.await(() -> faces.get().getTimes() == 1);
        counter.interrupt();
        counter.join(1000);
    }
}
