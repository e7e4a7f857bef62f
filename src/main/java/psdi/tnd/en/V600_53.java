/*
 * Sets up rich-text search on the description and remarks columns of the crew, compatible-unit and
 * estimate tables. process runs the template's standard processing first. It stops there when dbIn
 * is 3, and otherwise calls enableTableColRichTextSearch for each table and column. That method
 * drops any existing native index on the column and then runs the SQL that util generates, with
 * extra commit and activate steps when dbIn is 2. The other two helpers are not called from this
 * class.
 */
package psdi.tnd.en;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import psdi.configure.UpgConstants;
import psdi.script.AutoUpgradeTemplate;

public class V600_53 extends AutoUpgradeTemplate implements UpgConstants 
{

	public V600_53(Connection con) throws Exception 
	{
		super(con);
	}

	public V600_53(Connection con, PrintStream out) throws Exception 
	{
		super(con, out);
	}

	public V600_53(Connection con, HashMap props, PrintStream out) throws Exception {
		super(con, props, out);
	}

	public void init() throws Exception {
		scriptFileName = "V600_53";
	}

	protected void process() throws Exception 
	{
		super.process(); 
		// super.process() has already run by this point, so the dbIn == 3 branch skips only the
		// rich-text steps.
		if(dbIn == 3)
		{
			return;
		}
		else
		{
			enableTableColRichTextSearch("PLUSDCREW",					 "DESCRIPTION", 3);
			enableTableColRichTextSearch("PLUSDCREWLABPOS",			 "REMARKS",		 3);
			enableTableColRichTextSearch("PLUSDCREWQUAL",				 "REMARKS",		 3);
			enableTableColRichTextSearch("PLUSDCREWT",					 "DESCRIPTION", 3);
			enableTableColRichTextSearch("PLUSDCREWTOOLSQ", 		 "REMARKS",		 3);  
			enableTableColRichTextSearch("PLUSDCTCRAFT",				 "REMARKS",		 3);
			enableTableColRichTextSearch("PLUSDCTQUAL", 				 "REMARKS",		 3);
			enableTableColRichTextSearch("PLUSDCTTOOL", 				 "REMARKS",		 3);
			enableTableColRichTextSearch("PLUSDCU",						 "DESCRIPTION", 3);
			enableTableColRichTextSearch("PLUSDCUEACTCODE",			 "DESCRIPTION", 3); 
			enableTableColRichTextSearch("PLUSDCUEACTOVRD", 		 "DESCRIPTION", 3); 
			enableTableColRichTextSearch("PLUSDCUEASSTCDE",			 "DESCRIPTION", 3); 
			enableTableColRichTextSearch("PLUSDCUELBRADDR", 		 "DESCRIPTION", 3);
			enableTableColRichTextSearch("PLUSDCUELOADTYP", 		 "DESCRIPTION", 3);
			enableTableColRichTextSearch("PLUSDCUEWORKZNE", 		 "DESCRIPTION", 3);
			enableTableColRichTextSearch("PLUSDCUEWRKTYPE", 		 "DESCRIPTION", 3);
			enableTableColRichTextSearch("PLUSDCUMATERIAL", 		 "DESCRIPTION", 3);
			enableTableColRichTextSearch("PLUSDCVALHEAD",				 "DESCRIPTION", 3);
			enableTableColRichTextSearch("PLUSDCVALLIST",				 "DESCRIPTION", 3);
			// PLUSDESTCONTROL starts its index numbering at 4, while every other call here starts
			// at 3.
			enableTableColRichTextSearch("PLUSDESTCONTROL", 		 "DESCRIPTION", 4);    
			enableTableColRichTextSearch("PLUSDESTVERSION", 		 "DESCRIPTION", 3);
			enableTableColRichTextSearch("PLUSDSTATION",				 "DESCRIPTION", 3);
			enableTableColRichTextSearch("PLUSDSTNPARAM",				 "DESCRIPTION", 3);

		}

	}
	
    /**
     * Enables search on a whole table (the column argument is null) and starts numbering at 0. For
     * any dbIn other than 2 it does nothing.
     */
    public void enableTableRichTextSearch(String tbname) throws Exception
    {
        if (dbIn == 2)
        {
            // The named locals record what each positional argument of enableRichTextSearch means.
            String handleColName = null;
            HashMap ixInfo = null;
            boolean skipCreateUniqueIndex = true;
            boolean skipDb2Connect = true;
            int startIxNum = 0;

            executeSql("commit transaction");
            executeSql(util.enableRichTextSearch(tbname, null, handleColName, ixInfo, skipCreateUniqueIndex, startIxNum, skipDb2Connect));
            executeSql("commit");
        }
    }
    /**
     * Drops any native index found on the single column before generating the rich-text index. For
     * example, with dbIn 2 an index named IX1 on PLUSDCREW becomes "drop index plusdcrew.ix1", and
     * for any other dbIn it becomes "drop index IX1".
     */
    public void enableTableColRichTextSearch(String tbname, String colName, int startIxNum) throws Exception
    {
    	String indexName = util.nativeIndexExistsForColumns(tbname, new String[]{colName});
    	
        if (indexName != null)
        {
        	String sql = null;
        	if (dbIn == 2)
        	{
        		sql = new StringBuffer().append("drop index ").append(tbname.toLowerCase()).append(".").append(indexName.toLowerCase()).toString();
        	}
        	else
        	{
        		sql = new StringBuffer().append("drop index ").append(indexName).toString();
        	}
        	
        	executeSql(sql);
        }

        String handleColName = null;
        HashMap ixInfo = null;
        boolean skipCreateUniqueIndex = true;
        boolean skipDb2Connect = true;

        // When dbIn is 2, the enable statements are wrapped between a "commit transaction" and a
        // "commit", and are followed by an activation call for the table with an empty list.
        if (dbIn == 2)
        {
             executeSql("commit transaction");
             executeSql(util.enableRichTextSearch(tbname, colName, handleColName, ixInfo, skipCreateUniqueIndex, startIxNum, skipDb2Connect));
             executeSql(util.activateRichTextSearch(new ArrayList(), tbname, true));
             executeSql("commit");
        }
        else
        {
            executeSql(util.enableRichTextSearch(tbname, colName, handleColName, ixInfo, skipCreateUniqueIndex, startIxNum, skipDb2Connect));
        }
    }
    
    /**
     * Rebuilds an existing native index on the given columns and does nothing when there is none.
     */
    protected void reCreateIndex(String tableName, String[] colNames) throws Exception
	{
		String sql = null;
		
		String indexName = util.nativeIndexExistsForColumns(tableName, colNames);
		
		if(indexName != null)
		{
			// The metadata is read before the drop, while the index still exists. It is looked up
			// by the upper-cased index name because that is the key used here.
			TreeMap indexMeta = util.getIndexMeta(tableName, false);
			
			HashMap ixInfo = (HashMap)indexMeta.get(indexName.toUpperCase());
			
			if(dbIn == 2)
			{
				sql = new StringBuffer().append("drop index ").append(tableName.toLowerCase()).append(".").append(indexName.toLowerCase()).toString();
			}
			else
			{
				sql = new StringBuffer().append("drop index ").append(indexName).toString();
			}
			
			executeSql(sql);
			
			// The new index is built from the metadata saved before the drop, so it gets the same
			// definition.
			executeSql(util.buildIndexStatement(ixInfo, true, true));
		}
	}
}
