package psdi.script;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import psdi.configure.Util;

/**
 * Template of an upgrade step: a step fills the arrays in init(), its script runs, and process()
 * applies the arrays to the database and its data dictionary. main() runs steps in order.
 */
public class AutoUpgradeTemplate
{
	/**
	 * The same list is used on both sides of insert ... select, so each MAXATTRIBUTE column takes
	 * its namesake from MAXATTRIBUTECFG.
	 */
	private static final String ATTRIBUTE_COLUMNS = "MAXATTRIBUTEID, OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, PERSISTENT, PRIMARYKEYCOLSEQ, DOMAINID, REMARKS";

	protected Connection con;
	protected Util util;
	/** 1 = Oracle, 2 = SQL Server, 3 = DB2, 0 = any other. */
	protected int dbIn;
	protected HashMap templateHashMap;
	protected PrintStream stream;
	protected String scriptFileName;

	/** Rows {table, column} or {table, column, source object, source attribute}. */
	protected String[][] newPColumns;
	/** Rows {object, attribute} defined in MAXATTRIBUTECFG that get no column. */
	protected String[][] sameasNPcolumns;
	/** Rows {table, column, default}. */
	protected String[][] newPNotNullColumns;
	protected String[] changeViews;
	protected String[] newNPTables;
	/** Rows {{table}, {index number}, {columns}}. */
	protected String[][][] newUniqueIndexArray;
	protected String[][][] newIndexArray;

	public AutoUpgradeTemplate(Connection con) throws Exception
	{
		this(con, System.out);
	}

	public AutoUpgradeTemplate(Connection con, PrintStream stream) throws Exception
	{
		this(con, new HashMap(), stream);
	}

	public AutoUpgradeTemplate(Connection con, HashMap templateHashMap, PrintStream stream) throws Exception
	{
		this.con = con;
		this.templateHashMap = templateHashMap;
		this.stream = stream;
		util = new Util(con);
		dbIn = util.getDbIn();
	}

	/**
	 * Runs the steps named after the JDBC URL in order, stopping at the first that fails.
	 */
	public static void main(String[] args) throws Exception
	{
		// args[0] is the JDBC URL. Each further argument names a step class with a (Connection,
		// HashMap, PrintStream) constructor. With only a URL, no step runs.
		Connection con = DriverManager.getConnection(args[0]);
		try
		{
			for (int i = 1; i < args.length; i++)
			{
				System.out.println("Upgrade step " + args[i]);
				// Every step gets a new HashMap, so steps pass nothing to each other through it;
				// they all share one connection.
				AutoUpgradeTemplate step = (AutoUpgradeTemplate)Class.forName(args[i])
						.getConstructor(new Class[] {Connection.class, HashMap.class, PrintStream.class})
						.newInstance(new Object[] {con, new HashMap(), System.out});
				step.upgrade();
			}
		}
		finally
		{
			// The connection is closed even when a step throws. The exception then leaves main, so
			// no later step runs.
			con.close();
		}
	}

	public void upgrade() throws Exception
	{
		// init fills the arrays, and the script runs before process applies them.
		init();
		runScriptFile();
		process();
	}

	protected void init() throws Exception
	{
	}

