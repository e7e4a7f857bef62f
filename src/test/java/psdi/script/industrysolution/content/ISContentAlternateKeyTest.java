/*
 * Checks the alternate key lookup: which columns, by position, make up a table's key, and that the
 * name is matched in any case. It also checks which tables of a DB2-mode database loaded from
 * stubs/database.sql are expected to need an alternate key.
 */
package psdi.script.industrysolution.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.configure.Util;
import psdi.script.StubDatabase;

/**
 * Alternate keys from alternatekey.properties, and the tables of the stand-in database that need one.
 */
public class ISContentAlternateKeyTest
{
	@Test
	public void alternateKeyOfATableInAnyCase()
	{
		// The map prints position to column, so PLUSDCREW's key is CREW, then ORGID; the
		// lower-case name still finds it.
		assertEquals("{1=CREW, 2=ORGID}", ISContentAlternateKey.getAlternateKey("plusdcrew").toString());
		assertTrue(ISContentAlternateKey.hasAlternateKey("PlusdCrew"));
		assertFalse(ISContentAlternateKey.hasAlternateKey("WORKORDER"));
		// A null table name gives false rather than an exception.
		assertFalse(ISContentAlternateKey.hasAlternateKey(null));
	}

	@Test
	public void tablesWithOneIdKeyNeedAnAlternateKey() throws Exception
	{
		// The URL contains "db2", so Util reads platform 3.
		Util util = new Util(StubDatabase.open("db2", "DB2"));
		assertTrue(ISContentAlternateKey.needsForAlternateKey("plusdcrew", util));
		assertFalse(ISContentAlternateKey.needsForAlternateKey("WOACTIVITY", util));
		assertFalse(ISContentAlternateKey.needsForAlternateKey("PLUSDCREWLABOR", util));
		// A null name gives false here too.
		assertFalse(ISContentAlternateKey.needsForAlternateKey(null, util));
	}
}
