/*
 * Upgrade step that adds not-null STATUSDATE columns to PLUSDCREW and PLUSDCREWT. It skips the
 * script file and the data update when maxattribute already lists both columns. init sets
 * hasHotFixApplied, and runScriptFile and process read it, so init must run before them.
 */
package psdi.tnd.en;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import psdi.configure.UpgConstants;
import psdi.script.industrysolution.AutoUpgradeTemplateIS;

public class V600_131 extends AutoUpgradeTemplateIS implements UpgConstants
{
	/**
	 * Stays false unless init finds both columns, so all steps run by default.
	 */
	boolean hasHotFixApplied = false;
	
	public V600_131(Connection con) throws Exception 
	{
		super(con);
	}

	public V600_131(Connection con, PrintStream stream) throws Exception 
	{
	    super(con, stream);
	}  

	public V600_131(Connection con, HashMap templateHashMap, PrintStream stream) throws Exception 
	{
	    super(con, templateHashMap, stream);
	}      
	
	protected void init() throws Exception 
	{
		super.init();
		
		scriptFileName = "V600_131";	    
		
		// Each row holds the table, the column and a quoted SQL timestamp literal used as the
		// default.
		String[][] columns = new String[][]
		        {
				  {"PLUSDCREW","STATUSDATE","'1990-01-01-01.00.00'"},
				  {"PLUSDCREWT","STATUSDATE","'1990-01-01-01.00.00'"}
		        };
		
		// Both columns must exist. If the first is missing, the && skips the second query.
		hasHotFixApplied = columnAlreadyExists(columns[0]) && columnAlreadyExists(columns[1]);
		
		if (!hasHotFixApplied)
			newPNotNullColumns = columns;
	}	
	
	protected boolean columnAlreadyExists(String[] params) throws SQLException 
	{
		// The object and attribute names are concatenated into the SQL text. Here they come only
		// from the constants in init.
		String sql = "select 1 from maxattribute where objectname = '" + params[0] + "' and attributename = '" + params[1] + "'";
		PreparedStatement pstmt = con.prepareStatement(sql);
		try
		{
			ResultSet rs = pstmt.executeQuery();
			// Any matching row counts as existing. Closing the statement also closes this result
			// set.
			if (rs.next()) 
				return true;
			
			return false;
		}
		finally
		{
			pstmt.close();
		}
	}	
		
	protected void runScriptFile() throws Exception 
	{
		if (!hasHotFixApplied)		
			super.runScriptFile();
	}
	
	protected void process() throws Exception 
	{		
		// The parent's process runs whether or not the flag is set.
		super.process();
		
		if (!hasHotFixApplied)
		{
			ArrayList list = new ArrayList();
			// Crews with no history row keep the default, because max() over no rows is null.
			list.add("update plusdcrew p set statusdate = coalesce((select max(changedate) from plusdcrewstathis where p.crew = crew and p.orgid = orgid), statusdate) ");
			// Crew types without history rows keep their default, as crews do above.
			list.add("update plusdcrewt p set statusdate = coalesce((select max(changedate) from plusdctstathist where p.crewtype = crewtype and p.orgid = orgid), statusdate) ");
		    executeSql(list);	
		    list.clear();
		}
	}
}
