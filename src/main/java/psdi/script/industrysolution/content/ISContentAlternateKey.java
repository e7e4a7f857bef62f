/*
 * Keeps two static lookups, both keyed by upper-cased table name. The first maps a table to its
 * alternate key columns and is read from a properties resource during class initialization;
 * getAlternateKey and hasAlternateKey read it. The second is a set of table names, filled by a
 * database query on the first call to needsForAlternateKey and reused afterwards. Name lookups
 * ignore case because stored names and looked-up names are both upper-cased.
 */
package psdi.script.industrysolution.content;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import psdi.configure.Util;

public class ISContentAlternateKey {

	private static Map alternateKeys = new HashMap();
	private static final String ALTERNATEKEY_FILE = "classes/psdi/script/industrysolution/content/alternatekey.properties";
	private static Set tablesForAlternateKey = null;
	/**
	 * The inner query keeps persistent, non-view objects whose primary key has exactly one column.
	 * The outer query keeps those whose key column name ends in ID.
	 */
	private static final String TABLES_FOR_ALTERNATE_KEY = "SELECT objectname " +
																										"FROM maxattribute " +
																										"WHERE objectname in (SELECT a.objectname " +
																																				 "FROM maxattribute a, maxobject b " +
																																				 "\tWHERE a.PRIMARYKEYCOLSEQ is not null and " +
																																				 "\t\t  a.OBJECTNAME = b.OBJECTNAME and b.ISVIEW = 0 and " +
																																				 "\t\t  b.PERSISTENT = 1 group by a.objectname having count(*) = 1 ) " +
																										"and PRIMARYKEYCOLSEQ is not null and ATTRIBUTENAME like ('%ID') order by OBJECTNAME";
	
	static {
		try {						
			Properties properties = new Properties();
			properties.load(ISContentAlternateKey.class.getClassLoader().getResourceAsStream(ALTERNATEKEY_FILE));
			Set keys = properties.keySet();
			Iterator iter = keys.iterator();
			while (iter.hasNext()){
				String tableName = (String)iter.next();
				String columnList = properties.getProperty(tableName);						
				TreeMap keyColumns = new TreeMap();
				// A property value such as "siteid; itemnum" splits on semicolons into ordered key
				// columns.
				String[] alternateKey = columnList.split(";");
				for (int i=0; i<alternateKey.length; i++){
					// The expression evaluates as (i+1) then + "", so the keys are "1", "2" and so
					// on. Spaces are stripped and the name is upper-cased, so " itemnum" is stored
					// as "ITEMNUM".
					keyColumns.put(i+1 + "", alternateKey[i].replaceAll(" ","").toUpperCase());					
				}
				alternateKeys.put(tableName.toUpperCase(), keyColumns);
			}
		} catch (IOException ioe) { 
			System.err.println("Alternate key file ["+ALTERNATEKEY_FILE+"] not found.");
			ioe.printStackTrace();
			// Throwing an Error here fails class initialization, so no lookup runs against a
			// partly filled map.
			throw new InstantiationError(ioe.getMessage());
		}
	}

	public static TreeMap getAlternateKey(String tableName) {
		// Returns null for a null name or an unknown table. The TreeMap maps a one-based position
		// string to a column name.
		return (tableName != null) ? (TreeMap)alternateKeys.get(tableName.toUpperCase()) : null;
	}
	
	public static boolean hasAlternateKey(String tableName) {
		return (tableName != null) ? alternateKeys.get(tableName.toUpperCase()) != null : false;
	}
	
	/**
	 * The first call queries the database and fills the cache; later calls reuse it. A failed query
	 * caches nothing, so the next call queries again.
	 */
	public static boolean needsForAlternateKey(String tableName, Util util){
		if (tablesForAlternateKey == null){
			tablesForAlternateKey = new HashSet();
			Statement stmt = null; 
			ResultSet rs = null;
			try{
				stmt = util.createStatement();
				rs = stmt.executeQuery(TABLES_FOR_ALTERNATE_KEY);
				while(rs.next()){
					tablesForAlternateKey.add(rs.getString("objectname").toUpperCase());
				}
			} catch (SQLException sqle){
				System.out.println("Cannot load tables which need for alternate key.");
				sqle.printStackTrace();	
				tablesForAlternateKey = null;
				return false;
			} finally {
				if (rs !=null) {
					try{
						rs.close();
					} catch(SQLException e){
						System.out.println("Problems closing resultset");	
						e.printStackTrace();
					} finally {
						rs = null;
					}
				}
				if (stmt !=null) {
					try{
						stmt.close();
					} catch(SQLException e){
						System.out.println("Problems closing statement");	
						e.printStackTrace();
					} finally {
						stmt = null;
					}					
				}
			}
		}
		// A null name is reported as not needing an alternate key, even after the cache has
		// loaded.
		return (tableName != null) ? tablesForAlternateKey.contains(tableName.toUpperCase()) : false;
	}
}
