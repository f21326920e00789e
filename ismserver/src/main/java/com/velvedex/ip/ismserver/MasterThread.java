/*
 * Runs a background worker that takes distribution requests from a queue, parses each into
 * name/value pairs and, by its numeric action, connects to remote locations to download SLA files,
 * push a profile's XML, delete a profile or send a notification. Every exchange opens a timed
 * socket, sends one request line carrying the local server name and the encoded credential, and
 * reads an integer reply, where values 1 to 11 index FileDistributor's error table. The handler
 * methods share state through fields: handleRequest must fill fNameValuePairs before any of them
 * runs, and fReader and fDat are replaced for each connection. If the credential cannot be built,
 * the constructor requests server shutdown and run exits at once. StopThread sets a flag that the
 * loop checks once per iteration.
 */
package com.velvedex.ip.ismserver;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A single worker that handles one queued request at a time. Because of this, the connection
 * fields fReader and fDat can be reused for each location it contacts in turn.
 */
public final class MasterThread extends Thread implements java.io.Serializable{
	/**
	 * Raw text of the request being handled. It is set to null once handleRequest returns
	 * normally.
	 */
	private String fRequest;
	private final DistQueue fDistQueue;
	private final FileDistributor fDistributor;
	/**
	 * Filled from fRequest by handleRequest. Handlers read the lowercase keys action, profile,
	 * location, port and utc, while the outgoing request lines use capitalized keys.
	 */
	private Hashtable fNameValuePairs;
	/**
	 * Reader for the socket currently open, obtained from fDistributor each time a new connection
	 * is made.
	 */
	private BufferedReader fReader;
	private PrintWriter fDat;
	/**
	 * Base64 form of user, colon, password, sent as the Password field of every outgoing request.
	 * A null value marks failed initialization, and run checks it before starting.
	 */
	private String fPassword;
	/**
	 * Read once from Monitor. It is passed to TimedSocket.getSocket and also set as the socket
	 * read timeout, so a location that connects but never replies makes readLine throw instead of
	 * blocking forever.
	 */
	private final int fSoTimeOut;
	/**
	 * Volatile so that a true value written by StopThread on another thread is seen by the loop in
	 * run.
	 */
	private volatile boolean fStop;

