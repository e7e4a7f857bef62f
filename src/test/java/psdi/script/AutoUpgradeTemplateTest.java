/*
 * Checks that addColumn stops before any ALTER when a new column cannot be typed: upgrade on an
 * anonymous step whose init sets one newPColumns row must throw, and the message must name the
 * problem.
 */
package psdi.script;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;

import org.junit.Test;

/**
 * Rules of the template that the steps rest on.
 */
public class AutoUpgradeTemplateTest
{
	/**
	 * named is a fragment that the exception message must contain.
	 */
	private static void assertNewColumnFails(Connection con, final String table, final String column, String named) throws Exception
	{
		AutoUpgradeTemplate step = new AutoUpgradeTemplate(con, new PrintStream(new ByteArrayOutputStream()))
		{
			protected void init()
			{
				// A two-element row skips the MAXATTRIBUTECFG insert, so the definition must
				// already be there.
				newPColumns = new String[][] {{table, column}};
			}
		};
		try
		{
			step.upgrade();
			// fail throws an AssertionError, which is not an Exception, so the catch below lets it
			// through.
			fail("no exception for " + table + "." + column);
		}
		catch (Exception e)
		{
			assertTrue(e.getMessage(), e.getMessage().indexOf(named) >= 0);
		}
	}

	@Test
	public void newColumnNeedsAKnownConfiguredDefinition() throws Exception
	{
		Connection con = StubDatabase.open("db2", "DB2");
		assertNewColumnFails(con, "ITEM", "PLUSDNOSUCH", "ITEM.PLUSDNOSUCH");
		// The row now exists, but columnType knows no LONGALN, so the second run fails with
		// "Unknown MAXTYPE LONGALN".
		con.createStatement().execute("insert into MAXATTRIBUTECFG (OBJECTNAME, ATTRIBUTENAME, MAXTYPE, LENGTH, SCALE) values ('ITEM', 'PLUSDNOTES', 'LONGALN', 32000, 0)");
		assertNewColumnFails(con, "ITEM", "PLUSDNOTES", "LONGALN");
	}
}