	/**
	 * Runs the statements, separated by ;, of the resource scriptFileName.sql beside the step's
	 * class, when there is one.
	 */
	protected void runScriptFile() throws Exception
	{
		// A relative name resolves in the package of the step's class. When scriptFileName is
		// null, the name looked up is "null.sql".
		InputStream in = getClass().getResourceAsStream(scriptFileName + ".sql");
		if (in == null)
			return;
		StringBuffer script = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
				script.append(line).append('\n');
		}
		finally
		{
			reader.close();
		}
		// The script is split at every ';', even one inside a literal, so no statement may contain
		// one. Blank pieces, such as the one after the last ';', are skipped.
		String[] statements = script.toString().split(";");
		for (int i = 0; i < statements.length; i++)
		{
			if (statements[i].trim().length() > 0)
				executeSql(statements[i].trim());
		}
	}

	/**
	 * The order matters. New objects come first, then the columns; views come after the columns
	 * they may select, and indexes last. A null array is skipped.
	 */
	protected void process() throws Exception
	{
		for (int i = 0; newNPTables != null && i < newNPTables.length; i++)
		{
			// When MAXOBJECTCFG has no row for the name, nothing is inserted and no error is
			// raised.
			update("insert into MAXOBJECT (OBJECTNAME, ISVIEW, PERSISTENT) select OBJECTNAME, ISVIEW, PERSISTENT from MAXOBJECTCFG where OBJECTNAME = ?",
					new Object[] {newNPTables[i]});
			copyAttributes(newNPTables[i], null);
		}
		for (int i = 0; newPColumns != null && i < newPColumns.length; i++)
			addColumn(newPColumns[i], "");
		for (int i = 0; sameasNPcolumns != null && i < sameasNPcolumns.length; i++)
			copyAttributes(sameasNPcolumns[i][0], sameasNPcolumns[i][1]);
		for (int i = 0; newPNotNullColumns != null && i < newPNotNullColumns.length; i++)
			addColumn(newPNotNullColumns[i], " default " + newPNotNullColumns[i][2] + " not null");
		for (int i = 0; changeViews != null && i < changeViews.length; i++)
			changeView(changeViews[i]);
		if (newUniqueIndexArray != null)
			createIndexes(newUniqueIndexArray, "create unique index ");
		if (newIndexArray != null)
			createIndexes(newIndexArray, "create index ");
	}

	/**
	 * Adds the configured column; a four-element row first defines it like its source attribute.
	 */
	private void addColumn(String[] row, String constraint) throws Exception
	{
		// A four-element row first gets a configured definition copied from the source attribute
		// row[2].row[3], with PERSISTENT 1 and the next ATTRIBUTENO of the object; a highest
		// number of 7 gives 8.
		if (row.length == 4)
		{
			update("insert into MAXATTRIBUTECFG (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, PERSISTENT, DOMAINID, REMARKS) "
					+ "select ?, ?, ?, MAXTYPE, LENGTH, SCALE, ?, DOMAINID, REMARKS from MAXATTRIBUTE where OBJECTNAME = ? and ATTRIBUTENAME = ?",
					new Object[] {row[0], row[1], Integer.valueOf(util.getMaxColno(row[0], true, null) + 1), Integer.valueOf(1), row[2], row[3]});
		}
		ArrayList rows = query("select MAXTYPE, LENGTH, SCALE from MAXATTRIBUTECFG where OBJECTNAME = ? and ATTRIBUTENAME = ?", new Object[] {row[0], row[1]});
		// The definition is checked before the alter, so a missing one throws with no column
		// added.
		if (rows.isEmpty())
			throw new Exception("No MAXATTRIBUTECFG definition of " + row[0] + "." + row[1]);
		executeSql("alter table " + row[0] + " add " + row[1] + " " + columnType((Object[])rows.get(0)) + constraint);
		// The MAXATTRIBUTE row is copied only after the alter, so it is written only once the
		// column exists.
		copyAttributes(row[0], row[1]);
	}

	/**
	 * The SQL type of a definition that starts with MAXTYPE, LENGTH, SCALE.
	 */
	private String columnType(Object[] definition) throws Exception
	{
		// Examples: ALN 10 gives VARCHAR(10), and AMOUNT 10 2 gives DECIMAL(10, 2). Any other
		// MAXTYPE, such as LONGALN, throws before any alter runs.
		String maxType = (String)definition[0];
		if (maxType.equals("ALN") || maxType.equals("UPPER") || maxType.equals("LOWER"))
			return "VARCHAR(" + definition[1] + ")";
		if (maxType.equals("YORN") || maxType.equals("SMALLINT"))
			return "SMALLINT";
		if (maxType.equals("INTEGER"))
			return "INTEGER";
		if (maxType.equals("DECIMAL") || maxType.equals("AMOUNT"))
			return "DECIMAL(" + definition[1] + ", " + definition[2] + ")";
		if (maxType.equals("DATE"))
			return "DATE";
		if (maxType.equals("DATETIME"))
			return dbIn == 2 ? "DATETIME" : "TIMESTAMP";
		throw new Exception("Unknown MAXTYPE " + maxType);
	}

	/**
	 * Copies the configured attribute, or every attribute of the object when it is null, into
	 * MAXATTRIBUTE.
	 */
	private void copyAttributes(String objectName, String attributeName) throws SQLException
	{
		// Nothing is deleted first, so the copied rows must not already be in MAXATTRIBUTE.
		// rebuildTable deletes them before copying.
		String sql = "insert into MAXATTRIBUTE (" + ATTRIBUTE_COLUMNS + ") select " + ATTRIBUTE_COLUMNS + " from MAXATTRIBUTECFG where OBJECTNAME = ?";
		if (attributeName == null)
			update(sql, new Object[] {objectName});
		else
			update(sql + " and ATTRIBUTENAME = ?", new Object[] {objectName, attributeName});
	}

	private void changeView(String view) throws Exception
	{
		ArrayList rows = query("select VIEWSELECT from MAXVIEWCFG where VIEWNAME = ?", new Object[] {view});
		if (rows.isEmpty())
			throw new Exception("No MAXVIEWCFG select of view " + view);
		// The view name goes to the metadata lookup as given, so its case must match the stored
		// name. An existing view is dropped because create view fails on a name in use.
		ResultSet rs = con.getMetaData().getTables(null, null, view, new String[] {"VIEW"});
		boolean exists = rs.next();
		rs.close();
		if (exists)
			executeSql("drop view " + view);
		executeSql("create view " + view + " as " + ((Object[])rows.get(0))[0]);
	}

	private void createIndexes(String[][][] indexes, String create) throws SQLException
	{
		for (int i = 0; i < indexes.length; i++)
		{
			String table = indexes[i][0][0];
			// {{"PLUSDCREW"}, {"2"}, {"CREW", "ORGID"}} with the unique prefix gives "create
			// unique index PLUSDCREW_NDX2 on PLUSDCREW (CREW, ORGID)".
			StringBuffer sql = new StringBuffer(create).append(table).append("_NDX").append(indexes[i][1][0]).append(" on ").append(table).append(" (");
			for (int j = 0; j < indexes[i][2].length; j++)
				sql.append(j > 0 ? ", " : "").append(indexes[i][2][j]);
			executeSql(sql.append(")").toString());
		}
	}

	/**
	 * Applies a pending change of the table: when its MAXOBJECTCFG row is marked 'M', each
	 * attribute marked 'D' gets its column changed to the configured type and its definition into
	 * MAXATTRIBUTE, and the marks are cleared.
	 */
	protected void rebuildTable(String tableName) throws Exception
	{
		// Attributes marked 'D' under an object that is not marked 'M' are left as they are, marks
		// included.
		if (query("select OBJECTNAME from MAXOBJECTCFG where OBJECTNAME = ? and CHANGED = ?", new Object[] {tableName, "M"}).isEmpty())
			return;
		ArrayList rows = query("select MAXTYPE, LENGTH, SCALE, ATTRIBUTENAME from MAXATTRIBUTECFG where OBJECTNAME = ? and CHANGED = ?", new Object[] {tableName, "D"});
		for (int i = 0; i < rows.size(); i++)
		{
			Object[] row = (Object[])rows.get(i);
			String type = columnType(row);
			// Each platform has its own syntax: modify for Oracle, alter column for SQL Server,
			// and set data type for DB2 and the rest.
			if (dbIn == 1)
				executeSql("alter table " + tableName + " modify " + row[3] + " " + type);
			else if (dbIn == 2)
				executeSql("alter table " + tableName + " alter column " + row[3] + " " + type);
			else
				executeSql("alter table " + tableName + " alter column " + row[3] + " set data type " + type);
			// The old row is deleted so that copyAttributes does not add a second one.
			update("delete from MAXATTRIBUTE where OBJECTNAME = ? and ATTRIBUTENAME = ?", new Object[] {tableName, row[3]});
			copyAttributes(tableName, (String)row[3]);
		}
		// The marks are cleared only after every column has been changed. A failing alter throws
		// before this point, so the marks stay and a later run tries again.
		update("update MAXATTRIBUTECFG set CHANGED = ? where OBJECTNAME = ? and CHANGED = ?", new Object[] {"N", tableName, "D"});
		update("update MAXOBJECTCFG set CHANGED = ? where OBJECTNAME = ?", new Object[] {"N", tableName});
	}

	protected void executeSql(String sql) throws SQLException
	{
		// The statement is printed before it runs, so the log ends with the one that failed.
		stream.println(sql);
		Statement stmt = con.createStatement();
		try
		{
			stmt.execute(sql);
		}
		finally
		{
			stmt.close();
		}
	}

	protected void executeSql(ArrayList sqlList) throws SQLException
	{
		for (int i = 0; i < sqlList.size(); i++)
			executeSql((String)sqlList.get(i));
	}

	/**
	 * One more than the highest position of the menu at or above base, or base + 1 when there is
	 * none.
	 */
	protected int menuGetNextPosition(String menuType, String moduleApp, String base) throws SQLException
	{
		// base must be numeric, or parseInt throws. With base 2750 and no position at or above it,
		// the result is 2751; once 2751 exists, it is 2752.
		int position = Integer.parseInt(base);
		// A max over no rows still gives one row, holding null, so get(0) always exists.
		Object max = ((Object[])query("select max(POSITION) from MAXMENU where MENUTYPE = ? and MODULEAPP = ? and POSITION >= ?",
				new Object[] {menuType, moduleApp, Integer.valueOf(position)}).get(0))[0];
		return (max != null ? ((Number)max).intValue() : position) + 1;
	}

	protected void menuAddRow(String menuType, String moduleApp, String elementType, String keyValue, int position, String subPosition, String image) throws SQLException
	{
		update("insert into MAXMENU (MENUTYPE, MODULEAPP, POSITION, SUBPOSITION, ELEMENTTYPE, KEYVALUE, IMAGE) values (?, ?, ?, ?, ?, ?, ?)",
				new Object[] {menuType, moduleApp, Integer.valueOf(position), subPosition, elementType, keyValue, image});
	}

	protected void colnoUpdateSub(String tableName, String attributeName, int colno) throws SQLException
	{
		update("update MAXATTRIBUTE set ATTRIBUTENO = ? where OBJECTNAME = ? and ATTRIBUTENAME = ?", new Object[] {Integer.valueOf(colno), tableName, attributeName});
		// Both tables get the number, so the applied and configured definitions agree.
		update("update MAXATTRIBUTECFG set ATTRIBUTENO = ? where OBJECTNAME = ? and ATTRIBUTENAME = ?", new Object[] {Integer.valueOf(colno), tableName, attributeName});
	}

	private PreparedStatement prepare(String sql, Object[] values) throws SQLException
	{
		PreparedStatement pstmt = con.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			pstmt.setObject(i + 1, values[i]);
		return pstmt;
	}

	/**
	 * Prints the statement to the step's stream, then runs it with its values.
	 */
	private void update(String sql, Object[] values) throws SQLException
	{
		stream.println(sql);
		PreparedStatement pstmt = prepare(sql, values);
		try
		{
			pstmt.executeUpdate();
		}
		finally
		{
			pstmt.close();
		}
	}

	/**
	 * The rows of the query, each an Object[] of its columns.
	 */
	private ArrayList query(String sql, Object[] values) throws SQLException
	{
		PreparedStatement pstmt = prepare(sql, values);
		try
		{
			ResultSet rs = pstmt.executeQuery();
			int columns = rs.getMetaData().getColumnCount();
			ArrayList rows = new ArrayList();
			while (rs.next())
			{
				Object[] row = new Object[columns];
				for (int i = 0; i < columns; i++)
					row[i] = rs.getObject(i + 1);
				rows.add(row);
			}
			return rows;
		}
		finally
		{
			pstmt.close();
		}
	}
}
