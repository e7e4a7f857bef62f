package psdi.script;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Test helper: a new in-memory H2 database loaded from stubs/database.sql. Its name carries the
 * platform, as H2 reports its URL without the MODE setting.
 */
public class StubDatabase
{
	/**
	 * Each url call takes the next number, so every test gets a database of its own.
	 */
	private static int count = 0;

	/** URL of a new database; platform is db2, oracle or sqlserver, mode the H2 mode. */
	public static String url(String platform, String mode)
	{
		// DB_CLOSE_DELAY=-1 keeps the in-memory database after its last connection closes, so a
		// test can still read it after main closes its own. NON_KEYWORDS=VALUE lets VALUE be used
		// as a column name.
		return "jdbc:h2:mem:" + platform + (++count) + ";MODE=" + mode + ";NON_KEYWORDS=VALUE;DB_CLOSE_DELAY=-1";
	}

	public static Connection open(String url) throws SQLException
	{
		Connection con = DriverManager.getConnection(url);
		// The script path is resolved from the working directory.
		con.createStatement().execute("runscript from 'stubs/database.sql'");
		return con;
	}

	public static Connection open(String platform, String mode) throws SQLException
	{
		return open(url(platform, mode));
	}

	/** The first column of the first row, or null when there is none. */
	public static Object value(Connection con, String sql) throws SQLException
	{
		Statement stmt = con.createStatement();
		try
		{
			ResultSet rs = stmt.executeQuery(sql);
			return rs.next() ? rs.getObject(1) : null;
		}
		finally
		{
			stmt.close();
		}
	}

	/** COLUMN_SIZE of the column, or -1 when the table has no such column. */
	public static int columnSize(Connection con, String table, String column) throws SQLException
	{
		ResultSet rs = con.getMetaData().getColumns(null, null, table, column);
		return rs.next() ? rs.getInt("COLUMN_SIZE") : -1;
	}
}
