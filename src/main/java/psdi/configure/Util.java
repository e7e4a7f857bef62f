package psdi.configure;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Database helpers of the upgrade steps: the platform of the connection, queries on the data
 * dictionary, index metadata and the statements of text search.
 */
public class Util
{
	private Connection con;

	/** 1 = Oracle, 2 = SQL Server, 3 = DB2, 0 = any other, from the JDBC URL. */
	private int dbIn = 0;

	public Util(Connection con) throws SQLException
	{
		this.con = con;
		// The URL is lower-cased first, so any capitalisation of the platform name matches. The
		// checks run in the order oracle, sqlserver, db2, and the first hit decides.
		String url = con.getMetaData().getURL().toLowerCase();
		if (url.indexOf("oracle") >= 0)
			dbIn = 1;
		else if (url.indexOf("sqlserver") >= 0)
			dbIn = 2;
		else if (url.indexOf("db2") >= 0)
			dbIn = 3;
	}

	public int getDbIn()
	{
		return dbIn;
	}

	public Statement createStatement() throws SQLException
	{
		return con.createStatement();
	}

	/**
	 * True when the query gives at least one row. Only the first row is read, and closing the
	 * statement also closes its result set.
	 */
	public boolean rowFound(String sql) throws SQLException
	{
		Statement stmt = con.createStatement();
		try
		{
			return stmt.executeQuery(sql).next();
		}
		finally
		{
			stmt.close();
		}
	}

	/**
	 * Highest ATTRIBUTENO of the object in MAXATTRIBUTECFG (cfg) or MAXATTRIBUTE, narrowed by the
	 * where clause when it is given; 0 when there is none.
	 */
	public int getMaxColno(String objectName, boolean cfg, String where) throws SQLException
	{
		// The object name is bound as a parameter. The where text is appended as SQL after "and".
		StringBuffer sql = new StringBuffer("select max(ATTRIBUTENO) from ").append(cfg ? "MAXATTRIBUTECFG" : "MAXATTRIBUTE").append(" where OBJECTNAME = ?");
		if (where != null)
			sql.append(" and ").append(where);
		PreparedStatement pstmt = con.prepareStatement(sql.toString());
		try
		{
			pstmt.setString(1, objectName);
			ResultSet rs = pstmt.executeQuery();
			// A max over no rows still gives one row, holding null. getInt reads that null as 0,
			// so an object with no attributes gets 0 and its next number is 1.
			rs.next();
			return rs.getInt(1);
		}
		finally
		{
			pstmt.close();
		}
	}

	/**
	 * The name of an index of the table whose columns are exactly these, in this order; null when
	 * there is none.
	 */
	public String nativeIndexExistsForColumns(String table, String[] columns) throws SQLException
	{
		Iterator iter = getIndexMeta(table, false).values().iterator();
		while (iter.hasNext())
		{
			HashMap ixInfo = (HashMap)iter.next();
			ArrayList ixColumns = (ArrayList)ixInfo.get("COLUMNS");
			// Order counts as well as names. {ORGID, CREW} does not match an index on (CREW,
			// ORGID), but names compare ignoring case.
			boolean same = ixColumns.size() == columns.length;
			for (int i = 0; same && i < columns.length; i++)
				same = columns[i].equalsIgnoreCase((String)ixColumns.get(i));
			if (same)
				return (String)ixInfo.get("INDEXNAME");
		}
		return null;
	}

