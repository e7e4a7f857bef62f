/*
 * Runs each upgrade step through upgrade(), or once through main, on a new H2 database loaded from
 * stubs/database.sql whose name carries the platform. Each test then checks the data dictionary
 * rows, schema and data the step leaves. The helpers read definitions, CHANGED flags and column
 * sizes through StubDatabase. Each test opens its own database, so nothing carries from one test
 * to the next; the steps print the statements they run to log.
 */
package psdi.tnd.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static psdi.script.StubDatabase.columnSize;
import static psdi.script.StubDatabase.open;
import static psdi.script.StubDatabase.value;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.TreeSet;

import org.junit.Test;

import psdi.configure.Util;
import psdi.script.AutoUpgradeTemplate;
import psdi.script.StubDatabase;

/**
 * The job of each upgrade step, run as main runs it on the stand-in database in its platform's mode.
 */
public class UpgradeStepsTest
{
	/**
	 * Only v600_53RecreatesAnIndexFromItsMetadata reads this log, and it resets the log first.
	 */
	private ByteArrayOutputStream log = new ByteArrayOutputStream();
	private PrintStream out = new PrintStream(log, true);

	/** MAXTYPE, LENGTH and SCALE of the applied attribute. */
	private static Object definition(Connection con, String object, String attribute) throws Exception
	{
		// The concatenation gives, for MAXTYPE UPPER, LENGTH 16 and SCALE 0, the text "UPPER 16
		// 0"; value returns null when no row matches.
		return value(con, "select MAXTYPE || ' ' || LENGTH || ' ' || SCALE from MAXATTRIBUTE where OBJECTNAME = '" + object + "' and ATTRIBUTENAME = '" + attribute + "'");
	}

	/** CHANGED of the configured object, then of its configured attribute. */
	private static Object flags(Connection con, String object, String attribute) throws Exception
	{
		// The result is two letters, the object's flag and then the attribute's: "NN" means both
		// are cleared, "ND" an attribute still marked 'D'.
		return value(con, "select o.CHANGED || a.CHANGED from MAXOBJECTCFG o, MAXATTRIBUTECFG a where o.OBJECTNAME = a.OBJECTNAME and o.OBJECTNAME = '"
				+ object + "' and a.ATTRIBUTENAME = '" + attribute + "'");
	}

	/** Adds PLUSDNEWCOL to the base tables of the stand-in's views. */
	private static void addColumnToViewBases(Connection con) throws Exception
	{
		// The column is added after the views exist, and v600_12MakesItsViewsAgain confirms that
		// no view shows it at that point, so a view that shows it later was created again.
		String[] bases = {"WORKORDER", "ASSET", "ITEM", "JOBITEM", "WPITEM", "CONTRACTLINE", "ASSIGNMENT"};
		for (int i = 0; i < bases.length; i++)
			con.createStatement().execute("alter table " + bases[i] + " add PLUSDNEWCOL integer");
	}

	/** The views of MAXVIEWCFG that show PLUSDNEWCOL. */
	private static String viewsShowingNewColumn(Connection con) throws Exception
	{
		// The TreeSet sorts the names, so the printed set compares in a fixed order.
		TreeSet views = new TreeSet();
		ResultSet rs = con.createStatement().executeQuery("select VIEWNAME from MAXVIEWCFG");
		while (rs.next())
		{
			// columnSize gives -1 when the view lacks the column, so > 0 keeps only the views that
			// show it.
			if (columnSize(con, rs.getString(1), "PLUSDNEWCOL") > 0)
				views.add(rs.getString(1));
		}
		return views.toString();
	}

