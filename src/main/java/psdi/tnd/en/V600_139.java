/*
 * Upgrade step that makes the PLUSDYORN domain upper case. It upper-cases each stored value, sets
 * the domain's MAXTYPE to UPPER, and sets MAXTYPE to UPPER for every attribute bound to the domain
 * in both maxattribute and maxattributecfg. Statements are collected while reading and run only
 * after the reading statement is closed.
 */
package psdi.tnd.en;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import psdi.configure.UpgConstants;
import psdi.script.industrysolution.AutoUpgradeTemplateIS;

public class V600_139 extends AutoUpgradeTemplateIS implements UpgConstants
{
	public V600_139(Connection con) throws Exception 
	{
		super(con);
	}

	public V600_139(Connection con, PrintStream stream) throws Exception 
	{
	    super(con, stream);
	}  

	public V600_139(Connection con, HashMap templateHashMap, PrintStream stream) throws Exception 
	{
	    super(con, templateHashMap, stream);
	}      
	
	protected void init() throws Exception 
	{
		super.init();
		scriptFileName = "V600_139";			
	}
	
	/**
	 * Replaces the parent's process without calling it.
	 */
	protected void process() throws Exception 
	{
	 	ArrayList list = new ArrayList();
	 	Statement stmt = con.createStatement();
	 	try
	 	{
	 		ResultSet rs = stmt.executeQuery("SELECT VALUE, ALNDOMAINID FROM ALNDOMAIN WHERE DOMAINID = 'PLUSDYORN' ");
	 		while (rs.next())
	 		{
	 			// Each row is updated by its ALNDOMAINID. For example, a stored value 'y' becomes
	 			// 'Y'.
	 			list.add("UPDATE ALNDOMAIN SET VALUE = '" + rs.getString(1).toUpperCase() + "' WHERE DOMAINID = 'PLUSDYORN' AND ALNDOMAINID = " + rs.getInt(2));
	 		}
	 		rs.close();
	 	
	 		list.add("UPDATE MAXDOMAIN SET MAXTYPE = 'UPPER' WHERE DOMAINID = 'PLUSDYORN' ");
	 	
	 		// Reuses the same statement, which is possible once the first result set is closed.
	 		ResultSet rs2 = stmt.executeQuery("SELECT OBJECTNAME, ATTRIBUTENAME FROM MAXATTRIBUTE WHERE DOMAINID = 'PLUSDYORN' ");
	 		while (rs2.next())
	 		{
	 			list.add("UPDATE MAXATTRIBUTE SET MAXTYPE = 'UPPER' WHERE OBJECTNAME = '" + rs2.getString(1) + "' AND ATTRIBUTENAME = '" + rs2.getString(2) + "'");
	 			// The same pair of names drives both updates, so the base and cfg tables stay
	 			// matched.
	 			list.add("UPDATE MAXATTRIBUTECFG SET MAXTYPE = 'UPPER' WHERE OBJECTNAME = '" + rs2.getString(1) + "' AND ATTRIBUTENAME = '" + rs2.getString(2) + "'");
	 		}
	 	
	 		rs2.close();
	 	}
	 	finally
	 	{
	 		// Closing the statement also closes a result set left open by a failed query.
	 		stmt.close();
	 	}
	 	// COMMIT goes last, so it runs after every queued update.
	 	list.add("COMMIT");
	 	executeSql(list);        
	}
}
