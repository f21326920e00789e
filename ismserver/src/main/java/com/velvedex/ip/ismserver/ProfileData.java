package com.velvedex.ip.ismserver;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/* 
  ProfileData is a static class for containing a hashtable to the
  profiles that has been configured. It contains helper methods
  for accessing profile-related information.
*/
public final class ProfileData implements java.io.Serializable
{
    // Hashtable to maintain XML data, keyed by Profiles
    private static volatile Hashtable fProfileHashtable = null;

    // Local Constants
    private static final int kADDPROFILE = 0;
    /**
     * Only the add and remove values are handled. Any other operation value makes
     * AddOrRemoveProfile do nothing.
     */
    private static final int kREMOVEPROFILE = 1;

    /**
	*	Method LoadProfiles:
	*	Load in any profiles that ISM knows about.
	*	(static method, unsynchronized)
	*
	*
	*	@param   N/A
	*	@return  N/A
	*/
	public static void LoadProfiles()
	{
        // Turn on profiles loading flag
        UtilityFlag.SetProfilesLoading(true);

        // Get all profiles
		String[] activeProfiles   = Profile.GetAllActiveProfiles();
		// Active profiles are loaded before inactive ones. If a name appears in both lists, the
		// inactive load replaces the active entry through AddProfile's put.
		String[] inactiveProfiles = Profile.GetAllInactiveProfiles();

        // Process profile activeProfiles in a for loop
		ProfileXML profileXML = null;
		if (null == ProfileData.fProfileHashtable)
        {
		    // Created here so the AddProfile calls below find a table and do not log the
		    // unexpected-null message.
		    ProfileData.fProfileHashtable = new Hashtable();
        }

        // Create XML doc for each profile and add to profileData static hashtable
        for (int i = 0; i < activeProfiles.length; i++)
        {
            // Add message to errorlog
            UtilityErrorlog.Add("Loading active profile " + (i + 1)
                + ", profile name " + activeProfiles[i], 1);

            // Load XML doc for this profile
            profileXML = new ProfileXML(activeProfiles[i],true);
            // Only a successful load is followed by the 250 ms pause. Twenty good profiles
            // therefore add at least 5 seconds to startup, while failed ones add none.
            boolean createXMLOK = profileXML.createXMLDocumentWithDelete();

            // Verify the XML file was created without error
            if (false  == createXMLOK)  // Profile has errors
            {
                UtilityErrorlog.Add("Unable to load profile " + activeProfiles[i]
                    + ". Profile deleted.", 3);
            }
            else  // Profile XML was loaded without problems
            {
                // Add profile to dataKeeper's static hashtable
                ProfileData.AddProfile(activeProfiles[i], profileXML);

                // SYNCRONIZATION (START)
                // Is it a master profile with more than one location?
                if ((true == profileXML.isMaster()) && (profileXML.getNumberOfLocations() > 1))
                {
                    // Enqueue to synchronization queue
                    String profileCommand = "Action=1&Profile=" + activeProfiles[i];
                    // Only masters with two or more locations are queued. For profile Sales the
                    // command is "Action=1&Profile=Sales". Startup loading passes true as the
                    // second argument, while the sync paths pass false.
                    Server.putRequest(profileCommand, true);
                }
                // SYNCRONIZATION (END)

                // Make thread sleep for a moment after a profile is loaded
                try { Thread.sleep(250); }  catch (InterruptedException ignore) { }
            }
		}

        // Process profile inactiveProfiles in a for loop
        for (int i = 0; i < inactiveProfiles.length; i++)
        {
            // Add message to errorlog
            UtilityErrorlog.Add("Loading inactive profile " + inactiveProfiles[i],
                1);

            // Load XML doc for this profile
            profileXML = new ProfileXML(inactiveProfiles[i],false);  // inactive
            boolean createXMLOK = profileXML.createXMLDocumentWithDelete();

            // Verify the XML file was created without error
            if (false  == createXMLOK)  // Profile has errors
            {
                UtilityErrorlog.Add("Unable to load profile " + inactiveProfiles[i]
                    + ". Profile deleted.", 3);
            }
            else  // Profile XML was loaded without problems
            {
                // Add profile to dataKeeper's static hashtable
                ProfileData.AddProfile(inactiveProfiles[i], profileXML);

                // SYNCRONIZATION (START)
                // Is it a master profile with more than one location?
                if ((true == profileXML.isMaster()) && (profileXML.getNumberOfLocations() > 1))
                {
                    // Enqueue to synchronization queue
                    String profileCommand = "Action=1&Profile=" + inactiveProfiles[i];
                    Server.putRequest(profileCommand, true);
                }
                // SYNCRONIZATION (END)

                // Make thread sleep for a moment after a profile is loaded
                try { Thread.sleep(250); }  catch (InterruptedException ignore) { }
            }

        }

        // Turn off profiles loading flag
        UtilityFlag.SetProfilesLoading(false);
        profileXML = null;
        return;
	}