	public MasterThread(DistQueue queue) {
		fDistQueue = queue;
		fDistributor = new FileDistributor(fDistQueue);

		fSoTimeOut =  Monitor.GetSoTimeOut();
		// Must run before the null check below, because the check only tests what initPassword
		// produced.
		initPassword();

		if(null == fPassword) {
			UtilityErrorlog.Add("Bad Distribution password, shutting down the ismserver ...... " , 4);
			Server.SetShutdown(true);
		}
	}
	/**
	 * Repeats the password check so the thread does nothing further even if it is started after
	 * the constructor has already requested shutdown.
	 */
	public final void run() {
		if(null == fPassword) {
			UtilityErrorlog.Add("Failed to initialize Master Distribution Process, shutting down the ismserver ...... " , 4);
			Server.SetShutdown(true);
			return;
		}

		UtilityErrorlog.Add("Master Distribution process up and running... " , 1);

		while(false == fStop) {
			try {
				// The stop flag is only tested after getRequest returns, so a stop takes effect
				// once the queue yields an entry.
				fRequest = fDistQueue.getRequest();

				// A null or blank request is only logged here. The stop check and the normal
				// processing path below still run for it.
				if(null == fRequest || (null != fRequest && fRequest.trim().equals("")))
					UtilityErrorlog.Add("(MasterThread) Error while reading from distribution queue. Cause: [IS_EMPTY]", 3);

				if(true == fStop) {
					UtilityErrorlog.Add("(MasterThread) Received a shutdown signal, stopping the master thread", 0);
					break;

				} else {
					// Marks a master distribution as in progress while handleRequest runs, and
					// clears the mark when it returns normally.
					UtilityFlag.SetMasterDistribution(true);
					UtilityErrorlog.Add("(MasterThread) processing request " + fRequest, 0);

					handleRequest();

					UtilityFlag.SetMasterDistribution(false);
					fRequest = null;
				}
			} catch (Exception e) {
				// Any exception from a request is logged, and the loop carries on with the next
				// request.
				UtilityErrorlog.Add("(MasterThread) Error while running master thread. Cause: [" + e.getMessage() + "]", e, 3);
			} finally {
				try{
					// The finally block runs on every iteration, including the break on stop, so
					// there is always a 500 ms pause before the next read or before exit.
					sleep(500);
				} catch (InterruptedException ie){
				}
			} // end finally
		} //end while
	}
	/**
	 * Only sets the flag and does not interrupt the thread, so a request that is in progress runs
	 * to completion first.
	 */
	public final void StopThread() {
		fStop = true;
	}
	/**
	 * Both action and profile must be present, even for actions 0 and 3, which do not use the
	 * profile. An action number that matches none of the cases is ignored without any log entry.
	 */
	private void handleRequest() {
		fNameValuePairs = UtilityStringFunction.populateHashtable(fRequest);
		String theAction = (String) fNameValuePairs.get("action");
		if(null == theAction) {
			UtilityErrorlog.Add("(MasterThread) Missing Action in request " + fRequest, 2);
			return;
		}

		int action = UtilityStringFunction.GetInteger(theAction);
		String profile = (String) fNameValuePairs.get("profile");
		if(null == profile) {
			UtilityErrorlog.Add("(MasterThread) Missing Profile in request " + fRequest, 2);
			return;
		}

		switch(action) {
		case 0: // 0 = ProcessSLAXML
			ProcessSLAXML();
			break;
		case 1: // 1 = ProcessProfileXML
			ProcessProfileXML(profile);
			break;
		case 2: // 2 = ProcessDeleteProfile
			ProcessDeleteProfile(profile);
			break;
		case 3: // 3 = NotifyLocation
			NotifyLocation();
			break;
		}
	}
	/**
	 * A location in the request limits the SLA download to that one server. Without it, every
	 * remote location of every profile is contacted.
	 */
	private void ProcessSLAXML() {
		String location = (String) fNameValuePairs.get("location");
		if(null == location)
			ProcessALLSLAXML();
		else
			ProcessLocationSLAXML(location);

	}

