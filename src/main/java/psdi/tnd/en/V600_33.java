/*
 * Upgrade step that sets its script name and lists three views, WMASSIGNMENT, WARRANTYVIEWLINE and
 * WPSERVICE, in changeViews. All three are also in the V600_12 list.
 */
package psdi.tnd.en;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;

import psdi.configure.UpgConstants;
import psdi.script.AutoUpgradeTemplate;

public class V600_33 extends AutoUpgradeTemplate implements UpgConstants 
{   
	public V600_33(Connection con) throws Exception 
	{
		super(con);
	}

	public V600_33(Connection con, PrintStream stream) throws Exception 
	{
	    super(con, stream);
	}  

	public V600_33(Connection con, HashMap templateHashMap, PrintStream stream) throws Exception 
	{
	    super(con, templateHashMap, stream);
	}         
	
	/**
	 * Like V600_12, this init does not call super.init.
	 */
	public void init() throws Exception 
	{
		scriptFileName = "V600_33";	    
	    
	    //update views
	    changeViews = new String[]
	    		      {
		    				"WMASSIGNMENT", "WARRANTYVIEWLINE", "WPSERVICE"
	    		      }; 
	}
}
