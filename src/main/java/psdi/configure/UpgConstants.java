package psdi.configure;

/**
 * Constants shared by the upgrade steps; the steps implement it and use none of its members yet.
 */
public interface UpgConstants
{
}