	/**
	 * For each profile, and each non-local location of that profile, this opens a connection,
	 * sends an Action=0 request, checks the first reply and then lets getSLAXML read the file from
	 * the same stream. For example, two profiles that each list three locations, one of them
	 * local, lead to four connection attempts. A failure at one location moves on to the next
	 * location.
	 */
	private void ProcessALLSLAXML() {
		Socket socket = null;
		String xmlFileName = null;
		String curStatsFileName = null;
		String prevStatsFileName = null;
		String afterStatsFileName = null;
		String serverName = null;
		final String UTC = (String)fNameValuePairs.get("utc");
		final String[] profiles = ProfileData.GetAllProfiles(true);

		for(int i = 0; i < profiles.length; i++) {

			final ProfileXML profileXML = ProfileData.GetProfileXML(profiles[i], this);
			if(null == profileXML) {
				UtilityErrorlog.Add("(MasterThread) Unable to get XML object for profile " + profiles[i], 3);
				continue;
			}

			final List locObjects = profileXML.getLocationObjects();
			if(null == locObjects) {
				UtilityErrorlog.Add("(MasterThread) Unable to access locations in xml file for profile " + profiles[i], 2);
				continue;
			}

			if(0 == locObjects.size())
				continue;
			Iterator locObjectIter = locObjects.iterator();
			final String master = profileXML.getMasterLocation();

			while(true == locObjectIter.hasNext()) {
				LocationObject bin = (LocationObject) locObjectIter.next();

				if(bin.isLocal())
					continue;

				serverName = bin.getServerName();

				// Register the location's port with the Monitor
				Monitor.AddPortForLocation(serverName, bin.getPortInt());

				UtilityErrorlog.Add("(MasterThread) Downloading SLA file of " + profiles[i] + " from " + serverName, 0);
				// Try to connect to the location and handle errors
				try {
					socket = TimedSocket.getSocket(serverName, UtilityStringFunction.GetInteger(bin.getPDPort()), fSoTimeOut);
					socket.setSoTimeout(fSoTimeOut);
				} catch(Exception e) {
					UtilityErrorlog.Add("(MasterThread) Unable to connect to location " + serverName + " to download SLA file of " + profiles[i], 2);
					// Go to the next location
					continue;
				}

				// Try to initialize the connections.
				fReader = fDistributor.getBufferedReader(socket);
				fDat  = fDistributor.getPrintWriter(socket);
				// Handle errors
				if(null == fReader || null == fDat) {
					UtilityErrorlog.Add("(MasterThread) Unable to initialise connection with  " + serverName, 2);

						try {
							socket.close();
						} catch(java.io.IOException e) {
							UtilityErrorlog.Add("(MasterThread) Error while closing socket with location" + serverName, 2);
						}

					continue;
				}
				try {
					// get the SLA file names
					xmlFileName = new StringBuffer().append("Action=0&Profile=").append(profileXML.getProfile()).append("&Location=").append(Monitor.GetServerName()).append("&Port=").append(Monitor.GetPDPort()).append("&Master=").append(master).append("&UTC=").append(UTC).append("&Password=").append(fPassword).toString();

					// Send the request to the location asking for file
					fDat.println(xmlFileName);

					// Check the response
					int response = Integer.parseInt(fReader.readLine());
					// Replies 1 to 11 are error codes. For example, a reply of 3 logs
					// kDISTRIBUTIONERROR[3]. A reply of 0, or any value outside that range, goes
					// on to the file transfer.
					if((response > 0) && (response < 12)) {
						UtilityErrorlog.Add("(MasterThread) Failed to dowload SLA file of " + profiles[i] + " from " + serverName + ", ERROR " + FileDistributor.kDISTRIBUTIONERROR[response], 2);
						// The connection is closed here because continue skips the close that
						// follows the try.
						fDistributor.close(socket, fDat, fReader);
						continue;
					}

					// getSLAXML reads the file body from the same reader, so it must be called
					// only after the status line has been consumed.
					response = fDistributor.getSLAXML(profiles[i], serverName, fReader);
					if(0 != response) {
						UtilityErrorlog.Add("(MasterThread) Failed to dowload SLA file of " + profiles[i] + " from " + serverName + ", ERROR " + FileDistributor.kDISTRIBUTIONERROR[response], 2);

					// When service monitoring is off, a download result of 10 hands this server to
					// Server.addLocation.
					if(false == Monitor.GetServiceMonitoring()) {
							if(10 == response)
							Server.addLocation(serverName);
						}
					} else {
						UtilityErrorlog.Add("(MasterThread) SLA file of " + profiles[i] + " successfuly downloaded from " + serverName, 0);
						Server.setRemoteHourStatus(profiles[i], serverName);
					}
				} catch(Exception e) {
					UtilityErrorlog.Add("(MasterThread) Failed to download SLA file of " + profiles[i] + " from " + serverName, 2);
				}


				// Reached after success, failure or an exception in the try, so every opened
				// connection that gets this far is closed once.
				fDistributor.close(socket, fDat, fReader);
			}
				socket = null;
		}
	}

