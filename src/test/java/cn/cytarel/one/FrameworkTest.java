/*
 * Each test starts the framework with SYSEnvSetup.setUp on the Robolectric application and takes
 * BookService from SystemContext. The start method repeats this mid-test to show what a restart
 * does to the database under different settings. set changes a ConfigUtil property after
 * remembering its first value, and restoreSettings writes those values back after every test so
 * that changed settings do not reach the next one.
 */
package cn.cytarel.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.core.SYSEnvSetup;
import cn.cytarel.one.core.SystemContext;
import cn.cytarel.one.properties.ConfigUtil;
import cn.cytarel.one.tool.DBUpdator;
import cn.cytarel.sampleproject.dao.BookDao;
import cn.cytarel.sampleproject.entitys.Book;
import cn.cytarel.sampleproject.service.BookService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The framework, through BookService and BookDao as SYSEnvSetup joins them. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Holds the value each key had before the test first changed it, keyed by property name.
	 */
	private final Map<String, String> saved = new HashMap<>();
	private BookService books;

	@Before
	public void setUp() throws Exception {
		start();
	}

	@After
	public void restoreSettings() {
		// Runs after each test, failed ones included, and puts every saved key back.
		saved.forEach(ConfigUtil::setProperty);
	}

	private void start() throws Exception {
		SYSEnvSetup.setUp(app);
		// Fetched again on each start, so later calls go through the bean that the latest setUp
		// registered.
		books = SystemContext.getInstance().getManagedBean(BookService.class);
	}

	private void set(String key, String value) {
		// putIfAbsent keeps only the value from before the first change, so a key set twice, like
		// DBUpdator below, still goes back to its original value.
		saved.putIfAbsent(key, ConfigUtil.getProperty(key));
		ConfigUtil.setProperty(key, value);
	}

	private Book book(String name, Integer price) throws Exception {
		Book b = new Book();
		b.setName(name);
		b.setPrice(price);
		// create takes the operator name and returns the stored Book, whose id the tests read
		// back.
		return books.create(b, "tester");
	}

	@Test
	public void crudAndPaging() throws Exception {
		Book a = book("a", 1);
		book("b", 2);
		Book c = book("c", 3);
		assertEquals("a", books.getByID(a.getId()).getName());
		// Page 1 of size 2 out of three books begins with c, the last one made, so the default
		// order puts newer rows first.
		List<Book> page1 = books.getList(1, 2, null, 0, null, null);
		assertEquals(2, page1.size());
		assertEquals(c.getId(), page1.get(0).getId());
		// Page 2 holds the one book left over (3 - 2 = 1).
		assertEquals(1, books.getList(2, 2, null, 0, null, null).size());
		// With the same null filters, getAmount counts all three books.
		assertEquals(Long.valueOf(3), books.getAmount(0, null, null));
		books.deleteByID(a.getId(), "tester");
		assertNull(books.getByID(a.getId()));
		assertEquals(Long.valueOf(2), books.getAmount(0, null, null));
		BookDao dao = SystemContext.getInstance().getManagedBean(BookDao.class);
		// dao.delete returns the number of rows removed, here 1.
		assertEquals(Integer.valueOf(1), dao.delete(c.getId()));
		assertNull(dao.find(c.getId()));
		// The test expects two here, not one: after deleteByID, getByID and getAmount no longer
		// see a, yet findAll still returns it along with b, while dao.delete took c away entirely.
		assertEquals(2, books.findAll().size());
	}

	@Test
	public void selectiveFindMatchesNonNullFields() throws Exception {
		book("a", 1);
		Book b = book("b", 1);
		Book probe = new Book();
		probe.setPrice(1);
		probe.setName("b");
		// Every non-null field must match: price 1 alone fits a and b, adding name b narrows it to
		// b, and name none matches nothing, so null comes back.
		assertEquals(b.getId(), books.getOneBySelective(probe).getId());
		probe.setName("none");
		assertNull(books.getOneBySelective(probe));
	}

	@Test
	public void updateOfNamedFieldsLeavesTheOthers() throws Exception {
		Book b = book("a", 1);
		b.setName("changed");
		b.setPrice(9);
		// Only the named price column is written, so the name change made on the object never
		// reaches the row.
		books.updates(b, "price");
		Book read = books.getByID(b.getId());
		assertEquals("a", read.getName());
		assertEquals(Integer.valueOf(9), read.getPrice());
	}

	@Test
	public void createKeepsRowsDropCreateEmpties() throws Exception {
		book("a", 1);
		// A restart under the default mapping keeps the book created before it.
		start();
		assertEquals(1, books.findAll().size());
		set("DefaultContext.entity.mapping", "DROP_CREATE");
		// With DROP_CREATE the restart leaves the table empty.
		start();
		assertEquals(0, books.findAll().size());
	}

	@Test
	public void injectedOrderByIsRefused() throws Exception {
		book("a", 1);
		// A list of columns with a direction is accepted as the order clause.
		assertEquals(1, books.getList(1, 10, "price desc, name", 0, null, null).size());
		try {
			books.getList(1, 10, "id; drop table book", 0, null, null);
			// This is reached only if getList accepted the string; an AssertionError is not caught
			// by the handler below, so the test fails.
			throw new AssertionError("accepted");
		} catch (IllegalArgumentException expected) {
		}
		try {
			// checkSQLInject also refuses a parenthesised subquery on its own.
			CommonUtil.checkSQLInject("(select 1)");
			throw new AssertionError("accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void dateReadBackEqual() throws Exception {
		Book b = book("a", 1);
		// createDt must come back from the database equal to the value create returned.
		assertEquals(b.getCreateDt(), books.getByID(b.getId()).getCreateDt());
	}

	@Test
	public void dbUpdatorCalledWhenDatabaseCreated() throws Exception {
		// The flag is cleared first, so the assertion after start shows that reopening the
		// existing database does not call onCreate.
		Updator.created = false;
		start();
		assertTrue(!Updator.created);
		set("DBUpdator", "no.Such");
		set("DefaultContext.db.schema", "fresh.db");
		// With a new schema name and a DBUpdator setting that names no class, start fails with a
		// RuntimeException.
		assertThrows(RuntimeException.class, this::start);
		set("DBUpdator", Updator.class.getName());
		start();
		// With the class named correctly, its onCreate runs for fresh.db.
		assertTrue(Updator.created);
		set("DBUpdator", "no.Such");
		set("DefaultContext.db.version", "2");
		// Raising the version to 2 also fails start while the name is unknown.
		assertThrows(RuntimeException.class, this::start);
		set("DBUpdator", Updator.class.getName());
		start();
		// With the class restored, the version change reaches onUpgrade.
		assertTrue(Updator.upgraded);
	}

	/**
	 * It is made from the class name in the DBUpdator setting rather than handed over, so it
	 * reports its calls through static flags the test can read.
	 */
	public static class Updator implements DBUpdator {
		static boolean created, upgraded;

		@Override
		public void onCreate(SQLiteDatabase db) {
			created = true;
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			upgraded = true;
		}
	}
}
