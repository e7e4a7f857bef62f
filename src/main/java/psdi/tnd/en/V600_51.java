/*
 * Adds a not-null ITEM column and renumbers two ID columns that already exist. init registers the
 * new column. It then passes each (table, column) pair to fixAttrNoForAlreadyExistCols, which
 * checks whether that column's attributeno in maxattribute is 990 or higher. For each match it
 * calls colnoUpdateSub with one more than the table's highest attribute number below 990.
 */
package psdi.tnd.en;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import psdi.configure.UpgConstants;
import psdi.script.industrysolution.AutoUpgradeTemplateIS;

public class V600_51 extends AutoUpgradeTemplateIS implements UpgConstants
{

	public V600_51(Connection con) throws Exception
	{
		super(con);
	}
	
	public V600_51(Connection con, PrintStream out) throws Exception
	{
		super(con, out);
	}


	public V600_51(Connection con, HashMap props, PrintStream out) throws Exception
	{
		super(con, props, out);
	}


	protected void init() throws Exception 
	{
		super.init();
		scriptFileName = "V600_51";
		
		newPNotNullColumns = new String[][]
	     {
	        {"ITEM", "PLUSDMAJORMATL", "0"}
	     };	
	    String[][] alreadyExistColumns = 
	    {
	    
	    	 {"PLUSDCREWWOLAB","PLUSDCREWWOLABID"},
	    	 {"PLUSDCREWWOTL", "PLUSDCREWWOTLID"}
	    };
	    fixAttrNoForAlreadyExistCols(alreadyExistColumns);
	}
	/**
	 * Fix AttrNo for already existing columns.
	 */
	protected void fixAttrNoForAlreadyExistCols(String[][] alreadyExistCols) throws Exception
	{
		// The attributeno >= 990 test picks out only the columns that need renumbering. A column
		// already numbered below 990 returns no row and is left alone.
		String sql = "select 1 from maxattribute where objectname = ? and attributename = ? and attributeno >= 990";
		String lastTbname = "";
		String tbname,name;
		String[] values;
		int maxColno = 0;
		PreparedStatement pstmt = con.prepareStatement(sql);
		// With a null array no query runs, but the statement is still closed below.
		if ( alreadyExistCols != null )
		{
			for ( int i = 0; i < alreadyExistCols.length; i++ )
			{
				 values = alreadyExistCols[i];
				tbname = values[0];
			    name = values[1];
				// lastTbname is set only after a match, so once a table has been renumbered, the
				// pairs for that same table that follow it directly are skipped. After a miss, the
				// next pair for that table is still checked.
				if (! tbname.equals(lastTbname) )
				{
					// execute the query
					pstmt.setString(1, tbname);
					pstmt.setString(2, name);
					ResultSet rs = pstmt.executeQuery();
					if ( rs.next() )
					{
						// For example, if the highest attributeno below 990 is 41, the column is
						// given 42.
						maxColno = util.getMaxColno(tbname,false, "attributeno < 990");
						lastTbname = tbname;
						maxColno++;
						colnoUpdateSub(tbname,name, maxColno);
					}
					rs.close();
				}
			}
		}
		pstmt.close();
	}
}
