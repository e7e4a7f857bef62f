/*
 * Rewrites the remark text in two attribute metadata tables so that every "TnD" becomes "T&D".
 * process runs processAttr for MAXATTRIBUTE and then for MAXATTRIBUTECFG. Each pass selects the
 * rows whose REMARKS contain "TnD" and rewrites them one at a time by MAXATTRIBUTEID, using a
 * second prepared statement on the same connection while the query is still open.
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

public class V600_35 extends AutoUpgradeTemplateIS implements UpgConstants {

	public V600_35(Connection con) throws Exception {
		super(con);
	}
	
	public V600_35(Connection con, PrintStream out) throws Exception {
		super(con, out);
	}
	
	public V600_35(Connection con, HashMap options, PrintStream out) throws Exception {
		super(con, options, out);
	}

	protected void init() throws Exception {
		super.init();
		scriptFileName = "V600_35";
	}

	protected void process() throws Exception {
		processAttr("MAXATTRIBUTE");
		processAttr("MAXATTRIBUTECFG");
	}

	protected void processAttr(String attrTable) throws Exception {
		PreparedStatement qry = null;
		PreparedStatement upd = null;

		try {
			// The table name is concatenated into the SQL because identifiers cannot be bound as
			// parameters. The LIKE filter also skips null REMARKS, so getString(2) below is never
			// null.
			qry = con.prepareStatement(new StringBuffer("SELECT MAXATTRIBUTEID, REMARKS FROM ").append(attrTable).append(" WHERE REMARKS LIKE '%TnD%'").toString());
			upd = con.prepareStatement(new StringBuffer("UPDATE ").append(attrTable).append(" SET REMARKS = ? WHERE MAXATTRIBUTEID = ?").toString());
			
			ResultSet rs = qry.executeQuery();
			
			try {
				while(rs.next()) {
					// replaceAll takes a regex, but neither "TnD" nor "T&D" contains characters
					// special to it, so "Old TnD TnD" becomes "Old T&D T&D".
					upd.setString(1, rs.getString(2).replaceAll("TnD", "T&D"));
					upd.setInt   (2, rs.getInt(1));
					upd.executeUpdate();
				}
			} finally {
				rs.close();
			}
		} finally {
			// Each close error is caught and printed, so it cannot replace an exception already
			// thrown in the try block.
			if (upd != null) {try {upd.close();} catch (SQLException e) {e.printStackTrace();}}
			if (qry != null) {try {qry.close();} catch (SQLException e) {e.printStackTrace();}}
		}
	}
}