    /**
    *	Method SyncProfiles():
    *	Reloads changed profiles, drops removed ones and loads new ones,
    *   unless profiles are already being loaded.
    *	(static method)
    *
    *	@param	N/A
    *	@return	N/A
    */
    public static void SyncProfiles()
    {
        // Turn on profiles synchronizing flag, if it hasn't been already
        // If it is already synchronizing, don't take action on this method
        synchronized (ProfileData.class)
        {
            if (true == UtilityFlag.GetProfilesLoading()) return;
            // The loading flag doubles as the guard against overlap. While LoadProfiles or another
            // sync has it set, this call returns at once and the request is dropped, not queued.
            UtilityFlag.SetProfilesLoading(true);
        }

        try
        {
            // Reload changed profiles and drop removed ones
            CheckForProfileChanges();

            // Load new profiles
            CheckForNewProfiles();
        }
        finally
        {
            // Turn off profiles synchronizing flag now that sync is complete
            UtilityFlag.SetProfilesLoading(false);
        }
        return;
    }

    /**
    *	Method CheckForProfileChanges:
    *	Check for any profile changes.
    *	(static method, unsynchronized)
    *
    *
    *	@param   N/A
    *	@return  N/A
    */
    private static void CheckForProfileChanges()
    {
        // Nothing to do
        if (ProfileData.fProfileHashtable == null) return;

        // Local variables
        Enumeration enumeration = null;
        ProfileXML profileXML = null;
        String profileName = null;
        boolean dc = false;
        String message = "";

        // Loop through profiles in an enumeration
        enumeration = ProfileData.fProfileHashtable.elements();
        // Entries are removed from the Hashtable while this Enumeration is walking it.
        // Enumerations from Hashtable.elements() are not fail-fast, so this does not throw
        // ConcurrentModificationException as an Iterator would.
        while (enumeration.hasMoreElements())
        {
            // A profile gone from disk has its slave locations handled first. Then it is locked
            // while its key is removed, so GetProfileXML callers wait rather than get it halfway
            // through removal.
            profileXML = (ProfileXML) enumeration.nextElement();

            // Check if this specific profile has changed
            String profileXMLName = profileXML.getProfile();
            // Capture the active state before the entry is dropped, so a reload builds the new
            // ProfileXML with the same active flag as the old one.
            boolean isProfileXMLActive = profileXML.getActive();

            // Check if this profile has been deleted
            if (false == profileXML.exists())  // Profile doesn't exist anymore!
            {
                // Add status message to errorlog
                UtilityErrorlog.Add("Profile "+ profileXMLName
                    + " has been removed from disk, removing profile "
                    + profileXMLName + " from memory.", 1);

                // Check for outstanding slave profile locations first prior to deleting master
                profileXML.DeleteSlaveLocations();

                // Delete profile from hashtable with exception for multithreaded syncronization
                try
                {
                    // TEMPORARILY LOCK PROFILE
                    profileXML.lock(ProfileData.class);
                    // DELETE PROFILE FROM HASH TABLE
                    ProfileData.fProfileHashtable.remove(profileXMLName);
                }
                catch (Exception e)
                {
                    // Add error status message to errorlog
                    UtilityErrorlog.Add("Error occurred while removing deleted profile ["
                        + profileXMLName
                        + "] from list of known profiles.", 3);
                }
                finally
                {
                    // UNLOCK PROFILE
                    profileXML.unlock();
                }
            }
            // If the profile hasn't been deleted, check for changes to reload profile
            else if (true == profileXML.hasChanged())  // Profile has been changed
            {
                // Add status message to errorlog
                UtilityErrorlog.Add("Profile " + profileXMLName
                    + " has changed, reloading profile.", 1);

                // Remove profile from hashtable with exception for multithreaded syncronization
                try
                {
                    // TEMPORARILY LOCK PROFILE
                    profileXML.lock(ProfileData.class);
                    // DELETE PROFILE FROM HASH TABLE
                    ProfileData.fProfileHashtable.remove(profileXMLName);
                }
                catch (Exception e)
                {
                    // Add error status message to errorlog
                    UtilityErrorlog.Add("Error occurred while removing profile ["
                        + profileXMLName
                        + "] from list of known profiles.", 3);
                }
                finally
                {
                    // UNLOCK PROFILE
                    profileXML.unlock();
                }

                // Load XML doc for this profile
                ProfileXML newProfileXML = new ProfileXML(profileXMLName, isProfileXMLActive);
                // The old entry has already been removed here. Until AddProfile below runs,
                // GetProfileXML returns null for this name. If the reload fails, the name stays
                // out of the table.
                boolean createXMLOK = newProfileXML.createXMLDocumentWithDelete();

                // Verify the XML file was created without error
                if (false  == createXMLOK)  // Profile has errors
                {
                    UtilityErrorlog.Add("Unable to add profile " + profileXMLName
                        + ". Profile deleted.", 3);
                }
                else  // Profile XML was loaded without problems
                {
                    // Add profile to dataKeeper's static hashtable
                    ProfileData.AddProfile(profileXMLName, newProfileXML);

                    // SYNCRONIZATION (START)
                    // Is it a master profile with more than one location?
                    if ((true == newProfileXML.isMaster()) && (newProfileXML.getNumberOfLocations() > 1))
                    {
                        // Enqueue to synchronization queue
                        String profileCommand = "Action=1&Profile=" + profileXMLName;
                        // Reloads queue with false, unlike LoadProfiles, which queues with true.
                        Server.putRequest(profileCommand, false);
                    }
                    // SYNCRONIZATION (END)
                }
            }
        }  // end:  while (enumeration.hasMoreElements())

        // Clean up to encourage garbage collection
        enumeration = null;
        profileXML = null;
        message = null;
        profileName = null;
        dc = false;
        return;
	}


