/*
 * Changes the work-order estimate tables. init names the script and fills three inherited arrays:
 * views, new tables and new columns. process first marks PLUSDESTCONTROL's REQUESTTYPE attribute
 * with changed 'D' and the object itself with changed 'M', commits that, rebuilds PLUSDESTCONTROL,
 * and only then calls super.process().
 */
package psdi.tnd.en;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

import psdi.configure.UpgConstants;
import psdi.script.industrysolution.AutoUpgradeTemplateIS;

public class V600_49 extends AutoUpgradeTemplateIS implements UpgConstants 
{
	public V600_49(Connection con) throws Exception {
		super(con);
	}
	
	public V600_49(Connection con, PrintStream out) throws Exception {
		super(con, out);
	}
	
	public V600_49(Connection con, HashMap props, PrintStream out) throws Exception {
		super(con, props, out);
	}
	
	public void init() throws Exception 
	{
		scriptFileName = "V600_49";
		 changeViews = new String[]
		   {
		      "TOOLINV", 
		      "WMASSIGNMENT", 
		      "WPMATERIAL", 
		      "WOCHANGE", 
		      "WOACTIVITY", 
		      "WORELEASE"
		   };
		 newNPTables = new String[]
		    {
		       "PLUSDWOTOTAL", 
		       "PLUSDWOGRTOTAL"
		    };
		 // Each row holds the target table, the new column, and then a table and column pair. That
		 // pair is WORKORDER.ESTMATCOST for the six WORKORDER cost columns and
		 // LANGUAGE.MAXLANGCODE for the three LANGCODE columns.
		 newPColumns = new String[][]
			{
			{"WORKORDER", "PLUSDESTCIAC", "WORKORDER","ESTMATCOST"}, 
			{"WORKORDER", "PLUSDESTAPPRCIAC", "WORKORDER","ESTMATCOST"}, 
			{"WORKORDER", "PLUSDESTSALVAGE", "WORKORDER","ESTMATCOST"}, 
			{"WORKORDER", "PLUSDESTAPPRSALV", "WORKORDER","ESTMATCOST"}, 
			{"WORKORDER", "PLUSDESTOVERHEAD", "WORKORDER","ESTMATCOST"}, 
			{"WORKORDER", "PLUSDESTAPPROH", "WORKORDER","ESTMATCOST"},
			{"PLUSDCREWLABPOS", "LANGCODE", "LANGUAGE","MAXLANGCODE"},
			{"PLUSDCREWQUAL", "LANGCODE", "LANGUAGE","MAXLANGCODE"},
			{"PLUSDCREWTOOLSQ", "LANGCODE", "LANGUAGE","MAXLANGCODE"}
			};
	}

	protected void process() throws Exception 
	{
		ArrayList sqlList = new ArrayList();
		sqlList.add("update maxattributecfg set changed = 'D' where objectname = 'PLUSDESTCONTROL' and attributename = 'REQUESTTYPE'");
		sqlList.add("update maxobjectcfg set changed = 'M' where objectname = 'PLUSDESTCONTROL'");
		// The commit is sent as one more statement in the list, so both flag updates are committed
		// before rebuildTable runs.
		sqlList.add ("commit");
		executeSql(sqlList);
		rebuildTable("PLUSDESTCONTROL"); 
		// The base processing runs last, after the flagged rebuild.
		super.process();
	}

	
}
