package com.velvedex.ip.ismserver;

import java.io.Serializable;

/**
 * Process-wide flags kept in static fields, so instances carry no state. volatile makes each write
 * visible to other threads. A read followed by a set is still two separate steps, not one atomic
 * action.
 */
public final class UtilityFlag implements Serializable
{
	private static volatile boolean fCurrentStatusThreadRunning = false;
	private static volatile boolean fWritingFile = false;
	private static volatile boolean	fProfilesLoading		= false;

	/**
	 * The master and slave flags are independent, and nothing here stops both being true.
	 */
	private static volatile boolean	fMasterDistribution = false;
	private static volatile boolean fSlaveDistribution = false;

	public UtilityFlag()
	{
	}


	public static boolean IsCurrentStatusThreadRunning ()
	{
		return UtilityFlag.fCurrentStatusThreadRunning;
	}
	
	public static void SetCurrentStatusThreadRunning (boolean flag)
	{
		UtilityFlag.fCurrentStatusThreadRunning = flag;
		return;
	}

	public static boolean IsWritingFile ()
	{
		return UtilityFlag.fWritingFile;
	}
	
	public static void SetWritingFile (boolean flag)
	{
		UtilityFlag.fWritingFile = flag;
		return;
	}
	
	public static boolean GetProfilesLoading ()
	{
		return UtilityFlag.fProfilesLoading;
	}

	public static void SetProfilesLoading (boolean flag)
	{
		UtilityFlag.fProfilesLoading = flag;
		return;
	}

	/**
	 * Gets the master distribution flag.
	 *
	 * @return   The master distribution flag
	 */
	public static boolean GetMasterDistribution()
	{
		return UtilityFlag.fMasterDistribution;
	}


	/**
	 * Sets the master distribution flag.
	 *
	 * @param aIsMasterDistributing  The new master distribution flag
	 */
	public static void SetMasterDistribution(boolean aIsMasterDistributing)
	{
		UtilityFlag.fMasterDistribution = aIsMasterDistributing;
	}

	/**
	 * Gets the slave distribution flag.
	 *
	 * @return   The slave distribution flag
	 */
	public static boolean GetSlaveDistribution()
	{
		return UtilityFlag.fSlaveDistribution;
	}


	/**
	 * Sets the slave distribution flag.
	 *
	 * @param aIsSlaveDistributing  The new slave distribution flag
	 */
	public static void SetSlaveDistribution(boolean aIsSlaveDistributing)
	{
		UtilityFlag.fSlaveDistribution = aIsSlaveDistributing;
	}
}