    /**
	*	Method CheckForNewProfiles:
	*	Check for any new profiles and load them.
	*	(static method, unsynchronized)
	*
	*
	*	@param   N/A
	*	@return  N/A
	*/
	private static void CheckForNewProfiles()
	{
        // Get all profiles
		String[] activeProfiles   = Profile.GetAllActiveProfiles();
		// Names from the on-disk listing are compared only against table keys. A name already
		// loaded is skipped even if it has moved between the active and inactive lists, and a name
		// in both lists is loaded once, as active.
		String[] inactiveProfiles = Profile.GetAllInactiveProfiles();

        // Process profiles in for loops
		ProfileXML profileXML = null;
        String profile = null;

        // Validate hashtable
        if (null == ProfileData.fProfileHashtable)
        {
            ProfileData.fProfileHashtable = new Hashtable();
        }

// -------------------- NEW ACTIVE PROFILES START ----------------------
        // Loop through active profiles
        for (int i = 0; i < activeProfiles.length; i++)
        {
            // check if profile exists
            profile = activeProfiles[i];

            // If the profile isn't already in the hash table
            if (false == ProfileData.fProfileHashtable.containsKey(profile))
            {
                // Add status message to errorlog
                UtilityErrorlog.Add("Detected new active profile " + activeProfiles[i]
                    +", loading new profile.", 1);

                // Load XML doc for this profile
                profileXML = new ProfileXML(activeProfiles[i],true);
                boolean createXMLOK = profileXML.createXMLDocumentWithDelete();

                // Verify the XML file was created without error
                if (false  == createXMLOK)  // Profile has errors
                {
                    UtilityErrorlog.Add("Unable to add profile " + activeProfiles[i]
                        + ". Profile deleted.", 3);
                }
                else  // Profile XML was loaded without problems
                {
                    // Add profile to static hashtable
                    ProfileData.AddProfile(activeProfiles[i], profileXML);

                    // Create a datalogs directory for the dataLogs of this Profile
                    String dataLogPath = UtilityStringFunction.BuildPath("datalogs",
                        activeProfiles[i]);
                    // File.mkdir creates only the last path element, so it returns false when the
                    // datalogs parent is missing as well as when the directory already exists.
                    // Only profiles found by a sync get this directory here; LoadProfiles does not
                    // create it.
                    if (false == new File(dataLogPath).mkdir())
                    {
                        UtilityErrorlog.Add("Could not create directory : "
                            + dataLogPath + ", directory exists");
                    }

                    // SYNCRONIZATION (START)
                    // Is it a master profile with more than one location?
                    if ((true == profileXML.isMaster()) && (profileXML.getNumberOfLocations() > 1))
                    {
                        // Enqueue to synchronization queue
                        String profileCommand = "Action=1&Profile=" + activeProfiles[i];
                        Server.putRequest(profileCommand, false);
                    }
                    // SYNCRONIZATION (END)
                }
            }
        }  // end:  for (int i = 0; i < activeProfiles.length; i++)

// -------------------- NEW ACTIVE PROFILES END ----------------------

// -------------------- NEW INACTIVE PROFILES START ----------------------
        // Loop through inactive profiles
        for (int i = 0; i < inactiveProfiles.length; i++)
        {
            // check if profile exists
            profile = inactiveProfiles[i];

            // If the profile isn't already in the hash table
            if (false == ProfileData.fProfileHashtable.containsKey(profile))
            {
                // Add status message to errorlog
                UtilityErrorlog.Add("Detected new inactive profile " + inactiveProfiles[i]
                    +", loading new profile.", 1);

                // Load XML doc for this profile
                profileXML = new ProfileXML(inactiveProfiles[i],false);  // inactive
                boolean createXMLOK = profileXML.createXMLDocumentWithDelete();

                // Verify the XML file was created without error
                if (false  == createXMLOK)  // Profile has errors
                {
                    UtilityErrorlog.Add("Unable to add profile " + inactiveProfiles[i]
                        + ". Profile deleted.", 3);
                }
                else  // Profile XML was loaded without problems
                {
                    // Add profile to static hashtable
                    ProfileData.AddProfile(inactiveProfiles[i], profileXML);

                    // Create a datalogs directory for the dataLogs of this Profile
                    String dataLogPath = UtilityStringFunction.BuildPath("datalogs",
                        inactiveProfiles[i]);
                    if (false == new File(dataLogPath).mkdir())
                    {
                        UtilityErrorlog.Add("Could not create directory : "
                            + dataLogPath + ", directory exists");
                    }

                    // SYNCRONIZATION (START)
                    // Is it a master profile with more than one location?
                    if ((true == profileXML.isMaster()) && (profileXML.getNumberOfLocations() > 1))
                    {
                        // Enqueue to synchronization queue
                        String profileCommand = "Action=1&Profile=" + inactiveProfiles[i];
                        Server.putRequest(profileCommand, false);
                    }
                    // SYNCRONIZATION (END)
                }
            }
        }
// -------------------- NEW INACTIVE PROFILES END ----------------------


        // Clean up to encourage garbage collection
        ProfileXML profileXML2 = null;
        activeProfiles = null;
        inactiveProfiles = null;
        profile = null;
        return;
	}


