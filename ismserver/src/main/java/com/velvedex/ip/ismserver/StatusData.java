/*
 * Holds one profile's status figures: per-monitor status, element count and last-measured time in
 * arrays indexed by monitor number, plus a Hashtable from location name to a per-monitor status
 * array. Every accessor indexes the arrays directly, so a monitor number outside 0 to
 * Monitor.GetNumber()-1 throws ArrayIndexOutOfBoundsException.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.Hashtable;

public final
class StatusData implements Serializable
{
  private final Hashtable		fRemoteStatus;
  private final int[]			fStatus;
  private final int[]			fNumberOfElements;
  private final long[]			fLastMeasured;
  private final String			fProfile;


  //////////////////////////////////////////////////////////////////////////////
  // Constructor
  // Parameters:
  //   rProfile is the name of the profile this status is for
  //////////////////////////////////////////////////////////////////////////////
  public
  StatusData (String rProfile)
  {
    fProfile = rProfile;

    // The array size is fixed when the object is built. If Monitor.GetNumber later grows, the new
    // monitor indices are out of range for this object.
    fStatus = new int[Monitor.GetNumber ()];

    fNumberOfElements = new int[Monitor.GetNumber ()];

    fLastMeasured = new long[Monitor.GetNumber ()];

    fRemoteStatus = new Hashtable ();
  }


  //////////////////////////////////////////////////////////////////////////////
  // getMonitorStatus
  // Returns:
  //   the status number for the specified monitor
  //////////////////////////////////////////////////////////////////////////////
  public final int
  getMonitorStatus
    (int rMonitor)
  {
    return fStatus[rMonitor];
  }


  public final long
  getLastMeasured
    (int rMonitor)
  {
    return fLastMeasured[rMonitor];
  }


  public final void
  setStatus
    (
    int		rMonitor,
    int		rStatus
    )
  {
    fStatus[rMonitor] = rStatus;
  }


  public final void
  setLastMeasured
    (
    int		rMonitor,
    long	rLastMeasured
    )
  {
    fLastMeasured[rMonitor] = rLastMeasured;
  }


  public final String
  getProfile ()
  {
    return fProfile;
  }


  public final void
  setNumberOfElements
    (
    int		rMonitor,
    int		rNumberOfElements
    )
  {
    fNumberOfElements[rMonitor] = rNumberOfElements;
  }


  public final int
  getNumberOfElements
    (int rMonitor)
  {
    return fNumberOfElements[rMonitor];
  }


  public final void
  incrementNumberOfElements
    (int rMonitor)
  {
    // The count has no bounds, so more decrements than increments leave it negative.
    fNumberOfElements[rMonitor]++;
  }


  public final void
  decrementNumberOfElements
    (int rMonitor)
  {
    fNumberOfElements[rMonitor]--;
  }


  public final int
  getRemoteStatus
    (
    String	rLocation,
    int		rMonitor
    )
  {
    int[]	rStatus;


    // An unknown location reads as status 0 and is not added to the table.
    rStatus = (int[])fRemoteStatus.get (rLocation);

    if (null == rStatus)
      return 0;
    return rStatus[rMonitor];
  }


  public final void
  setRemoteStatus
    (
    String	rLocation,
    int		rMonitor,
    int		rStatus
    )
  {
    int[]	rElements;


    rElements = (int[])fRemoteStatus.get (rLocation);

    // The first status stored for a location creates a zero-filled array. Until they are set, that
    // location's other monitors read 0, the same as an unknown location.
    if (null == rElements)
    {
      rElements = new int[Monitor.GetNumber ()];
      rElements[rMonitor] = rStatus;
      fRemoteStatus.put (rLocation, rElements);
    }
    else
      rElements[rMonitor] = rStatus;
  }
}
