/*
 * Upgrade step that sets its script name, fills the template's column arrays and adds application
 * rows to module menus. In newPColumns, each row starts with a table and a column. Rows with four
 * entries also name another object and attribute, for example INVENTORY.STDCOST for
 * ITEM.PLUSDCUEUNITCOST. The template reads these fields; init only assigns them and queues the
 * menu rows.
 */
package psdi.tnd.en;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;

import psdi.configure.UpgConstants;
import psdi.script.AutoUpgradeTemplate;

public class V600_03 extends AutoUpgradeTemplate implements UpgConstants 
{   
	/**
	 * The three constructors only pass their arguments to the template.
	 */
	public V600_03(Connection con) throws Exception 
	{
		super(con);
	}

	public V600_03(Connection con, PrintStream stream) throws Exception 
	{
	    super(con, stream);
	}  

	public V600_03(Connection con, HashMap templateHashMap, PrintStream stream) throws Exception 
	{
	    super(con, templateHashMap, stream);
	}      

	public void init() throws Exception 
	{
	    // This init does not call super.init. It sets every field itself.
	    scriptFileName = "V600_03";	    
	    
	    // Rows for the same table are not grouped: ITEM, ASSIGNMENT and LABTRANS each appear in
	    // several places. Each row is read on its own.
	    newPColumns = new String[][] 
			 {
				 {"ASSET", "PLUSDCREWID"},				 
				 {"LABTRANS", "PLUSDWORKGROUP", "PERSONGROUP", "PERSONGROUP"},
				 {"ASSIGNMENT", "PLUSDWORKGROUP", "PERSONGROUP", "PERSONGROUP"},
				 {"LABOR", "PLUSDWORKGROUP", "PERSONGROUP", "PERSONGROUP"},
				 {"ITEM", "PLUSDCUEUNITCOST", "INVENTORY", "STDCOST"},
				 {"JOBLABOR", "PLUSDWORKGROUP", "PERSONGROUP", "PERSONGROUP"},
				 {"JOBPLAN", "PLUSDWORKGROUP", "PERSONGROUP", "PERSONGROUP"},
				 {"JOBTASK", "PLUSDWORKGROUP", "PERSONGROUP", "PERSONGROUP"},
				 {"WPLABOR", "PLUSDWORKGROUP", "PERSONGROUP", "PERSONGROUP"},
	   			 {"ITEM", "PLUSDCUEUOM", "MEASUREUNIT", "MEASUREUNITID"},	   			 
				 {"WORKORDER", "PLUSDWORKGROUP", "PERSONGROUP", "PERSONGROUP"},
				 {"ASSIGNMENT", "PLUSDCREWID"},
				 {"ASSIGNMENT", "PLUSDCREWTYPE"},
	   			 {"CLASSSPEC", "PLUSDUSEINCUSPEC"},
	   			 {"CLASSSPEC", "PLUSDCUREQVALUE"},
	   			 {"CLASSSPEC", "PLUSDUSEINCUDESC"},
	   			 {"CLASSSPEC", "PLUSDCUSEQUENCE"},
	   			 {"CLASSSTRUCTURE", "PLUSDUSEWITHTND"},
	   			 {"CONTRACTLINE", "PLUSDCUEBIDUNIT"},
	   			 {"CONTRACTLINE", "PLUSDCUNAME"},
	   			 {"CONTRACTLINE", "PLUSDWORKFUNCTION"},
	   			 {"CONTRACTLINE", "PLUSDCUEWORKTYPE"},
	   			 {"CONTRACTLINE", "PLUSDLOADUNITCST"},
	   			 {"CONTRACTLINE", "PLUSDTAXPERUNIT"},
	   			 {"CRAFT", "PLUSDISVALIDCRAFT"},
	   			 {"ITEM", "PLUSDTOOL"},
	   			 {"ITEM", "PLUSDCUESALVAGEPCT"},
	   			 {"JOBITEM", "PLUSDCREWTYPE"},
	   			 {"JOBITEM", "PLUSDCREWID"},
	   			 {"JOBLABOR", "PLUSDCREWTYPE"},
	   			 {"JOBLABOR", "PLUSDCREWID"},	   			 
	   			 {"LABOR", "PLUSDCREWID"},
	   			 {"LABTRANS", "PLUSDCREWTYPE"},
	   			 {"LABTRANS", "PLUSDCREWID"},
	   			 {"LABTRANS", "PLUSDPOSITION"},
	   			 {"MAXUSER", "PLUSDDEFSTORERM"},
	   			 {"MAXUSER", "PLUSDDEFWORKGRP"},
	   			 {"MODAVAIL", "PLUSDCREWID"},
	   			 {"PERSONGROUP", "PLUSDWORKGROUP"},
	   			 {"TOOLTRANS", "PLUSDTOOLSQ"},
	   			 {"TOOLTRANS", "PLUSDCREWID"},
	   			 {"WORKORDER", "PLUSDCREWTYPE"},
	   			 {"WORKORDER", "PLUSDESTCREWTOOL"},
	   			 {"WPITEM", "PLUSDCREWTYPE"},
	   			 {"WPITEM", "PLUSDCREWID"},
	   			 {"WPITEM", "WPLABORID"},
	   			 {"WPLABOR", "PLUSDCREWTYPE"},
	   			 {"WPLABOR", "PLUSDCREWID"},
			 };

	    // Every row here has just a table and a column. Most of them add MAXVARINPUT entries.
	    sameasNPcolumns = new String[][] 
				 {
					 {"MAXVARINPUT", "CUEVRSNCTRLLVL"},
					 {"MAXVARINPUT", "CUEALLOCTOTASK"},
					 {"MAXVARINPUT", "CUEESTGENACG1"},
					 {"MAXVARINPUT", "CUEESTGENACG2"},
					 {"MAXVARINPUT", "CUELOADFLAG"},
					 {"MAXVARINPUT", "CUECONTRACTXREF"},
					 {"MAXVARINPUT", "CUEMINVINTAGEYEAR"},
					 {"MAXVARINPUT", "CUESALVAGEPCT"},
					 {"MAXVARINPUT", "CUETRAVELFACTOR"},
					 {"MAXVARINPUT", "CUESPANMULTIPLIER"},
					 {"MAXVARINPUT", "PLUSDCUREMOVELBRPC"},
					 {"MAXVARINPUT", "PLUSDCUTRNSFRLBRPC"},
					 {"MAXVARINPUT", "CUECREATETASK"},
					 {"MAXVARINPUT", "CUEPOSTOFFSITEHOUR"},
					 {"MAXVARINPUT", "CUEWORKGROUPCRAFT"},
					 {"MAXVARINPUT", "CUEGLACCOUNT"},	
					 {"MAXVARINPUT", "AVAILABILITYFACTOR"},
					 {"MAXVARINPUT", "CREWDURATION"}, 					 
					 {"ASSIGNMENT", "PLUSDSTARTTIME"},
					 {"ASSIGNMENT", "PLUSDENDTIME"},
					 {"ASSIGNMENT", "PLUSDEXISTREC"},
					 {"ASSIGNMENT", "PLUSDACTDUR"},
					 {"LABTRANSENTERBY", "PLUSDCREWID"},
					 {"LABTRANSENTERBY", "PLUSDWORKDATE"},
					 {"WMMATCH", "PLUSDWORKGROUP"},
					 {"WORKORDER", "PLUSDACTDUR"},
					 {"WORKORDER", "PLUSDEXISTREC"},
					 {"WORKORDER", "PLUSDENDTIME"},
					 {"WORKORDER", "PLUSDSTARTTIME"}
				 };
	    
	    // Add the following menu items
	    menuAddRow("MODULE", "SUPP", "APP", "PLUSDCREWM", menuGetNextPosition("MODULE", "SUPP", "2750"), "0", null);
	    // The position is looked up again for each row, right after the previous row for the same
	    // module was added. Rows do not share one precomputed value.
	    menuAddRow("MODULE", "SUPP", "APP", "PLUSDCREWT", menuGetNextPosition("MODULE", "SUPP", "2750"), "0", null);
	    // WO rows all pass the same base, "3945". Each module uses its own base value.
	    menuAddRow("MODULE", "WO", "APP", "PLUSDWORKM", menuGetNextPosition("MODULE", "WO", "3945"), "0", null);
	    menuAddRow("MODULE", "WO", "APP", "PLUSDLABRP", menuGetNextPosition("MODULE", "WO", "3945"), "0", null);
	    menuAddRow("MODULE", "WO", "APP", "PLUSDQCKRP", menuGetNextPosition("MODULE", "WO", "3945"), "0", null);
	    menuAddRow("MODULE", "WO", "APP", "PLUSDWOTRK", menuGetNextPosition("MODULE", "WO", "3945"), "0", null);
	    menuAddRow("MODULE", "WO", "APP", "PLUSDCUEST", menuGetNextPosition("MODULE", "WO", "3945"), "0", null);	    
	    menuAddRow("MODULE", "PLANS", "APP", "PLUSDCULIB", menuGetNextPosition("MODULE", "PLANS", "1930"), "0", null);
	    menuAddRow("MODULE", "PLANS", "APP", "PLUSDJOBPL", menuGetNextPosition("MODULE", "PLANS", "1930"), "0", null);
	    menuAddRow("MODULE", "CONTRACT", "APP", "PLUSDCONTP", menuGetNextPosition("MODULE", "CONTRACT", "800"), "0", null);
	    // Like every other row here, it passes "0" and null for the last two arguments.
	    menuAddRow("MODULE", "SETUP", "APP", "PLUSDORG", menuGetNextPosition("MODULE", "SETUP", "190"), "0", null);	    
	}    
}