	/**
	*	Method GetProfileCount():
	*	Return the number of keys.
	*	(static method, unsynchronized)
	*
	*	@param	N/A
	*	@return	the number of keys
	*/
	public static int GetProfileCount()
	{
		// In case there isn't any data yet
        if (null == ProfileData.fProfileHashtable) return 0;
        else return ProfileData.fProfileHashtable.size();
	}


	/**
	*	Method GetAllowedProfileCount():
	*	Return the number of profiles based on the input string user access.
	*	(static method, unsynchronized)
	*
	*	@param	inputString		the input string whose user access filters the profiles
	*	@return	the number of allowed profiles
	*/
	public static int GetAllowedProfileCount(InputString inputString)
	{
		// In case there isn't any data yet
        if (null == ProfileData.fProfileHashtable) return 0;
		// Builds the full filtered and sorted name list only to count it. This call does not block
		// on profile locks.
		String[] profileNames = ProfileData.GetAllowedProfiles(inputString);

		return profileNames.length;
	}


    /**
	*	Method GetProfileXML:
	*	Return the ProfileXML object, for the specified profile.
	*	(static method, unsynchronized)
	*
	*
	*	@param   profile          a reference to the profile name to get xml for
	*	@return  ProfileXML       the xml for the given profile, null for not found
	*	@exception N/A
	*/
    public static ProfileXML GetProfileXML(String profile, Object caller)
    {
        String callerName = null;

        // Resolve the caller's class name for logging
        if (caller != null)
        {
            // The caller may be passed as a Class or as any instance. Both log the class name, and
            // a null caller logs "null".
            if (caller instanceof Class)
            {
                callerName = ((Class)caller).getName();
            }
            else
            {
                callerName = caller.getClass().getName();
            }
        }

        UtilityErrorlog.Add("Caller("+callerName+")--(ProfileData) : " +
            "Requesting profile [" + profile + "] to process.", 0);

        // Check for created hashtable
        if (null == ProfileData.fProfileHashtable)
        {
            return null;
        }

        // Extract profile XML object
        ProfileXML profileXML = (ProfileXML) ProfileData.fProfileHashtable.get(profile);

        // Profile not found need a null check
        if (null == profileXML)
        {
            return null;
        }

        // If profile has lock, wait for it!
        while (true == profileXML.isLocked())
        {
            // Wait for the profile's lock to unlock
            try
            {
                UtilityErrorlog.Add("Caller("+callerName+")--(ProfileData) : " +
                    "Waiting for profile [" + profile + "] to get unlocked.", 0);
                Thread.currentThread().sleep(250);
            }
            catch (InterruptedException ex)
            {
                // An interrupt came, but so what!
                // Add detailed error message to errorlog stating interrupted exception
                UtilityErrorlog.Add("(ProfileData) : "
                    + "Interrupted exception waiting for ProfileXML "
                    + " for profile " + profileXML.getProfile()
                    , 3);
            }
        }
        UtilityErrorlog.Add("Caller("+callerName+")--(ProfileData) : " +
            "Profile [" + profile + "] unlocked, returning.", 0);

        // If profile XML isn't null and wasn't locked, return profile XML object
        if (null == ProfileData.fProfileHashtable)
        {
            return null;
        }
        return (ProfileXML)ProfileData.fProfileHashtable.get(profile);
    }


