package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 *  Class finds out if there are any
 *  profiles which require activities turned on or off, and then does it.
 */
public final class ActivityThread extends StatusThread implements Serializable {	

    public void run() {

		try {
			int iter = 0;

			do {

				// Wait while profiles are loading, for at most 300 seconds.
				
				if (UtilityFlag.IsCurrentStatusThreadRunning()) {
					sleep(1000);
					iter++;
				} else {
					break;
				}
	
			} while ((UtilityFlag.GetProfilesLoading()) && (!(300 == iter)));

		} catch (InterruptedException e) {
			UtilityErrorlog.Add("Interruption during threadsleep", 3);
		}

		// The nap is really to give the Profile activities a moment to get set
		// up.  Thus the ActivityThread does not afect the initial startup
		// process.  No locks are used on setting profiles, so if the 
		// activities thread starts while a different segment of processing
		// is still going on, unpredicatble results can occur.

		int curTimeSec=0;

		// Each wake-up is surrounded by a Try, Catch statement -
		// prevent Monitor keeling over & dying, due to an unexpected 
		// run-time error.

		GregorianCalendar time = new GregorianCalendar(TimeZone.getDefault());
		UtilityErrorlog.Add("Activity thread starting at : " + time.getTime(), 1);

		try {
			doOnWakeUp(time);

		} catch (Exception e) {
			UtilityErrorlog.Add("Unexpected internal server error.", e);
		}

		while (!fStop) {

			try {

				GregorianCalendar curTime = new GregorianCalendar(TimeZone.getDefault());

				int endMin=-1;	

				// At this point we take a break until the end of the
				// current period.  Grab the minute from the current time.
				//
				int minutes = curTime.get(GregorianCalendar.MINUTE);
				int secs    = curTime.get(GregorianCalendar.SECOND);

				if (Monitor.GetMonitoringInterval().equals("hour")) {			
					// Our period is an hour.
					//
					endMin = 59;	
				} else if (Monitor.GetMonitoringInterval().equals("half")) {
					if (minutes >= 0 && minutes <= 29) {
						endMin = 29;
					} else if (minutes >= 30 && minutes <= 59) {
						endMin = 59;
					}
				} else if (Monitor.GetMonitoringInterval().equals("quarter")) {
					if (minutes >= 0 && minutes <= 14) {
						endMin = 14;
					} else if (minutes >= 15 && minutes <= 29) {
						endMin = 29;
					} else if (minutes >= 30 && minutes <= 44) {
						endMin = 44;
					} else if (minutes >= 45 && minutes <= 59) {
						endMin = 59;
					}
				}
				// nap - in seconds...
				int nap = ((endMin - minutes) * 60) + (60 - secs);

				try {
					UtilityErrorlog.Add("Activity thread completed at " + curTime.getTime() 
										+ ", sleeping for  " + nap + " seconds.", 1);
					sleep(nap * 1000);
				} catch (InterruptedException e) {
					UtilityErrorlog.Add("Interruption during threadsleep", 3);
				}

				time = new GregorianCalendar(TimeZone.getDefault());
				UtilityErrorlog.Add("Activity thread waking up at : " + time.getTime(), 1);
				UtilityErrorlog.Add("Hour (UTC) : " + time.get(Calendar.HOUR_OF_DAY)+ ":" + time.get(Calendar.MINUTE), 1);

				doOnWakeUp(time);

			} catch (Exception e) {
				UtilityErrorlog.Add("Unexpected internal server error.", e);
			}
		}
		UtilityErrorlog.Add("Activity thread terminated ...", 1);	// all over.
	}
	/**
	 *  Syncs the profiles and sets their activity for the current period.
	 */
	private void doOnWakeUp(GregorianCalendar time) {

		// First thing we do is sync the profiles - so if any of the profiles have been
		// deleted or added, the profiles themselves will reflect this change.
		//
		ProfileData.SyncProfiles();

		// Sync the XML data - bring it into line with currently loaded profiles.
		//
		XMLData.synchXMLFiles();

		// Day of the week, 0-6.
		int period = (UtilityCalendar.GetDayOfWeek(time)) -1;	

		// If the monitoring week does not start on a Sunday, shift the day: Sunday is then the last, 6.
		//
		if (!Monitor.GetStartingDay().equals("Sun")) {
			period = (period + 6) % 7;
		}
	
		int hour = time.get(Calendar.HOUR_OF_DAY);
		int minute = time.get(Calendar.MINUTE);	// 0-59
		int thisPeriod = hour * 4; 				// 15 minute periods.

		if (Monitor.GetMonitoringInterval().equals("hour")) {

			// 4 15 minute periods are set active
			//
			setProfileActivity(period, thisPeriod);
			setProfileActivity(period, thisPeriod + 1);
			setProfileActivity(period, thisPeriod + 2);
			setProfileActivity(period, thisPeriod + 3);
		} else if (Monitor.GetMonitoringInterval().equals("half")) {

			if (minute >= 0 && minute <= 29) {
				setProfileActivity(period, thisPeriod);
				setProfileActivity(period, thisPeriod + 1);
			} else if (minute >= 30 && minute <= 59) {
				setProfileActivity(period, thisPeriod + 2);
				setProfileActivity(period, thisPeriod + 3);
			}
		} else if (Monitor.GetMonitoringInterval().equals("quarter")) {
		
			if (minute >= 15 && minute <= 29) {
				thisPeriod += 1;
			} else if (minute >= 30 && minute <= 44) {
				thisPeriod += 2;
			} else if (minute >= 45 && minute <= 59) {
				thisPeriod += 3;
			}
			setProfileActivity(period, thisPeriod);
		}
	}
	/**
	 *  Checks the details stored for a profile in the xml file, and checks the time to
	 *  see if monitordaemon needs to be activated or deactivated.
	 */
	private void setProfileActivity(int period, int thisPeriod) {

		final ProfileXML[] profileXMLArray = ProfileData.GetAllProfileXML();
		Profile 		profile;

		ProfileXML 	xml  = null;
 		LocationObject  location = null;
		List locations = null;

		boolean active = false;
		int 	locationTZ=0;

		profile = new Profile();
		// A profile has a number of locations, one of these locations will be set local.  From
		// this local locations, a corresponding timezone can be found.
		//
		boolean foundLocalTimeZone = false;
		int     periodPreOffset = 0;
		int     iterator = 0;

		int loopCount = thisPeriod;
		int loopPeriod = period;

		if (null == profileXMLArray) {
			UtilityErrorlog.Add("Unable to get profiles for monitoring " + 
						"periods.", 3);
		} else {
			// Iterate through all the profiles -
			//
			for (int i = 0; ((i < profileXMLArray.length) && (profileXMLArray[i] != null)); i++) {
				// Lock the profile prior to accessing any other data
				// in it, and make sure to unlock it later (in a finally{}
				// block, of course).
				//
				try {
					profileXMLArray[i].lock(this);
					locations = profileXMLArray[i].getLocationObjects();
					foundLocalTimeZone = false;
	
					if (null == locations) {
						UtilityErrorlog.Add("Unable to get locations for profile "
							+ profileXMLArray[i].getProfile() + ".", 3);
					} else {
	
						// Iterate through profile's locations with this foreach thing,
						// and get the local timezone.
						//
						for (Iterator iter = locations.iterator(); iter.hasNext(); ) {
							location = (LocationObject) iter.next();
	
							if (true != location.isLocal()) {
								continue;
							}
							foundLocalTimeZone = true;
							locationTZ=Monitor.GetTZOffset(location.getTimezone());
						
							periodPreOffset = thisPeriod + (locationTZ/900); // 900 seconds is 15 mins
	
							// Need to ensure we still check
							// the right periods after the 
							// tz has been applied, otherwise
							// profiles will flip on and off
							// at 45 min intervals rather than
							// 60.
							//
							if (periodPreOffset > 95) {
								period++;
								if (period > 6) {
									period = 0;
								}
								thisPeriod = (periodPreOffset - 96);
								
							} else if (periodPreOffset < 0) {
								period--;
								if (period < 0) {
									period = 6;
								}
								thisPeriod = (periodPreOffset + 96);
	
							} else {
								thisPeriod = periodPreOffset;
							}
		
							active = location.getActiveForThisPeriod(period, thisPeriod);
							break;
						}
	 
						if (foundLocalTimeZone != false) {
							
							if (active != profileXMLArray[i].getActive()) {
								// Activity state of this profile has changed 
								// need to switch it on or off.
								//      
								if (true == active) {
									UtilityErrorlog.Add("Activating profile " + 
										profileXMLArray[i].getProfile() + ".",
										1);
									profile.makeActive(profileXMLArray[i]);
									period = loopPeriod;
									thisPeriod = loopCount;
								} else {  // == false
									UtilityErrorlog.Add("Deactivating profile " + 
										profileXMLArray[i].getProfile() + ".",
										1);
		
									profile.makeInactive(profileXMLArray[i]);
								}
								period = loopPeriod;
								thisPeriod = loopCount;
		
							} else {
								period = loopPeriod;
								thisPeriod = loopCount;
							}
						}
					}
				} finally {
					// Make sure to unlock it.
					profileXMLArray[i].unlock();
				}
			}
		}
	}
}
