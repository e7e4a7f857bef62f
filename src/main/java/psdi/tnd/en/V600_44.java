/*
 * Rebuilds the TOOLTRANS and PLUSDESTDETAIL tables before running the template's standard
 * processing.
 */
package psdi.tnd.en;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;

import psdi.configure.UpgConstants;
import psdi.script.AutoUpgradeTemplate;

public class V600_44 extends AutoUpgradeTemplate implements UpgConstants
{
	/**
	 * "M" and "D" are the same codes that V600_49 writes as literals into the changed column of
	 * maxobjectcfg and maxattributecfg.
	 */
	public static final String OBJECT_CHANGED    = "M";
	public static final String ATTRIBUTE_CHANGED = "D";

	public V600_44(Connection con) throws Exception {
		super(con);
	}

	public V600_44(Connection con, PrintStream out) throws Exception {
		super(con, out);
	}

	public V600_44(Connection con, HashMap props, PrintStream out) throws Exception {
		super(con, props, out);
	}

	protected void init() throws Exception {
		super.init();
		scriptFileName = "V600_44";
	}
	
	protected void process() throws Exception {
		// Both rebuilds run before super.process(), so the inherited step sees the rebuilt tables.
		rebuildTable("TOOLTRANS"); 
		rebuildTable("PLUSDESTDETAIL");
		super.process();
	}

}