    /**
	*	Method GetProfileActivity:
	*	Return a value indicating whether the profile is active or not.
	*	(static method, unsynchronized)
	*
	*
	*	@param   profile          a reference to the profile name to get xml for
	*	@return  boolean         true if active, false otherwise.
	*	@exception N/A
	*/
    public static boolean GetProfileActivity(String profile)
    {
        // Returns false both for an inactive profile and for a name that is not loaded. It may
        // also wait on a locked profile.
        ProfileXML profileXML = ProfileData.GetProfileXML(profile, ProfileData.class);
        if (null == profileXML) return false;
        return profileXML.getActive();
    }


    /**
	*	Method GetAllProfileXML:
	*	Return the ProfileXML object array.
	*	(static method, unsynchronized)
	*
	*
	*	@param   N/A
	*	@return  ProfileXML[]       the xml for all profiles, null if none are loaded
	*	@exception N/A
	*/
    public static ProfileXML[] GetAllProfileXML()
    {
        // Check for created hashtable
        if (null == ProfileData.fProfileHashtable) return null;
        // The array is sized from the table before enumerating. A slot is null when its profile is
        // removed while GetProfileXML waits on its lock. Order follows the Hashtable, not the
        // alphabet.
        ProfileXML[] profileXML = new ProfileXML[ProfileData.fProfileHashtable.size()];

        // Extract profile XML object
        Enumeration hashKeys = ProfileData.fProfileHashtable.keys();
        String tempKey = null;
        int count = 0;
        while (hashKeys.hasMoreElements() && count < profileXML.length)
        {
            tempKey = (String )hashKeys.nextElement();
            // Each lookup can block while that profile is locked.
            profileXML[count++] = ProfileData.GetProfileXML(tempKey, ProfileData.class);
        }

        // Clean up to encourage garbage collection
        tempKey = null;
        hashKeys = null;
        return profileXML;
    }