	@Test
	public void v600_03AddsColumnsAndAttributes() throws Exception
	{
		Connection con = open("db2", "DB2");
		new V600_03(con, new HashMap(), out).upgrade();
		// Every attribute the step applies is in MAXATTRIBUTE: persistent ones with a column, the
		// same-as-non-persistent ones without.
		ResultSet rs = con.createStatement().executeQuery("select OBJECTNAME, ATTRIBUTENAME, PERSISTENT from MAXATTRIBUTE where MAXATTRIBUTEID >= 1000");
		int persistent = 0, other = 0;
		while (rs.next())
		{
			boolean column = columnSize(con, rs.getString(1), rs.getString(2)) > 0;
			// The message names object.attribute, so a failure shows which row broke the rule.
			assertEquals(rs.getString(1) + "." + rs.getString(2), rs.getInt(3) == 1, column);
			if (column)
				persistent++;
			else
				other++;
		}
		// Together the two counts are 77 applied attributes.
		assertEquals(48, persistent);
		assertEquals(29, other);
		assertEquals("UPPER 16 0", definition(con, "ITEM", "PLUSDCUEUOM"));
		// In columnType, LENGTH 16 of an UPPER definition becomes VARCHAR(16), so the column size
		// is 16.
		assertEquals(16, columnSize(con, "ITEM", "PLUSDCUEUOM"));
	}

	@Test
	public void v600_03AddsMenuRowsAfterTheirBase() throws Exception
	{
		Connection con = open("db2", "DB2");
		new V600_03(con, new HashMap(), out).upgrade();
		// SUPP, WO and SETUP hold a row at or past the base, PLANS one below it, CONTRACT none.
		String[][] positions = {{"PLUSDCREWM", "2751"}, {"PLUSDCREWT", "2752"}, {"PLUSDWORKM", "3951"}, {"PLUSDCUEST", "3955"},
				{"PLUSDCULIB", "1931"}, {"PLUSDJOBPL", "1932"}, {"PLUSDCONTP", "801"}, {"PLUSDORG", "191"}};
		// POSITION is compared as an Integer, so the column's JDBC type must map to Integer.
		for (int i = 0; i < positions.length; i++)
			assertEquals(positions[i][0], Integer.valueOf(positions[i][1]), value(con, "select POSITION from MAXMENU where KEYVALUE = '" + positions[i][0] + "'"));
	}

	@Test
	public void v600_12MakesItsViewsAgain() throws Exception
	{
		Connection con = open("db2", "DB2");
		addColumnToViewBases(con);
		// Before the step, no view shows PLUSDNEWCOL.
		assertEquals("[]", viewsShowingNewColumn(con));
		new V600_12(con, new HashMap(), out).upgrade();
		// Splitting the printed set on commas counts 16 views created again.
		assertEquals(16, viewsShowingNewColumn(con).split(",").length);
	}

	@Test
	public void v600_31RenamesPlusdApplicationsThroughMain() throws Exception
	{
		// The same URL opens the database and goes to main; DB_CLOSE_DELAY=-1 keeps the in-memory
		// database alive after main closes its connection, so the test can read what main wrote.
		String url = StubDatabase.url("db2", "DB2");
		Connection con = open(url);
		// main loads the class by name through its (Connection, HashMap, PrintStream) constructor,
		// so the step needs that public constructor; its output goes to System.out, not to log.
		AutoUpgradeTemplate.main(new String[] {url, "psdi.tnd.en.V600_31"});
		assertEquals("T&D Crews for T&D work", value(con, "select DESCRIPTION from MAXAPPS where APP = 'PLUSDCREWM'"));
		assertEquals("TnD Assets", value(con, "select DESCRIPTION from MAXAPPS where APP = 'ASSET'"));
	}

	@Test
	public void v600_33MakesItsViewsAgain() throws Exception
	{
		Connection con = open("db2", "DB2");
		addColumnToViewBases(con);
		new V600_33(con, new HashMap(), out).upgrade();
		assertEquals("[WARRANTYVIEWLINE, WMASSIGNMENT, WPSERVICE]", viewsShowingNewColumn(con));
	}

	@Test
	public void v600_35RenamesRemarksInBothAttributeTables() throws Exception
	{
		Connection con = open("db2", "DB2");
		new V600_35(con, new HashMap(), out).upgrade();
		assertEquals("T&D crew, unique within a T&D organization", value(con, "select REMARKS from MAXATTRIBUTE where ATTRIBUTENAME = 'CREW' and OBJECTNAME = 'PLUSDCREW'"));
		assertEquals("T&D crew, unique within a T&D organization", value(con, "select REMARKS from MAXATTRIBUTECFG where ATTRIBUTENAME = 'CREW' and OBJECTNAME = 'PLUSDCREW'"));
	}