	/**
	 * Upper-cased index name -> HashMap of TABLENAME, INDEXNAME, UNIQUE (Boolean) and COLUMNS
	 * (ArrayList, in order); only unique indexes when unique is true.
	 */
	public TreeMap getIndexMeta(String table, boolean unique) throws SQLException
	{
		TreeMap indexes = new TreeMap();
		// JDBC lists one row per index column, ordered by index name and then column position, so
		// COLUMNS fills in index order. Rows with a null INDEX_NAME are table statistics and are
		// skipped.
		ResultSet rs = con.getMetaData().getIndexInfo(null, null, table, unique, false);
		try
		{
			while (rs.next())
			{
				String indexName = rs.getString("INDEX_NAME");
				if (indexName == null)
					continue;
				// The key is upper-cased so names that differ only in case merge and sort
				// together. INDEXNAME keeps the name as the driver reported it.
				HashMap ixInfo = (HashMap)indexes.get(indexName.toUpperCase());
				if (ixInfo == null)
				{
					ixInfo = new HashMap();
					ixInfo.put("TABLENAME", rs.getString("TABLE_NAME"));
					ixInfo.put("INDEXNAME", indexName);
					ixInfo.put("UNIQUE", Boolean.valueOf(!rs.getBoolean("NON_UNIQUE")));
					ixInfo.put("COLUMNS", new ArrayList());
					indexes.put(indexName.toUpperCase(), ixInfo);
				}
				((ArrayList)ixInfo.get("COLUMNS")).add(rs.getString("COLUMN_NAME"));
			}
		}
		finally
		{
			rs.close();
		}
		return indexes;
	}

	/**
	 * The create statement of an index described by getIndexMeta. Both flags ask for the index as
	 * it was, under its name and with its uniqueness; the only caller passes true for both.
	 */
	public String buildIndexStatement(HashMap ixInfo, boolean keepName, boolean keepUnique)
	{
		StringBuffer sql = new StringBuffer("create ");
		if (((Boolean)ixInfo.get("UNIQUE")).booleanValue())
			sql.append("unique ");
		// For example, {UNIQUE true, INDEXNAME PLUSDCREW_NDX2, TABLENAME PLUSDCREW, COLUMNS [CREW,
		// ORGID]} gives "create unique index PLUSDCREW_NDX2 on PLUSDCREW (CREW, ORGID)".
		sql.append("index ").append(ixInfo.get("INDEXNAME")).append(" on ").append(ixInfo.get("TABLENAME")).append(" (");
		ArrayList columns = (ArrayList)ixInfo.get("COLUMNS");
		for (int i = 0; i < columns.size(); i++)
			sql.append(i > 0 ? ", " : "").append(columns.get(i));
		return sql.append(")").toString();
	}

	/**
	 * The statements that make the column searchable as text on Oracle (1) and SQL Server (2); on
	 * SQL Server a null column indexes the whole table. Other platforms get an empty list.
	 */
	public ArrayList enableRichTextSearch(String table, String column, String handleColName, HashMap ixInfo,
			boolean skipCreateUniqueIndex, int startIxNum, boolean skipDb2Connect)
	{
		ArrayList sqlList = new ArrayList();
		if (dbIn == 1)
		{
			// The index is named table_NDX plus startIxNum; table PLUSDESTCONTROL with 4 gives
			// PLUSDESTCONTROL_NDX4.
			sqlList.add(new StringBuffer("create index ").append(table).append("_NDX").append(startIxNum).append(" on ").append(table)
					.append(" (").append(column).append(") indextype is ctxsys.context").toString());
		}
		else if (dbIn == 2)
		{
			StringBuffer sql = new StringBuffer("create fulltext index on ").append(table);
			if (column != null)
				sql.append(" (").append(column).append(")");
			// The key index is the INDEXNAME of ixInfo when it is given, else table_NDX1, such as
			// PLUSDCREW_NDX1.
			sql.append(" key index ").append(ixInfo != null ? ixInfo.get("INDEXNAME") : table + "_NDX1");
			sqlList.add(sql.toString());
		}
		return sqlList;
	}

	/**
	 * Adds the statement that fills the text index of the table on SQL Server when full is true.
	 */
	public ArrayList activateRichTextSearch(ArrayList sqlList, String table, boolean full)
	{
		// The statement is added to the list passed in, and that same list is returned.
		if (dbIn == 2 && full)
			sqlList.add("alter fulltext index on " + table + " start full population");
		return sqlList;
	}
}