    /**
	*	Method GetActiveProfileXML:
	*	Return the ProfileXML object array for active profiles only.
	*	(static method, unsynchronized)
	*
	*
	*	@param   inputString        the input string whose user access filters the profiles
	*	@return  ProfileXML[]       the active profile xml, null if none are loaded
	*	@exception N/A
	*/
    public static ProfileXML[] GetActiveProfileXML(InputString inputString)
    {
        // Check for created hashtable
        if (null == ProfileData.fProfileHashtable) return null;

        // Extract profile XML object
        return ProfileData.GetProfileXML(inputString, true);
    }


    /**
	*	Method GetInactiveProfileXML:
	*	Return the ProfileXML object array for inactive profiles only.
	*	(static method, unsynchronized)
	*
	*
	*	@param   inputString        the input string whose user access filters the profiles
	*	@return  ProfileXML[]       the inactive profile xml, null if none are loaded
	*	@exception N/A
	*/
    public static ProfileXML[] GetInactiveProfileXML(InputString inputString)
    {
        // Check for created hashtable
        if (null == ProfileData.fProfileHashtable) return null;

        // Extract profile XML object
        return ProfileData.GetProfileXML(inputString, false);
    }


    /**
	*	Method GetProfileXML:
	*	Return the ProfileXML object array for profiles activity status.
	*	(static method, unsynchronized)
	*
	*
	*	@param   active           the activity status of the profile requested
	*	@return  ProfileXML[]     the profile xml with the given activity status, null if none are loaded
	*	@exception N/A
	*/
    public static ProfileXML[] GetProfileXML(InputString inputString, boolean active)
    {
        // Check for created hashtable
        if (null == ProfileData.fProfileHashtable) return null;

        // Declare and initialize an arrayList to store the profileXML
        ArrayList profileXMLArray = null;
        profileXMLArray = new ArrayList();

		// get the profiles allowed by the input string... sort them
		String[] profileNames = ProfileData.GetAllowedProfiles(inputString, active);
		UtilityStringFunction.SortStrings(profileNames);

        // Extract profile XML object
        ProfileXML profileXML = null;
        for (int i = 0; i < profileNames.length; i++)
        {
		    profileXML = ProfileData.GetProfileXML(profileNames[i], ProfileData.class);
            // Names whose entry vanished between listing and lookup are skipped, so the result has
            // no null slots.
            if (null != profileXML) profileXMLArray.add(profileXML);
        }

		Iterator iterator = profileXMLArray.iterator();
        // The result is in the alphabetical order produced by SortStrings.
        ProfileXML[] returnArray = new ProfileXML[profileXMLArray.size()];
        int count = 0;
        while (iterator.hasNext())
        {
			returnArray[count++] = (ProfileXML) iterator.next();
		}

        // Clean up to encourage garbage collection
        profileXMLArray = null;
        profileXML = null;
        iterator = null;
        profileNames = null;
        return returnArray;
    }


    /**
	*	Method AddProfile():
	*	Add a profile to the static dataKeeper object.
	* 	The add itself is synchronized to avoid multiple adds conflicting with each other.
	*
	*	@param	profile				the profile name
	*	@param	profileXML			the profileXML data to add
	*	@return	N/A
	*/
	public static void AddProfile(String profile, ProfileXML profileXML)
	{
        // Skip the reserved profile name ALL
        if (true == profile.equals("ALL"))
        {
            // The name ALL is never stored. The comparison is case-sensitive, so "all" or "All" is
            // stored as usual. A null name throws NullPointerException on equals.
            return;
        }

		ProfileData.AddOrRemoveProfile(profile, profileXML, ProfileData.kADDPROFILE);
	}


	/**
	*	Method RemoveProfile():
	*	Remove a profile from the static dataKeeper object.
	* 	The removal itself is synchronized to avoid multiple removes conflicting with each other.
	*
	*	@param	profile				the profile name
	*	@return	N/A
	*/
	public static void RemoveProfile(String profile)
	{
        // Exit now if no profiles have been loaded at all
        if (null == ProfileData.fProfileHashtable) return;
		ProfileData.AddOrRemoveProfile(profile, null, ProfileData.kREMOVEPROFILE);
	}