	@Test
	public void v600_37CreatesItsIndexes() throws Exception
	{
		Connection con = open("db2", "DB2");
		new V600_37(con, new HashMap(), out).upgrade();
		// INDEX_TYPE_NAME tells unique indexes from plain ones, and the suffixes follow the
		// table_NDXn names that createIndexes builds.
		assertEquals(Long.valueOf(43), value(con, "select count(*) from INFORMATION_SCHEMA.INDEXES where INDEX_NAME like '%_NDX1' and INDEX_TYPE_NAME = 'UNIQUE INDEX'"));
		assertEquals(Long.valueOf(34), value(con, "select count(*) from INFORMATION_SCHEMA.INDEXES where INDEX_NAME like '%_NDX2' and INDEX_TYPE_NAME = 'UNIQUE INDEX'"));
		assertEquals(Long.valueOf(2), value(con, "select count(*) from INFORMATION_SCHEMA.INDEXES where INDEX_NAME like '%_NDX3' and INDEX_TYPE_NAME = 'INDEX'"));
		Util util = new Util(con);
		// The match is on the full column list in order, ignoring case, over every index of the
		// table that getIndexMeta reports.
		assertEquals("PLUSDCVALLIST_NDX2", util.nativeIndexExistsForColumns("PLUSDCVALLIST", new String[] {"ORGID", "LISTNAME", "KEY01", "KEY02", "KEY03", "KEY04", "KEY05"}));
		assertEquals("PLUSDESTCONTROL_NDX3", util.nativeIndexExistsForColumns("PLUSDESTCONTROL", new String[] {"MASTERWONUM", "SITEID"}));
	}

	@Test
	public void v600_44AppliesThePendingChangeOfTooltransOnly() throws Exception
	{
		Connection con = open("db2", "DB2");
		new V600_44(con, new HashMap(), out).upgrade();
		// The column reaches size 12 and both flags read N, which is what rebuildTable does for an
		// object marked 'M' with an attribute marked 'D'.
		assertEquals(12, columnSize(con, "TOOLTRANS", "ITEMNUM"));
		assertEquals("UPPER 12 0", definition(con, "TOOLTRANS", "ITEMNUM"));
		assertEquals("NN", flags(con, "TOOLTRANS", "ITEMNUM"));
		// The attribute is marked, its object is not: nothing is pending.
		assertEquals(10, columnSize(con, "PLUSDESTDETAIL", "ESTDETAILKEY"));
		assertEquals("ALN 10 0", definition(con, "PLUSDESTDETAIL", "ESTDETAILKEY"));
		// rebuildTable returns before looking at attributes when the object is not 'M', so the 'D'
		// mark remains.
		assertEquals("ND", flags(con, "PLUSDESTDETAIL", "ESTDETAILKEY"));
	}

	@Test
	public void v600_49AddsTablesAndColumns() throws Exception
	{
		Connection con = open("db2", "DB2");
		new V600_49(con, new HashMap(), out).upgrade();
		String[] tables = {"PLUSDWOTOTAL", "PLUSDWOGRTOTAL"};
		for (int i = 0; i < tables.length; i++)
		{
			assertEquals(Long.valueOf(1), value(con, "select count(*) from MAXOBJECT where OBJECTNAME = '" + tables[i] + "'"));
			assertEquals("AMOUNT 10 2", definition(con, tables[i], "TOTALCOST"));
			// The new tables have MAXOBJECT and MAXATTRIBUTE rows but no database column, so
			// columnSize gives -1.
			assertEquals(-1, columnSize(con, tables[i], "TOTALCOST"));
		}
		String[] costs = {"PLUSDESTCIAC", "PLUSDESTAPPRCIAC", "PLUSDESTSALVAGE", "PLUSDESTAPPRSALV", "PLUSDESTOVERHEAD", "PLUSDESTAPPROH"};
		for (int i = 0; i < costs.length; i++)
		{
			assertEquals("AMOUNT 10 2", definition(con, "WORKORDER", costs[i]));
			// In columnType, AMOUNT 10 2 becomes DECIMAL(10, 2), whose column size is the
			// precision, 10.
			assertEquals(10, columnSize(con, "WORKORDER", costs[i]));
		}
		String[] langTables = {"PLUSDCREWLABPOS", "PLUSDCREWQUAL", "PLUSDCREWTOOLSQ"};
		for (int i = 0; i < langTables.length; i++)
		{
			assertEquals("UPPER 4 0", definition(con, langTables[i], "LANGCODE"));
			// In columnType, UPPER 4 becomes VARCHAR(4).
			assertEquals(4, columnSize(con, langTables[i], "LANGCODE"));
		}
	}