	/**
	 * Same exchange as the all-locations pass, limited to entries whose server name equals the
	 * requested location. Local entries are not skipped. Only the first matching entry of each
	 * profile is used, and any failure moves straight on to the next profile.
	 */
	private void ProcessLocationSLAXML(final String location) {
		Socket socket = null;
		String xmlFileName = null;
		String curStatsFileName = null;
		String prevStatsFileName = null;
		String afterStatsFileName = null;
		final String UTC = (String)fNameValuePairs.get("utc");
		final String[] profiles = ProfileData.GetAllProfiles(true);

		for(int i = 0; i < profiles.length; i++) {
			final ProfileXML profileXML = ProfileData.GetProfileXML(profiles[i], this);
			if(null == profileXML) {
				UtilityErrorlog.Add("(MasterThread) Unable to get XML object for profile " + profiles[i], 2);
				continue;
			}

			final List locObjects = profileXML.getLocationObjects();
			if(null == locObjects) {
				UtilityErrorlog.Add("(MasterThread) Unable to access locations in xml file for profile " + profiles[i], 2);
				continue;
			}

			if(0 == locObjects.size())
				continue;

			Iterator locObjectIter = locObjects.iterator();
			final String master = profileXML.getMasterLocation();

			while(true == locObjectIter.hasNext()) {
				LocationObject bin = (LocationObject) locObjectIter.next();
				if(true != location.equals(bin.getServerName()))
					continue;

				UtilityErrorlog.Add("(MasterThread) Downloading SLA file of " + profiles[i] + " from " + location, 0);
				// Try to connect to the location and handle errors
				try {
					socket = TimedSocket.getSocket(location, UtilityStringFunction.GetInteger(bin.getPDPort()), fSoTimeOut);
					socket.setSoTimeout(fSoTimeOut);
				} catch(Exception e) {
					UtilityErrorlog.Add("(MasterThread) Unable to connect to location " + location + " to download SLA file of " + profiles[i], 2);
					// Go to the next profile
					break;
				}

				// Try to initialize the connections.
				fReader = fDistributor.getBufferedReader(socket);
				fDat  = fDistributor.getPrintWriter(socket);
				// Handle errors
				if(null == fReader || null == fDat) {
					UtilityErrorlog.Add("(MasterThread) Unable to initialise connection with  " + location, 2);

						try {
							socket.close();
						} catch(java.io.IOException e){
							UtilityErrorlog.Add("(MasterThread) Error while closing socket with location" + location, 2);
						}

					break;
				}
				try {
					// get the SLA file names
					xmlFileName = new StringBuffer().append("Action=0&Profile=").append(profileXML.getProfile()).append("&Location=").append(Monitor.GetServerName()).append("&Port=").append(Monitor.GetPDPort()).append("&Master=").append(master).append("&UTC=").append(UTC).append("&Password=").append(fPassword).toString();
					// Send the request to the location asking for file
					fDat.println(xmlFileName);

					// Check the response
					int response = Integer.parseInt(fReader.readLine());
					if((response > 0) && (response < 12)) {
						UtilityErrorlog.Add("(MasterThread) Failed to dowload SLA file of " + profiles[i] + " from " + location + ", ERROR " + FileDistributor.kDISTRIBUTIONERROR[response], 2);
						fDistributor.close(socket, fDat, fReader);
						break;
					}


					response =  fDistributor.getSLAXML(profiles[i], location, fReader);
					if(0 != response) {
						UtilityErrorlog.Add("(MasterThread) Failed to download SLA file of " + profiles[i] + " from " + location + ", ERROR " + FileDistributor.kDISTRIBUTIONERROR[response], 2);

						if(false == Monitor.GetServiceMonitoring()) {
							if(10 == response)
								Server.addLocation(location);
						}
					} else {
						UtilityErrorlog.Add("(MasterThread) SLA file of " + profiles[i] + " successfuly downloaded from " + location, 0);
						Server.setRemoteHourStatus(profiles[i], location);
					}
				} catch(Exception e) {
					UtilityErrorlog.Add("(MasterThread) Failed to download SLA file of " + profiles[i] + " from " + location, 2);
				}


				fDistributor.close(socket, fDat, fReader);
				// Stops after the first matching entry, so a location listed twice in one profile
				// is contacted only once.
				break;
			}

		}
	}