	/**
	*	Method AddOrRemoveProfile():
	*	Add/Remove a profile to the static dataKeeper object.
	* 	Synchronized to avoid multiple add/remove conflicting with each other.
	*
	*	@param	profile				the profile name
	*	@param	profileXML			the profileXML data to add
	*	@param	operation			the operation to perform, add or remove
	*	@return	N/A
	*/
	private static synchronized void AddOrRemoveProfile(String profile,
		ProfileXML profileXML, int operation)
	{
		// Being static synchronized, this locks ProfileData.class, so adds and removes are
		// serialized with each other. Readers such as GetProfileXML and the enumerations do not
		// take this monitor. The ProfileXML lock(ProfileData.class) calls are a separate mechanism
		// from this monitor.
		if (ProfileData.kADDPROFILE == operation)
		{
			// Create hashtable object if one hasn't been created yet
			if (null == ProfileData.fProfileHashtable)
			{
                UtilityErrorlog.Add("Unexpected null hashtable.", 3);
				// AddProfile does not check for a null table itself, so the table is created here
				// on first add and the event is logged at level 3.
				ProfileData.fProfileHashtable = new Hashtable();
			}

			// Add the profile and XML to dataKeeper hashTable, replacing any profile with the same key
			ProfileData.fProfileHashtable.put(profile, (Object)profileXML);
		}
		else if (ProfileData.kREMOVEPROFILE == operation)
		{
            // Check to make sure hash has been created
	        if (null == ProfileData.fProfileHashtable)
            {
                UtilityErrorlog.Add("Unexpected null hashtable.", 3);
                return;
            }

            // Go to extract the profile its associated data from the hashtable
            ProfileXML profileXML2 = null;
            Object object = ProfileData.fProfileHashtable.get(profile);
            // Removing a name that is not loaded does nothing.
            if (null == object) return;
            profileXML2 = (ProfileXML)object;

            // Lock profile for removal
			try
			{
                // TEMPORARILY LOCK PROFILE
                profileXML2.lock(ProfileData.class);
                // DELETE PROFILE FROM HASH TABLE
                ProfileData.fProfileHashtable.remove(profile);
            }
            catch (Exception e)
            {
                // Add error status message to errorlog
                UtilityErrorlog.Add("Error occurred while removing the profile ["
                    + profile + "] from list of known profiles.", 3);
            }
            finally
            {
                // UNLOCK PROFILE
                profileXML2.unlock();
            }

            // Clean up to encourage garbage collection
            profileXML2 = null;
		}
	}


	/**
	*	Method GetAllProfiles():
	*	Get all the profiles with the given activity status (alphabetized).
	*
	*	@param	active				the activity status of the profiles requested
	*	@return	an array of profile names
	*/
	public static String[] GetAllProfiles(boolean active)
	{
		ArrayList arrayList = new ArrayList();
        // Prints the whole table to standard output on every call.
        System.out.println("profile hashtable:" + fProfileHashtable);
		// Requires the table to exist. Before any load or add it is null and this throws
		// NullPointerException.
		Enumeration enumeration = ProfileData.fProfileHashtable.elements();

		String profileName = null;
        while (enumeration.hasMoreElements())
		{
			ProfileXML profileXML = (ProfileXML) enumeration.nextElement();
			// Filters on the current active flag of each ProfileXML, so ActivateProfile and
			// DeactivateProfile change which list a profile falls in.
			if (active == profileXML.getActive())
				arrayList.add(profileXML.getProfile());
		}

		String[] returnStrings = UtilityStringFunction.listToArray(arrayList);
		UtilityStringFunction.SortStrings(returnStrings);
		return returnStrings;
	}

	/**
	*	Method GetAllProfiles():
	*	Get all the profiles (alphabetized).
	*
	*	@param	N/A
	*	@return	an array of profile names
	*/
	public static String[] GetAllProfiles()
	{
		ArrayList arrayList = new ArrayList();
		// Requires the table to exist; a null table throws NullPointerException here.
		Enumeration enumeration = ProfileData.fProfileHashtable.keys();

		String profileName = null;
        while (enumeration.hasMoreElements())
		{
			arrayList.add(enumeration.nextElement());
		}

		String[] returnStrings = UtilityStringFunction.listToArray(arrayList);
		UtilityStringFunction.SortStrings(returnStrings);
		return returnStrings;
	}