	@Test
	public void v600_49RebuildsRequestTypeAndMakesItsViewsAgain() throws Exception
	{
		Connection con = open("db2", "DB2");
		addColumnToViewBases(con);
		new V600_49(con, new HashMap(), out).upgrade();
		assertEquals(20, columnSize(con, "PLUSDESTCONTROL", "REQUESTTYPE"));
		assertEquals("ALN 20 0", definition(con, "PLUSDESTCONTROL", "REQUESTTYPE"));
		assertEquals("NN", flags(con, "PLUSDESTCONTROL", "REQUESTTYPE"));
		// Only these six views show the column after the step.
		assertEquals("[TOOLINV, WMASSIGNMENT, WOACTIVITY, WOCHANGE, WORELEASE, WPMATERIAL]", viewsShowingNewColumn(con));
	}

	@Test
	public void v600_51AddsMajorMaterialAndRenumbersReservedAttributes() throws Exception
	{
		Connection con = open("db2", "DB2");
		new V600_51(con, new HashMap(), out).upgrade();
		// A not-null column added with a default fills the rows already present; here both ITEM
		// rows hold 0.
		assertEquals("NO", value(con, "select IS_NULLABLE from INFORMATION_SCHEMA.COLUMNS where TABLE_NAME = 'ITEM' and COLUMN_NAME = 'PLUSDMAJORMATL'"));
		assertEquals(Long.valueOf(2), value(con, "select count(*) from ITEM where PLUSDMAJORMATL = 0"));
		// colnoUpdateSub writes ATTRIBUTENO to both MAXATTRIBUTE and MAXATTRIBUTECFG, so both
		// tables are checked.
		assertEquals(Integer.valueOf(4), value(con, "select ATTRIBUTENO from MAXATTRIBUTE where ATTRIBUTENAME = 'PLUSDCREWWOLABID'"));
		assertEquals(Integer.valueOf(4), value(con, "select ATTRIBUTENO from MAXATTRIBUTECFG where ATTRIBUTENAME = 'PLUSDCREWWOLABID'"));
		assertEquals(Integer.valueOf(2), value(con, "select ATTRIBUTENO from MAXATTRIBUTE where ATTRIBUTENAME = 'PLUSDCREWWOTLID'"));
	}

	@Test
	public void v600_131SetsStatusDatesOnce() throws Exception
	{
		Connection con = open("db2", "DB2");
		new V600_131(con, new HashMap(), out).upgrade();
		// Both STATUSDATE columns, on PLUSDCREW and PLUSDCREWT, end up not null.
		assertEquals(Long.valueOf(2), value(con, "select count(*) from INFORMATION_SCHEMA.COLUMNS where COLUMN_NAME = 'STATUSDATE' and IS_NULLABLE = 'NO'"));
		assertEquals(Timestamp.valueOf("2026-03-09 08:00:00"), value(con, "select STATUSDATE from PLUSDCREW where CREW = 'LINE1'"));
		assertEquals(Timestamp.valueOf("2026-02-02 08:00:00"), value(con, "select STATUSDATE from PLUSDCREWT where CREWTYPE = 'LINE'"));
		// No status history: the default stays.
		assertEquals(Timestamp.valueOf("1990-01-01 01:00:00"), value(con, "select STATUSDATE from PLUSDCREW where CREW = 'TREE1'"));
		assertEquals(Timestamp.valueOf("1990-01-01 01:00:00"), value(con, "select STATUSDATE from PLUSDCREWT where CREWTYPE = 'TREE'"));
		// A second run must not add another STATUSDATE definition: there is still one per table,
		// two in all.
		new V600_131(con, new HashMap(), out).upgrade();
		assertEquals(Long.valueOf(2), value(con, "select count(*) from MAXATTRIBUTECFG where ATTRIBUTENAME = 'STATUSDATE'"));
	}

