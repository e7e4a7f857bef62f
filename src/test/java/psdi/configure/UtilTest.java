/*
 * Checks the text search statements Util builds, on H2 databases whose URLs contain "oracle" or
 * "sqlserver" so that the constructor picks platform 1 or 2. The statements are only compared as
 * strings and never run.
 */
package psdi.configure;

import static org.junit.Assert.assertEquals;

import java.sql.DriverManager;
import java.util.ArrayList;

import org.junit.Test;

import psdi.script.StubDatabase;

/**
 * The text search statements that V600_53 runs on Oracle and SQL Server, which H2 cannot run.
 */
public class UtilTest
{
	@Test
	public void textSearchStatementsOnOracleAndSqlServer() throws Exception
	{
		// The URL contains "oracle", so dbIn is 1 and the index is named table + "_NDX" +
		// startIxNum, here PLUSDESTCONTROL_NDX4; the remaining flags do not change the statement.
		Util oracle = new Util(DriverManager.getConnection(StubDatabase.url("oracle", "Oracle")));
		assertEquals("[create index PLUSDESTCONTROL_NDX4 on PLUSDESTCONTROL (DESCRIPTION) indextype is ctxsys.context]",
				oracle.enableRichTextSearch("PLUSDESTCONTROL", "DESCRIPTION", null, null, true, 4, true).toString());
		// activateRichTextSearch adds its statement only on SQL Server, so the list stays empty
		// here.
		assertEquals("[]", oracle.activateRichTextSearch(new ArrayList(), "PLUSDESTCONTROL", true).toString());

		Util sqlServer = new Util(DriverManager.getConnection(StubDatabase.url("sqlserver", "MSSQLServer")));
		// With a null ixInfo the key index falls back to table + "_NDX1", so startIxNum 3 has no
		// effect on SQL Server.
		ArrayList sqlList = sqlServer.enableRichTextSearch("PLUSDCREW", "DESCRIPTION", null, null, true, 3, true);
		assertEquals("[create fulltext index on PLUSDCREW (DESCRIPTION) key index PLUSDCREW_NDX1, alter fulltext index on PLUSDCREW start full population]",
				sqlServer.activateRichTextSearch(sqlList, "PLUSDCREW", true).toString());
		// A null column leaves out the column list, so the text index covers the whole table.
		assertEquals("[create fulltext index on PLUSDCREW key index PLUSDCREW_NDX1]",
				sqlServer.enableRichTextSearch("PLUSDCREW", null, null, null, true, 0, true).toString());
	}
}