    /**
	*	Method GetAllowedProfiles():
	*	Get all the profiles that are allowed by the input string user
	*   access... sorted... not synchronized
	*
	*	@param	inputString		the input string whose user access filters the profiles
	*	@return	an array of profile names as requested
	*/
	public static String[] GetAllowedProfiles(InputString inputString)
	{
		ArrayList arrayList = new ArrayList(20);

		String[] profileNames = null;
		profileNames = ProfileData.GetAllProfiles();

		for (int i = 0; i < profileNames.length; i++)
		{
            // If user does not have restrictions (null passed into the command)
            // or input string's user allows access, include profile in final list
			if ((null == inputString) || (inputString.hasAccess(profileNames[i])))
			{
				arrayList.add(profileNames[i]);
			}
		}


		String[] profiles = UtilityStringFunction.listToArray(arrayList);
		UtilityStringFunction.SortStrings(profiles);

        // Cleanup to aid in garbage collection
		profileNames = null;
		return profiles;
	}


    /**
	*	Method GetAllowedProfiles():
	*	Get all the profiles that are allowed by the input string user
	*   access... sorted... not synchronized
	*
	*	@param	inputString		the input string whose user access filters the profiles
	*	@param	active			the activity status of the profiles requested
	*	@return	an array of profile names as requested
	*/
	public static String[] GetAllowedProfiles(InputString inputString, boolean active)
	{
		ArrayList arrayList = new ArrayList(20);

		String[] profileNames = null;
		profileNames = ProfileData.GetAllProfiles(active);

		for (int i = 0; i < profileNames.length; i++)
		{
            // If user does not have restrictions (null passed into the command)
            // or input string's user allows access, include profile in final list
			if ((null == inputString) || (inputString.hasAccess(profileNames[i])))
			{
				arrayList.add(profileNames[i]);
			}
		}


		String[] profiles = UtilityStringFunction.listToArray(arrayList);
		UtilityStringFunction.SortStrings(profiles);

        // Cleanup to aid in garbage collection
		profileNames = null;
		return profiles;
	}

    /**
	*	Method ProfileExists():
	*	Check if a profile exists.
	*
	*	@param	profile				the profile name to check
	*	@return	true if profile exists; FALSE if not
	*/
	public static boolean ProfileExists(String profile)
	{
		// Requires the table to exist; before loading this throws NullPointerException rather than
		// returning false.
		return ProfileData.fProfileHashtable.containsKey(profile);
	}


	/**
    *	Method ActivateProfile:
    *	Takes a profile name and makes it active.
    *	(static method, unsynchronized)
    *
    *
    *	@param   profile		the profile name
    *	@exception N/A
    */
	public static void ActivateProfile(String profile)
	{
		ProfileXML profileXML = ProfileData.GetProfileXML(profile, ProfileData.class);

		if (null != profileXML)
		{
			// Goes through GetProfileXML, so it waits while the profile is locked. An unknown name
			// is ignored without any message.
			profileXML.setActive(true);
		}
	}

    /**
    *	Method DeactivateProfile:
    *	Takes a profile name and makes it inactive.
    *	(static method, unsynchronized)
    *
    *
    *	@param   profile		the profile name
    *	@exception N/A
    */
    public static void DeactivateProfile(String profile)
	{
		ProfileXML profileXML = ProfileData.GetProfileXML(profile, ProfileData.class);

		if (null != profileXML)
		{
			// Same as ActivateProfile: it waits on a locked profile and silently ignores an
			// unknown name.
			profileXML.setActive(false);
		}
	}

    /** This function is used for dumping all the keys for Debugging process. */
    private static void DumpKeys()
    {
        // Local variables
        Enumeration enumeration = null;
        int count = 0;
        String key = null;

        // Create an enumeration of the keys in the hash table
        enumeration = ProfileData.fProfileHashtable.keys();

        // Loop through the enumeration to count the number of elements.
        while (enumeration.hasMoreElements())
        {
            key = (String) enumeration.nextElement();
            count++;
            // Keys are numbered from 1 in Hashtable order and printed to standard output.
            System.out.println("KEY " + count + " is " + key);
        }

        // Clean up to encourage garbage collection
        enumeration = null;
        key = null;
        return;
    }

}
