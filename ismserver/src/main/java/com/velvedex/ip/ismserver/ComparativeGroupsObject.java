package com.velvedex.ip.ismserver;

import java.io.Serializable;

/**
 * This class takes input for a specific group, checks and stores description 
 * paths, protocols, profiles and filenames.
 */
public final class ComparativeGroupsObject implements Serializable
{

    private String[] fFiles = null;
    private String[] fProfiles = null;
    private String[] fDescriptions = null;
    private final String fGroupName;
    private String fProtocol = null;
    private int fMemberCount = 0;
    private InputString fInputString = null;

    /** 
     * Default constructor, sets the group name, members and protocol.
     */
    public ComparativeGroupsObject(String aGroupName, String[] aFiles,
         String[] aProfiles, String[] aDescriptions, String aProtocol)
    {
        // These arrays must be identical in length and order
        fFiles = aFiles;
        // The arrays are kept as passed, not copied. Member count comes from the file array.
        fProfiles = aProfiles;
        fDescriptions = aDescriptions;
        fGroupName = aGroupName;
        fProtocol = aProtocol;
        fMemberCount = aFiles.length;
    }

    /**
     * Overloaded constructor which takes the InputString object and
     * the group name
     */
    public ComparativeGroupsObject(InputString anInputString, String aGroupName)
    {
        // The member arrays stay null and the count stays 0 until setMembers runs.
        fInputString = anInputString;
        fGroupName = aGroupName;
    }

    /**
     * Sets the InputString, so that user specific information can be
     * returned.
     */
    public void setInputString(InputString anInputString)
    {
        fInputString = anInputString;
    }

    /**
     * If all is true, then get all profiles, otherwise, run through 
     * the profiles and ensure the user has access to what they are 
     * requesting. 
     */
    public String[] getProfiles(boolean aAll)
    {
        if (true == aAll)
        {
            return fProfiles;
        }

        // Needs an InputString. The first constructor leaves it null until setInputString is
        // called.
        java.util.ArrayList lList = new java.util.ArrayList();
        for (int i = 0; i < fMemberCount; i++)
        {
            if (true == fInputString.hasAccess(fProfiles[i]))
            {
                lList.add(fProfiles[i]);
            }
        }
        return UtilityStringFunction.listToArray(lList);
    }

    /**
     * If all is true, then get all file names, otherwise, run through 
     * the profiles and ensure the user has access to what they are 
     * requesting. 
     */
    public String[] getFiles(boolean aAll)
    {
        if (true == aAll)
        {
            return fFiles;
        }

        java.util.ArrayList lList = new java.util.ArrayList();
        for (int i = 0; i < fMemberCount; i++)
        {
            // Access is judged by the profile at the same index. Order is kept, so the filtered
            // files, profiles and descriptions stay aligned.
            if (true == fInputString.hasAccess(fProfiles[i]))
            {
                lList.add(fFiles[i]);
            }
        }
        return UtilityStringFunction.listToArray(lList);
    }

    /**
     * If all is true, then get all descriptions, otherwise, run through 
     * the profiles and ensure the user has access to what they are 
     * requesting. 
     */
    public String[] getDescriptions(boolean aAll)
    {
        if (true == aAll)
        {
            return fDescriptions;
        }

        java.util.ArrayList lList = new java.util.ArrayList();
        for (int i = 0; i < fMemberCount; i++)
        {
            if (true == fInputString.hasAccess(fProfiles[i]))
            {
                lList.add(fDescriptions[i]);
            }
        }
        return UtilityStringFunction.listToArray(lList);
    }

    /**
     * Count of members 
     */
    public int getMemberCount(boolean aAll)
    {
        if (true == aAll)
        {
            return fMemberCount;
        }

        // Counts with the same access check, so it equals the length of the filtered arrays.
        int lCount = 0;
        for (int i = 0; i < fMemberCount; i++)
        {
            if (true == fInputString.hasAccess(fProfiles[i]))
            {
                lCount++;
            }
        }
        return lCount;
    }

    /**
     * Returns the comparative group name
     */
    public String getGroupName()
    {
        return fGroupName;
    }

    /**
     * Gets the protocol
     */
    public String getProtocol()
    {
        return fProtocol;
    }

    /** 
     * Reads the member files, profiles, descriptions and the protocol
     * from the InputString
     */
    public void setMembers()
    {
        String lElementCount = null;
        StringBuffer lTempBuffer = null;
        String lDescription = null;
        String lProfile = null;
        String lFile = null;
        int lTempItem = 0;

        // Limit this comparative group to elements to certain number specified
        // for this group.
        lElementCount = fInputString.getValue("ElementCount");
        // A missing or invalid count returns early and leaves any earlier members unchanged.
        if (null == lElementCount)
        {
            UtilityErrorlog.Add(
                 "Could not get element count for elements " +
                 " to add to comparative group " + fGroupName
                 , 3);
            return;
        }

        try
        {
            lTempItem = Integer.parseInt(lElementCount);
        }
        catch (NumberFormatException lNFE)
        {
            UtilityErrorlog.Add(
                 "Invalid value for element count : " + lElementCount
                 , 3);
            return;
        }

        java.util.ArrayList lFiles = new java.util.ArrayList();
        java.util.ArrayList lProfiles = new java.util.ArrayList();
        java.util.ArrayList lDescriptions = new java.util.ArrayList();

        // A negative count is rejected. Zero yields empty member arrays.
        if (lTempItem < 0)
        {
            UtilityErrorlog.Add(
                 "Invalid value for element count : " + lElementCount
                 , 3);
            return;
        }

        // Only indexes below ElementCount are looked at, and missing ElementN entries are skipped,
        // so the arrays end up compacted. Example: a count of 3 with Element0 and Element2 present
        // gives 2 members. Missing File, Profile or Description values are added as null.
        for (int i = 0; i < lTempItem; i++)
        {
            lTempBuffer = new StringBuffer();
            lTempBuffer.append("Element");
            lTempBuffer.append(i);

            if (null != fInputString.getValue(lTempBuffer.toString()))
            {
                lTempBuffer = new StringBuffer();
                lTempBuffer.append("File");
                lTempBuffer.append(i);
                lFiles.add(fInputString.getValue(lTempBuffer.toString()));
                lTempBuffer = new StringBuffer();
                lTempBuffer.append("Profile");
                lTempBuffer.append(i);
                lProfiles.add(fInputString.getValue(lTempBuffer.toString()));
                lTempBuffer = new StringBuffer();
                lTempBuffer.append("Description");
                lTempBuffer.append(i);
                lDescriptions.add(fInputString.getValue(lTempBuffer.toString()));
            }
        }

        fFiles = UtilityStringFunction.listToArray(lFiles);
        fProfiles = UtilityStringFunction.listToArray(lProfiles);
        fDescriptions = UtilityStringFunction.listToArray(lDescriptions);
        fMemberCount = fFiles.length;

        // The protocol is read only after the members were read.
        fProtocol = fInputString.getValue("Protocol");
    }

    /**
      * Determines if a profile and file name combination forms part of this
      * comparative group.  
      * Parameter: aFileName:  File Name
      * Parameter: aProfileName: Profile Name of above File
      */
    public boolean isMember(String aFileName, String aProfileName)
    {
        for (int i = 0; i < fFiles.length; i++)
        {
            // The file and profile must match at the same index.
            if (fFiles[i].equals(aFileName) && fProfiles[i].equals(aProfileName)
                 )
            {
                return true;
            }
        }
        return false;
    }
}
