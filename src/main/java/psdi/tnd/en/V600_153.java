/*
 * Builds a single INSERT whose id source depends on dbIn. Value 1 uses maxrelationshipseq.nextval,
 * value 2 reads the highest id and adds one, and value 3 uses the NEXTVAL FOR sequence form.
 * Because of the rowFound check, running the step again adds no second row.
 */
package psdi.tnd.en;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

import psdi.script.industrysolution.AutoUpgradeTemplateIS;

/**
 * Inserts the PLUSDESTDETAIL relationship into maxrelationship if it does not exist yet.
 */
public class V600_153 extends AutoUpgradeTemplateIS
{
	public V600_153(Connection con) throws Exception 
	{
		super(con);
	}

	public V600_153(Connection con, PrintStream stream) throws Exception 
	{
	    super(con, stream);
	}  

	public V600_153(Connection con, HashMap templateHashMap, PrintStream stream) throws Exception 
	{
	    super(con, templateHashMap, stream);
	}      
	
	protected void init() throws Exception 
	{
		super.init();
		scriptFileName = "V600_153";	    
	}
	
	protected void process() throws Exception
	{
		// Stays null unless dbIn is 1, 2 or 3.
		String sql = null;
		
		//check for existing relationship
 		if (!util.rowFound("select * from maxrelationship where name = 'PLUSDESTDETAIL'"))
 		{
	        if (dbIn == 1)
	        {
	          // Doubled quotes inside the SQL literal store single quotes, so ''LBR'' becomes
	          // 'LBR' in the where clause.
	          sql = "insert into maxrelationship (name, parent, child, whereclause, remarks, maxrelationshipid)  " +
	          	    "values ('PLUSDESTDETAIL', 'WOACTIVITY', 'PLUSDESTDETAIL', '(wonum=:parent and taskid=:taskid) or " +    
	          	    "(revisedwonum=:parent and revisedtaskid=:taskid) and siteid=:siteid and orgid=:orgid and " +      
	          	    "recordtype in (''LBR'',''MTL'',''SRV'',''TOOL'') and deferflag <> ''Y''', 'Targeted Tasks', maxrelationshipseq.nextval)";
	        } 
	        else if (dbIn == 2) 
	        {
	          int maxrelationshipid = 0;
	          Statement st = con.createStatement();
	          ResultSet rs = null;
	          try
	          {
	            // An aggregate always returns one row. On an empty table max is NULL, getInt
	            // returns 0, and the new id is 1.
	            rs = st.executeQuery("select max(maxrelationshipid) from maxrelationship");
	            rs.next();
	            // The new row takes the highest id plus one.
	            maxrelationshipid = rs.getInt(1) + 1;
	            rs.close();
	          }
	          finally
	          {
	            // Closing the statement also closes a result set left open by a failed read.
	            st.close();
	          }
	          sql =  "insert into maxrelationship (name, parent, child, whereclause, remarks, maxrelationshipid) values " +
	          		 "('PLUSDESTDETAIL', 'WOACTIVITY', 'PLUSDESTDETAIL', '(wonum=:parent and taskid=:taskid) or " +      
	          		 "(revisedwonum=:parent and revisedtaskid=:taskid) and siteid=:siteid and orgid=:orgid and recordtype " +     
	          		 "in (''LBR'',''MTL'',''SRV'',''TOOL'') and deferflag <> ''Y''', 'Targeted Tasks', " + maxrelationshipid + ")";
	        } 
	        else if (dbIn == 3) 
	        {
	          sql = "INSERT INTO MAXRELATIONSHIP (NAME,PARENT,CHILD,WHERECLAUSE,REMARKS,MAXRELATIONSHIPID) VALUES " +
	          		"('PLUSDESTDETAIL','WOACTIVITY','PLUSDESTDETAIL','(wonum=:parent and taskid=:taskid) or " +         
	          		"(revisedwonum=:parent and revisedtaskid=:taskid) and siteid=:siteid and orgid=:orgid and recordtype " +     
	          		"in (''LBR'',''MTL'',''SRV'',''TOOL'') and deferflag <> ''Y''','Targeted Tasks',NEXTVAL FOR MAXRELATIONSHIPSEQ)";
	        }
	        // At most one insert runs for each call to process.
	        executeSql(sql);
 		}
	}
}
