/*
 * Renames "TnD" to "T&D" in the descriptions of applications whose code starts with PLUSD. It
 * reads the matching MAXAPPS rows and updates each one by its id.
 */
package psdi.tnd.en;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import psdi.configure.UpgConstants;
import psdi.script.industrysolution.AutoUpgradeTemplateIS;

public class V600_31 extends AutoUpgradeTemplateIS implements UpgConstants
{
	public V600_31(Connection con) throws Exception 
	{
		super(con);
	}

	public V600_31(Connection con, PrintStream stream) throws Exception 
	{
	    super(con, stream);
	}  

	public V600_31(Connection con, HashMap templateHashMap, PrintStream stream) throws Exception 
	{
	    super(con, templateHashMap, stream);
	}      

	protected void init() throws Exception 
	{
		super.init();
		scriptFileName = "V600_31";	    		
	}
	
	protected void process() throws Exception 
	{
	     PreparedStatement qry = null;
	     PreparedStatement upd = null;
	     try {
	         qry = con.prepareStatement("SELECT MAXAPPSID, DESCRIPTION FROM MAXAPPS WHERE APP LIKE 'PLUSD%' AND DESCRIPTION LIKE '%TnD%'");
	         // Prepared once before the loop. Both parameters are set again for every row.
	         upd = con.prepareStatement("UPDATE MAXAPPS SET DESCRIPTION = ? WHERE MAXAPPSID = ?");	         
	         ResultSet rs = qry.executeQuery();
	         try {
	             while (rs.next())
	             {
	            	 // Only $ and \ are special in a replaceAll replacement, so & is inserted
	            	 // literally. For example, "TnD Crews" becomes "T&D Crews".
	            	 upd.setString(1,rs.getString(2).replaceAll("TnD", "T&D"));
	            	 upd.setInt(2, rs.getInt(1));
	            	 upd.executeUpdate();
	             }
	         } finally {
	             // The result set is closed before the statements that produced it.
	             rs.close();
	         }
	     } finally {
	         // Close failures are printed, not thrown, so closing qry is still attempted.
	         if (upd != null) try { upd.close(); } catch (SQLException e) { e.printStackTrace(); }
	         if (qry != null) try { qry.close(); } catch (SQLException e) { e.printStackTrace(); }
	     }
	}
}
