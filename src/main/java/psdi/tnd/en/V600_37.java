/*
 * Declares index definitions for the crew, compatible-unit and estimate tables, and has no logic
 * of its own. init sets the script name and fills two arrays that the class inherits from the
 * template, and nothing here reads them back. Every row has the same shape: a one-element array
 * holding the table name, a one-element array holding a number string, and then the ordered column
 * list. The number tells apart the several definitions given for one table.
 */
package psdi.tnd.en;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;

import psdi.configure.UpgConstants;
import psdi.script.AutoUpgradeTemplate;

/**
 * The class adds no fields or helpers, so all of its behaviour is the data assigned in init.
 */
public class V600_37 extends AutoUpgradeTemplate implements UpgConstants
{
	public V600_37(Connection con) throws Exception
	{
		super(con);
	}

	public V600_37(Connection con, PrintStream out) throws Exception
	{
		super(con, out);
	}

	public V600_37(Connection con, HashMap props, PrintStream out) throws Exception
	{
		super(con, props, out);
	}

	/**
	 * Unlike the other scripts here, this init assigns its values without first calling
	 * super.init().
	 */
	public void init() throws Exception
	{
		scriptFileName = "V600_37";

		// Rows numbered "1" hold the single surrogate ID column of each table. Rows numbered "2"
		// hold a business key: usually ORGID plus the identifying columns, and for PLUSDACGDETAIL
		// and PLUSDESTDETAIL a single key column. Each table and number pair appears only once.
		// Tables such as PLUSDCREWSTATHIS or PLUSDCUSPEC have only a "1" row. The PLUSDCREWLABOR
		// "2" key includes PLUSDCREWLABORID itself, so that key is distinct whenever the "1" ID
		// is. Column order inside the third array is kept exactly as written.
		newUniqueIndexArray = new String[][][]
		{
			{{"PLUSDACGDETAIL"},           {"1"}, {"PLUSDACGDETAILID"}                 },
			{{"PLUSDACGDETAIL"},           {"2"}, {"ACGDETAILKEY"}                    },
			{{"PLUSDCREW"},							 {"1"},	{"PLUSDCREWID"}											 },
			{{"PLUSDCREWLABOR"},				{"1"}, {"PLUSDCREWLABORID"}							 },
			{{"PLUSDCREWLABPOS"},				{"1"}, {"PLUSDCREWLABPOSID"}						 },
			{{"PLUSDCREWQUAL"},					{"1"}, {"PLUSDCREWQUALID"}							 },
			{{"PLUSDCREWSTATHIS"},			{"1"}, {"PLUSDCREWSTATHISID"}						 },
			{{"PLUSDCREWT"},						{"1"}, {"PLUSDCREWTID"}									 },
			{{"PLUSDCREWTOOL"},					{"1"}, {"PLUSDCREWTOOLID"}							 },
			{{"PLUSDCREWTOOLSQ"},				{"1"}, {"PLUSDCREWTOOLSQID"}						 },
			{{"PLUSDCREWWOLAB"},				{"1"}, {"PLUSDCREWWOLABID"}							 },
			{{"PLUSDCREWWOTL"},					{"1"}, {"PLUSDCREWWOTLID"}							 },
			{{"PLUSDCRWMODAVAIL"},			{"1"}, {"PLUSDCRWMODAVAILID"}						 },
			{{"PLUSDCTCRAFT"},					{"1"}, {"PLUSDCTCRAFTID"}								 },
			{{"PLUSDCTQUAL"},						{"1"}, {"PLUSDCTQUALID"}								 },
			{{"PLUSDCTSTATHIST"},				{"1"}, {"PLUSDCTSTATHISTID"}						 },
			{{"PLUSDCTTOOL"},						{"1"}, {"PLUSDCTTOOLID"}								 },
			{{"PLUSDCU"},								{"1"}, {"PLUSDCUID"}										 },
			{{"PLUSDCUCONTROL"},				{"1"}, {"PLUSDCUCONTROLID"}							 },
			{{"PLUSDCUDETAIL"},					{"1"}, {"PLUSDCUDETAILID"}							 },
			{{"PLUSDCUEACTCODE"},				{"1"}, {"PLUSDCUEACTCODEID"}						 },
			{{"PLUSDCUEACTOVRD"},				{"1"}, {"PLUSDCUEACTOVRDID"}						 },
			{{"PLUSDCUEASSTCDE"},				{"1"}, {"PLUSDCUEASSTCDEID"}						 },
			{{"PLUSDCUELBRADDR"},				{"1"}, {"PLUSDCUELBRADDRID"}						 },
			{{"PLUSDCUELOADTYP"},				{"1"}, {"PLUSDCUELOADTYPID"}						 },
			{{"PLUSDCUEWORKZNE"},				{"1"}, {"PLUSDCUEWORKZNEID"}						 },
			{{"PLUSDCUEWRKTYPE"},				{"1"}, {"PLUSDCUEWRKTYPEID"}						 },
			{{"PLUSDCULABOR"},					{"1"}, {"PLUSDCULABORID"}								 },
			{{"PLUSDCUMATERIAL"},				{"1"}, {"PLUSDCUMATERIALID"}						 },
			{{"PLUSDCUSPEC"},						{"1"}, {"PLUSDCUSPECID"}								 },
			{{"PLUSDCUSTATUS"},					{"1"}, {"PLUSDCUSTATUSID"}							 },
			{{"PLUSDCUTOOL"},						{"1"}, {"PLUSDCUTOOLID"}								 },
			{{"PLUSDCVALHEAD"},					{"1"}, {"PLUSDCVALHEADID"}							 },
			{{"PLUSDCVALLIST"},					{"1"}, {"PLUSDCVALLISTID"}							 },
			{{"PLUSDESTCONTRCT"},				{"1"}, {"PLUSDESTCONTRCTID"}						 },
			{{"PLUSDESTCONTROL"},				{"1"}, {"PLUSDESTCONTROLID"}						 },
			{{"PLUSDESTDETAIL"},				{"1"}, {"PLUSDESTDETAILID"}							 },
			{{"PLUSDESTDETAIL"},				{"2"}, {"ESTDETAILKEY"}									 },
			{{"PLUSDESTSTATUS"},				{"1"}, {"PLUSDESTSTATUSID"}							 },
			{{"PLUSDESTVERSION"},				{"1"}, {"PLUSDESTVERSIONID"}						 },
			{{"PLUSDSTATION"},					{"1"}, {"PLUSDSTATIONID"}								 },
			{{"PLUSDSTNDETAIL"},				{"1"}, {"PLUSDSTNDETAILID"}							 },
			{{"PLUSDSTNPARAM"},					{"1"}, {"PLUSDSTNPARAMID"}							 },
			{{"PLUSDWMASSIGNTMP"},			{"1"}, {"PLUSDWMASSIGNTMPID"}						 },
			{{"PLUSDWMMATCHCRW"},				{"1"}, {"PLUSDWMMATCHCRWID"}						 },
			{{"PLUSDCREW"},				{"2"}, {"CREW", "ORGID"}							 },
			{{"PLUSDCREWLABOR"},				{"2"}, {"CREW","ORGID", "POSITION", "PLUSDCREWLABORID"} },
			{{"PLUSDCREWLABPOS"}, 			{"2"}, {"CREW","ORGID", "POSITION"}							},
			{{"PLUSDCREWQUAL"}, 				{"2"}, {"CREW","ORGID", "POSITION","QUALIFICATIONID" , "TOOL"}							},
			{{"PLUSDCREWT"}, 					{"2"}, {"ORGID","CREWTYPE"}							},
			{{"PLUSDCREWTOOL"}, 			 	  {"2"}, {"CREW","ORGID", "TOOLSEQ","EFFECTIVEDATE"}							},
			{{"PLUSDCREWTOOLSQ"}, 			  {"2"}, {"CREW","ORGID", "TOOLSEQ"}							 },
			{{"PLUSDCTCRAFT"}, 			  {"2"}, {"ORGID","CREWTYPE","POSITION"}							 },
			{{"PLUSDCTQUAL"}, 			  {"2"}, {"ORGID","CREWTYPE","QUALIFICATIONID", "POSITION", "TOOL"}							 },
			{{"PLUSDCTTOOL"}, 			  {"2"}, {"ORGID","CREWTYPE", "TOOLSEQ"}							 },
			{{"PLUSDCU"}, 			  {"2"}, {"ORGID","CUNAME","CUVERSION"}							 },
			{{"PLUSDCUCONTROL"}, 			  {"2"}, {"CUNAME", "ORGID"}							 },
			{{"PLUSDCUDETAIL"}, 			  {"2"}, {"ORGID", "CUDETAILKEY"}							 },
			{{"PLUSDCUEACTCODE"}, 			  {"2"}, {"ORGID", "ACCTCODE"}							 },
			{{"PLUSDCUEACTOVRD"}, 			  {"2"}, {"ORGID", "ACCTOVRD"}							 },
			{{"PLUSDCUEASSTCDE"}, 			  {"2"}, {"ORGID", "ASSETCODE", "ACCTCODE"}							 },
			{{"PLUSDCUELBRADDR"}, 			  {"2"}, {"ORGID", "LBRFILTER", "FILTERVALUE"}							 },
			{{"PLUSDCUELOADTYP"}, 			  {"2"}, {"ORGID", "LOADINGTYPE"}							 },
			{{"PLUSDCUEWORKZNE"}, 			  {"2"}, {"ORGID", "WORKZONE"}							 },
			{{"PLUSDCUEWRKTYPE"}, 			  {"2"}, {"WORKGROUP", "SUBCRAFT"}							 },
			{{"PLUSDCULABOR"}, 			  {"2"}, {"CULABORKEY", "ORGID"}							 },
			{{"PLUSDCUMATERIAL"}, 			  {"2"}, {"CUMATERIALKEY", "ORGID"}							 },
			{{"PLUSDCUTOOL"}, 			  {"2"}, {"CUTOOLKEY", "ORGID"}							 },
			{{"PLUSDCVALHEAD"}, 			  {"2"}, {"ORGID", "LISTNAME"}							 },
			{{"PLUSDCVALLIST"}, 			  {"2"}, {"ORGID", "LISTNAME", "KEY01", "KEY02",  "KEY03", "KEY04", "KEY05"}							 },
			{{"PLUSDESTCONTRCT"}, 			  {"2"}, {"REQUESTNUM", "CONTRACTXREF", "ORGID"}							 },
			{{"PLUSDESTCONTROL"}, 			  {"2"}, {"ORGID", "REQUESTNUM"}							 },
			{{"PLUSDESTSTATUS"}, 			  {"2"}, {"REQUESTNUM", "ESTVERSION",  "CHANGEDATE", "STATUS", "ORGID"}							 },
			{{"PLUSDESTVERSION"}, 			  {"2"}, {"REQUESTNUM", "ESTVERSION", "ORGID"}							 },
			{{"PLUSDSTATION"}, 			  {"2"}, {"REQUESTNUM", "ESTVERSION", "STATIONKEY", "ORGID"}							 },
			{{"PLUSDSTNDETAIL"}, 			  {"2"}, {"REQUESTNUM", "ESTVERSION", "STATIONKEY", "PARAMETERSET", "STNDETAILKEY", "ORGID"}							 },
			{{"PLUSDSTNPARAM"}, 			  {"2"}, {"REQUESTNUM", "ESTVERSION", "STATIONKEY", "PARAMETERSET",  "ORGID"}							 }
		};

		// These are plain, not unique, definitions. Their number "3" continues after the "1" and
		// "2" rows that PLUSDSTNDETAIL and PLUSDESTCONTROL already have in the unique array, so no
		// table and number pair repeats across the two arrays.
		newIndexArray = new String[][][] 
		   {
				{{"PLUSDSTNDETAIL"}, 				{"3"}, {"CUNAME", "CUVERSION", "ORGID"} } ,
				{{"PLUSDESTCONTROL"}, 		    	{"3"}, {"MASTERWONUM", "SITEID"} 	   }
		   }; 
	}
}
