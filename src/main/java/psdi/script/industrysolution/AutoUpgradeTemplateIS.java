package psdi.script.industrysolution;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;

import psdi.script.AutoUpgradeTemplate;

/**
 * Upgrade template of the industry solution steps; it works as the base template does.
 */
public class AutoUpgradeTemplateIS extends AutoUpgradeTemplate
{
	public AutoUpgradeTemplateIS(Connection con) throws Exception
	{
		super(con);
	}

	public AutoUpgradeTemplateIS(Connection con, PrintStream stream) throws Exception
	{
		super(con, stream);
	}

	/**
	 * main calls this constructor by reflection. Constructors are not inherited, so each step
	 * needs its own with this signature.
	 */
	public AutoUpgradeTemplateIS(Connection con, HashMap templateHashMap, PrintStream stream) throws Exception
	{
		super(con, templateHashMap, stream);
	}
}