	@Test
	public void v600_139UpperCasesPlusdyorn() throws Exception
	{
		Connection con = open("db2", "DB2");
		new V600_139(con, new HashMap(), out).upgrade();
		// listagg joins the values in order; only PLUSDYORN is upper-cased, and WOCLASS keeps its
		// lower-case value.
		assertEquals("N,Y", value(con, "select listagg(VALUE, ',') within group (order by VALUE) from ALNDOMAIN where DOMAINID = 'PLUSDYORN'"));
		assertEquals("activity", value(con, "select VALUE from ALNDOMAIN where DOMAINID = 'WOCLASS'"));
		assertEquals("UPPER", value(con, "select MAXTYPE from MAXDOMAIN where DOMAINID = 'PLUSDYORN'"));
		assertEquals("UPPER 1 0", definition(con, "PLUSDCREW", "ISDEFAULT"));
		assertEquals("UPPER", value(con, "select MAXTYPE from MAXATTRIBUTECFG where OBJECTNAME = 'PLUSDCREW' and ATTRIBUTENAME = 'ISDEFAULT'"));
	}

	@Test
	public void v600_153AddsTheRelationshipOnce() throws Exception
	{
		Connection oracle = open("oracle", "Oracle");
		new V600_153(oracle, new HashMap(), out).upgrade();
		// The second run must not insert a second row.
		new V600_153(oracle, new HashMap(), out).upgrade();
		assertEquals(Long.valueOf(1), value(oracle, "select count(*) from MAXRELATIONSHIP where NAME = 'PLUSDESTDETAIL'"));
		assertEquals(Integer.valueOf(100), value(oracle, "select MAXRELATIONSHIPID from MAXRELATIONSHIP where NAME = 'PLUSDESTDETAIL'"));
		Connection sqlServer = open("sqlserver", "MSSQLServer");
		new V600_153(sqlServer, new HashMap(), out).upgrade();
		// Each platform's fresh database gives its own id: 100 in Oracle mode and 41 in SQL Server
		// mode.
		assertEquals(Integer.valueOf(41), value(sqlServer, "select MAXRELATIONSHIPID from MAXRELATIONSHIP where NAME = 'PLUSDESTDETAIL'"));
	}

	@Test
	public void v600_53AddsNoIndexOnDb2() throws Exception
	{
		Connection con = open("db2", "DB2");
		// V600_37 runs first, so the tables have the indexes that V600_53 works from.
		new V600_37(con, new HashMap(), out).upgrade();
		Object indexes = value(con, "select count(*) from INFORMATION_SCHEMA.INDEXES");
		new V600_53(con, new HashMap(), out).upgrade();
		// On DB2 (dbIn 3), enableRichTextSearch returns an empty list, so the index count does not
		// change.
		assertEquals(indexes, value(con, "select count(*) from INFORMATION_SCHEMA.INDEXES"));
	}

	@Test
	public void v600_53RecreatesAnIndexFromItsMetadata() throws Exception
	{
		Connection con = open("db2", "DB2");
		new V600_37(con, new HashMap(), out).upgrade();
		// The reset drops what V600_37 printed, so the log holds only the statements of
		// reCreateIndex.
		log.reset();
		new V600_53(con, new HashMap(), out).reCreateIndex("PLUSDCREW", new String[] {"CREW", "ORGID"});
		// The create statement keeps the index's name, its uniqueness and its column order, in the
		// form buildIndexStatement gives; carriage returns are removed so the check holds on any
		// line separator.
		assertEquals("drop index PLUSDCREW_NDX2\ncreate unique index PLUSDCREW_NDX2 on PLUSDCREW (CREW, ORGID)\n", log.toString().replaceAll("\r", ""));
		Util util = new Util(con);
		assertEquals("PLUSDCREW_NDX2", util.nativeIndexExistsForColumns("PLUSDCREW", new String[] {"CREW", "ORGID"}));
		// The reversed order gives null, because the columns are matched position by position.
		assertNull(util.nativeIndexExistsForColumns("PLUSDCREW", new String[] {"ORGID", "CREW"}));
	}
}