	/**
	 * Holds the profile's lock for the whole distribution, and the finally block releases it on
	 * every exit, including the early returns. Each contacted location gets a lastUpdated value,
	 * either a timestamp or "Update Failed", which is stored back by its line number. The file is
	 * written once, after the loop has finished.
	 */
	private void ProcessProfileXML(final String profile) {
		Socket socket = null;
		String xmlFileName = null;
		String curStatsFileName = null;
		String prevStatsFileName = null;
		String afterStatsFileName = null;
		String updateStatus = null;
		final ProfileXML profileXML = ProfileData.GetProfileXML(profile, this);

		if(null == profileXML) {
			UtilityErrorlog.Add("(MasterThread) Unable to get XML object for profile " + profile, 2);
			return;
		}

		try {
			profileXML.lock(this);
			final List locObjects = profileXML.getLocationObjects();
			if(null == locObjects) {
				UtilityErrorlog.Add("(MasterThread) Unable to access locations in xml file for profile " + profile, 2);
				return;
			}

			if(0 == locObjects.size())
				return;

			String serverName = null;
			final Iterator locObjectIter = locObjects.iterator();
			int i = 0;
			final boolean active = profileXML.getActive();
			final String path = UtilityStringFunction.BuildPath(profile, active);
			// The first listed location and the local one are not sent the profile.

			while(true == locObjectIter.hasNext()) {
				i++;
				LocationObject bin = (LocationObject) locObjectIter.next();

				// The counter starts at 1 on the first entry, so exactly one leading entry is
				// skipped whatever its contents.
				if(1 == i || true == bin.isLocal())
					continue;

				serverName = bin.getServerName();

				UtilityErrorlog.Add("(MasterThread) Distributing profile " + profile + " to " + serverName, 0);
				// Try to connect to the location and handle errors
				try {
					socket = TimedSocket.getSocket(serverName, UtilityStringFunction.GetInteger(bin.getPDPort()), fSoTimeOut);
					socket.setSoTimeout(fSoTimeOut);
				} catch(Exception e) {
					UtilityErrorlog.Add("(MasterThread) Unable to Connect to location " + serverName  + " to send profile " + profile, e, 2);
					// If exception, mark this update as failed and go to the next location
					bin.setLastUpdated("Update Failed");
					// A failure is stored straight away so that the final writeToFile records it
					// as well.
					profileXML.setLocationObject(bin, bin.getLineNumber());
					continue;
				}

				// Try to initialize the connections.
				fReader = fDistributor.getBufferedReader(socket);
				fDat  = fDistributor.getPrintWriter(socket);
				// Handle errors
				if(null == fReader || null == fDat) {
					// Handle errors
					UtilityErrorlog.Add("(MasterThread) Unable to initialise connection with " + serverName, 2);
					bin.setLastUpdated("Update Failed");
					profileXML.setLocationObject(bin, bin.getLineNumber());

					try {
						socket.close();
					} catch(java.io.IOException e){
						UtilityErrorlog.Add("(MasterThread) Error while closing socket with location" + serverName, 2);
					}

					continue;
				}

				try {
					// Send the name of the profile that is going to be sent
				xmlFileName = new StringBuffer().append("Action=1&Profile=").append(profile).append("&Location=").append(Monitor.GetServerName()).append("&Password=").append(fPassword).toString();

				fDat.println(xmlFileName);
				int response = Integer.parseInt(fReader.readLine());
				// The first reply only accepts or rejects the request. The profile file is sent
				// only after a non-error reply.
				if((response > 0) && (response < 12)) {
					UtilityErrorlog.Add("(MasterThread) Failed to distribute " + profile + " to " + serverName + ", ERROR " + FileDistributor.kDISTRIBUTIONERROR[response], 2);
					bin.setLastUpdated("Update Failed");
					profileXML.setLocationObject(bin, bin.getLineNumber());
					fDistributor.close(socket, fDat, fReader);
					continue;
				}
				// Send the Profile XML File
				response =  fDistributor.sendProfileXML(profile, fDat);
				if(0 != response) {
					UtilityErrorlog.Add("(MasterThread) Failed to distribute " + profile + " to " + serverName + ", ERROR " + FileDistributor.kDISTRIBUTIONERROR[response], 2);
					updateStatus = "Update Failed";

				} else {
					// response > 0, could be an error. Let's check
					response = Integer.parseInt(fReader.readLine());
					if((response > 0) && (response < 12)) {
						UtilityErrorlog.Add("(MasterThread) Failed to distribute " + profile + " to " + serverName + ", ERROR " + FileDistributor.kDISTRIBUTIONERROR[response], 2);
						updateStatus = "Update Failed";
					}
				}
				} catch(Exception e) {
					UtilityErrorlog.Add("(MasterThread) Failed to distribute " + profile + " to " + serverName, 2);
					updateStatus = "Update Failed";
				}

				if(null == updateStatus) {
					// Success is recorded as local time followed by a space and the local time
					// zone.
					updateStatus = new StringBuffer().append(UtilityCalendar.GetLocalTimeString()).append(" ").append(Monitor.GetLocalTZ()).toString();
					UtilityErrorlog.Add("(MasterThread) Distribution of " + profile + " to " + serverName + " successfully completed at " + updateStatus, 0);
				}

				bin.setLastUpdated(updateStatus);
				// Reset so that the next location starts from success and a failure here does not
				// carry over to it.
				updateStatus = null;
				profileXML.setLocationObject(bin, bin.getLineNumber());

				// Release this location's connection
				fDistributor.close(socket, fDat, fReader);
				socket = null;
				fReader = null;
				fDat = null;
			}
			// Persists all lastUpdated changes. It is reached only when the loop ends without an
			// exception, and the empty-list and null-list returns skip it.
			profileXML.writeToFile(false);
		} finally {
			profileXML.unlock();
			socket = null;
		}
	}
	/**
	 * The target host and port come straight from the request's location and port values and not
	 * from any profile data. Both must be present, or the method logs the problem and returns
	 * without connecting.
	 */
	private void ProcessDeleteProfile(final String profile) {
		final String location = (String)fNameValuePairs.get("location");
		if(null == location) {
			UtilityErrorlog.Add("Missing Location ", 2);
			return;
		}

		final String portS = (String)fNameValuePairs.get("port");
		if(null == portS) {
			UtilityErrorlog.Add("Missing Port ", 2);
			return;
		}

		final int port = UtilityStringFunction.GetInteger(portS);
		Socket socket = null;
		try {
			socket = TimedSocket.getSocket(location, port, fSoTimeOut);
			socket.setSoTimeout(fSoTimeOut);
		} catch(Exception e) {
			UtilityErrorlog.Add("(MasterThread) Unable to Connect to location " + location + " to delete profile " + profile, 2);
			return;
		}

		fReader = fDistributor.getBufferedReader(socket);
		fDat  = fDistributor.getPrintWriter(socket);

		if(null == fReader || null == fDat) {
			// Handle errors
			UtilityErrorlog.Add("(MasterThread) Unable to initialise connection with " + location, 2);

			try {
				socket.close();
			} catch(java.io.IOException e){
				UtilityErrorlog.Add("(MasterThread) Error while closing socket with location" + location, 2);
			}

			return;
		}

		String request = null;

		try {
			UtilityErrorlog.Add("(MasterThread) Deleting " + profile + " from " + location, 0);

			request = new StringBuffer().append("Action=2&Profile=").append(profile).append("&Location=").append(Monitor.GetServerName()).append("&Password=").append(fPassword).toString();

			fDat.println(request);
			int response = Integer.parseInt(fReader.readLine());

			// Any reply of 0, or outside 1 to 11, is taken as success without a log entry.
			if((response > 0) && (response < 12))
				UtilityErrorlog.Add("(MasterThread) Failed to delete " + profile + " from " + location + ", Error " + FileDistributor.kDISTRIBUTIONERROR[response], 2);
		} catch(Exception e) {
			UtilityErrorlog.Add("(MasterThread) Failed to delete" + profile + " from " + location, 2);
		}


		fDistributor.close(socket, fDat, fReader);
	}
	/**
	 * Finds the port of the named location by scanning the profiles in order, and stops at the
	 * first entry whose server name matches and whose port parses. It then sends one Action=3
	 * request to that port.
	 */
	private void NotifyLocation() {
		Socket socket = null;
		LocationObject bin = null;
		final String location = (String)fNameValuePairs.get("location");
		if(null == location) {
			UtilityErrorlog.Add("Missing Location ", 2);
			return;
		}

		final String[] profiles = ProfileData.GetAllProfiles(true);
		int port = -1;

		// Get the port from one of our profiles
		for(int i = 0; i < profiles.length && -1 == port; i++) {
			ProfileXML profileXML = ProfileData.GetProfileXML(profiles[i], this);

			if(null == profileXML) {
				UtilityErrorlog.Add("(MasterThread) Unable to get XML object for profile " + profiles[i], 2);
				continue;
			}

			List locObjects = profileXML.getLocationObjects();
			if(null == locObjects) {
				UtilityErrorlog.Add("(MasterThread) Unable to access locations in xml file for profile " + profiles[i], 2);
				continue;
			}

			if(0 == locObjects.size())
				continue;

			Iterator locObjectIter = locObjects.iterator();
			profileXML = null;

			while(true == locObjectIter.hasNext()) {
				bin = (LocationObject) locObjectIter.next();
				if(true != location.equals(bin.getServerName()))
					continue;

				try {
					// If the port of a matching entry cannot be converted, the scan moves on to
					// later entries and profiles. The port stays -1 until a conversion succeeds.
					port = UtilityStringFunction.GetInteger(bin.getPDPort());
				} catch(Exception e) {
					continue;
				}
				break;
			}

			locObjectIter = null;
			bin = null;
		}

		// If no profile lists the location with a usable port, the method returns without logging
		// anything.
		if(-1 == port)
			return;

		try {
			socket = TimedSocket.getSocket(location, port, fSoTimeOut);
			socket.setSoTimeout(fSoTimeOut);
		} catch( Exception e) {
			UtilityErrorlog.Add("(MasterThread) Unable to connect to location " + location + " to Notify it about the new SLA status ", 2);
			return;
		}

		fReader = fDistributor.getBufferedReader(socket);
		fDat  = fDistributor.getPrintWriter(socket);
		// Handle errors
		if(null == fReader || null == fDat) {
			UtilityErrorlog.Add("(MasterThread) Unable to initialise connection with  " + location, 2);

			try {
				socket.close();
			} catch(java.io.IOException e) {
				UtilityErrorlog.Add("(MasterThread) Error while closing socket with location" + location, 2);
			}

			return;
		}
		String request = null;

		try {
			UtilityErrorlog.Add("(MasterThread) Notifying " + location, 0);
			// The profile field is the literal ALL, because this notice covers all profiles and
			// not one of them.
			request = new StringBuffer().append("Action=3&Profile=ALL&Location=").append(Monitor.GetServerName()).append("&Password=").append(fPassword).toString();
			fDat.println(request);
			final int theResponse = Integer.parseInt(fReader.readLine());
			if((theResponse > 0) && (theResponse < 12))
				UtilityErrorlog.Add("(MasterThread) Failed to Notify location " + location + ", Error " + FileDistributor.kDISTRIBUTIONERROR[theResponse], 2);
		} catch(Exception e) {
			UtilityErrorlog.Add("(MasterThread) Failed to notify location " + location, 2);
		}
		fDistributor.close(socket, fDat, fReader);
	}

	/**
	 * Builds user, colon, password and Base64-encodes it. StringBuffer.append writes "null" for a
	 * null String, so fPassword is null only if Base64Codec.encode returns null.
	 */
	private void initPassword() {
		StringBuffer username = new StringBuffer();
		username.append(Monitor.getDistributionUser());
		username.append(":");
		username.append(Monitor.getDistributionPassword());

		fPassword = Base64Codec.encode(username.toString());
	}
}
