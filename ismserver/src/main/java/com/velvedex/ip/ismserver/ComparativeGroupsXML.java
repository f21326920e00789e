/*
 * Reads and edits an in-memory DOM of comparative groups. The parent ObjectXML loads it from a
 * fixed path under the NC home directory, and the constructor sets a schema for it. Each
 * "comparativegroup" element is keyed by its "comparativegroupname" attribute and carries a
 * "protocol" attribute plus "member" children, each holding "file" and "profile" subelements and a
 * "description" attribute. Every name-based operation goes through getGroup, a linear scan that
 * returns the first match. Readers copy members into parallel arrays of a ComparativeGroupsObject,
 * while writers change fDocument and fRootElement in place. The protocol stays empty until members
 * are first added and returns to empty when the last member is removed.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * This class reads and writes to the comparative groups XML file.
 * The information from the file is returned in a ComparativeGroupsObject.
 */
public final class ComparativeGroupsXML extends ObjectXML implements Serializable
{
    /**
     * Resolves to <NC home>/ism/profiles/default/comparativegroups.xml. Being a static
     * initializer, it is computed once, when the class is initialized.
     */
    public static final String kXMLFILEPATH = Monitor.GetNChome() + Monitor.GetSeparator() + "ism"
            + Monitor.GetSeparator() + "profiles" + Monitor.GetSeparator() + "default" + Monitor.GetSeparator()
            + "comparativegroups.xml";

    public ComparativeGroupsXML()
    {
        super(kXMLFILEPATH);
        setXMLSchemaSourceFile(UtilityXML.kCOMPARATIVEGROUPSSCHEMA);
    }

    /**
     * Returns the names in document order, or null when the tag lookup yields null. Names are not
     * checked for uniqueness here.
     */
    public String[] getGroupNames()
    {
        Element[] groups = UtilityXML.GetElementsByTagName(fRootElement, "comparativegroup");
        if (null == groups)
        {
            return null;
        }

        String[] groupNames = new String[groups.length];
        for (int groupLoopIndex = 0; groupLoopIndex < groupNames.length; groupLoopIndex++)
        {
            groupNames[groupLoopIndex] = UtilityXML.GetAttributeValue(groups[groupLoopIndex],
                    "comparativegroupname");
        }

        return groupNames;
    }

    /**
     * Fills files, profiles and descriptions by member position, so index i of each array comes
     * from the same member element. It logs at level 3 and returns null when the group is missing,
     * and returns null without logging when the member lookup yields null.
     */
    public ComparativeGroupsObject getComparativeGroupsObject(String groupName)
    {
        Element elem = getGroup(groupName);
        String []descriptions = null;
        String []files = null;
        if (null == elem)
        {
            UtilityErrorlog.Add("Unable to get XML element for comparative group "
                    + groupName, 3);
            return null;
        }

        String protocol = UtilityXML.GetAttributeValue(elem, "protocol");
        Element []elements = UtilityXML.GetElementsByTagName(elem, "member");
        if (null == elements)
        {
            return null;
        }

        descriptions = new String[elements.length];
        files = new String[elements.length];
        String []profiles = new String[elements.length];
        for (int descIndex = 0; descIndex < elements.length; descIndex++)
        {
            files[descIndex] = UtilityXML.GetSubElementValue(elements[descIndex], "file");
            profiles[descIndex] = UtilityXML.GetSubElementValue(elements[descIndex], "profile");
            descriptions[descIndex] = UtilityXML.GetAttributeValue(elements[descIndex],
                    "description");
        }

        return new ComparativeGroupsObject(groupName, files, profiles, descriptions, protocol);
    }

    /**
     * Builds one object per name, so an entry can be null wherever getComparativeGroupsObject
     * returns null. If two groups share a name, both entries describe the first group, because
     * lookup is by name.
     */
    public ComparativeGroupsObject[] getAllComparativeGroupsObjects()
    {
        String []groupNames = getGroupNames();
        if (null == groupNames)
        {
            return null;
        }

        ComparativeGroupsObject []theObjects = new ComparativeGroupsObject[groupNames.length];
        for (int objectLoopIndex = 0; objectLoopIndex < theObjects.length; objectLoopIndex++)
        {
            theObjects[objectLoopIndex] = getComparativeGroupsObject(groupNames[objectLoopIndex]);
        }

        return theObjects;
    }

    /**
     * Appends the group at the end of the root with an empty protocol and no members. Nothing
     * checks for an existing name, so adding "A" twice creates two elements, and getGroup only
     * ever reaches the first.
     */
    public void addGroup(String groupName)
    {
        Element groupElement = fDocument.createElement("comparativegroup");
        UtilityXML.AddAttribute(groupElement, "comparativegroupname", groupName);
        UtilityXML.AddAttribute(groupElement, "protocol", "");
        UtilityXML.AddElement(fRootElement, groupElement);
    }

    /**
     * Only the first group with this name is removed.
     */
    public boolean deleteGroup(String groupName)
    {
        Element elem = getGroup(groupName);
        if (null == elem)
        {
            UtilityErrorlog.Add("Unable to get XML element for comparative group "
                    + groupName, 3);
            return false;
        }

        UtilityXML.RemoveSubElement(fRootElement, elem);
        return true;
    }

    /**
     * Writes a dynamic ComparativeGroupsObject into the XML file, which might be present
     * already or will be added accordingly.
     */
    public boolean addMembersToGroup(String groupName, ComparativeGroupsObject tempObject)
    {
        Element elem = getGroup(groupName);
        String []descriptions = null;
        String []files = null;
        if (null == elem)
        {
            UtilityErrorlog.Add("Unable to get XML element for comparative group "
                    + groupName, 3);
            return false;
        }

        // An empty protocol marks a group with no members yet, since removeMember resets it. A
        // group that already has a protocol keeps it, and tempObject's protocol is then ignored.
        String theProvidedProtocol = UtilityXML.GetAttributeValue(elem, "protocol");
        if (theProvidedProtocol.equals(""))
        {
            // group has no protocol yet, take the one of the new members
            UtilityXML.SetAttributeValue(elem, "protocol", tempObject.getProtocol());
        }

        files = tempObject.getFiles(true);
        descriptions = tempObject.getDescriptions(true);
        String []profiles = tempObject.getProfiles(true);
        Element newElement = null;
        Element oldElement = null;
        // The loop runs to getMemberCount(true), so the three arrays fetched with the same flag
        // must hold at least that many entries.
        for (int descIndex = 0; descIndex < tempObject.getMemberCount(true); descIndex++)
        {
            newElement = createMemberElement(profiles[descIndex], files[descIndex], descriptions[descIndex]);
            // A member's identity is the (profile, file) pair. The description is not part of the
            // key, so re-adding the same pair replaces the description instead of duplicating the
            // member.
            oldElement = getMemberElement(elem, profiles[descIndex], files[descIndex]);
            if (null != oldElement)
            {
                // The replacement is inserted before the old element, and only then is the old one
                // removed, so the member keeps its position. With members A, B and C, updating B
                // gives A, B', C, whereas removing first would lose the reference node.
                UtilityXML.InsertElementBefore(elem, oldElement, newElement);
                UtilityXML.RemoveSubElement(elem, oldElement);
            }
            else
            {
                UtilityXML.AddElement(elem, newElement);
            }
        }

        return true;
    }

    public boolean setDescription(String groupName, int whichOne, String description)
    {
        Element elem = getGroup(groupName);
        if (null == elem)
        {
            UtilityErrorlog.Add("Unable to get XML element for comparative group "
                    + groupName, 3);
            return false;
        }

        // The member is chosen by position among the "member" subelements. The return value
        // reports only whether the group was found.
        UtilityXML.SetAttributeValue(UtilityXML.GetSubElementAt(elem, whichOne, "member"),
                "description", description);
        return true;
    }

    /**
     * Scans the members in order and returns the first whose file and profile text both equal the
     * arguments, or null if none matches.
     */
    private Element getMemberElement(Element groupElement, String profile, String file)
    {
        Element []memberElements = UtilityXML.GetElementsByTagName(groupElement, "member");
        String oldProfile = null;
        String oldFile = null;
        if (null == memberElements)
        {
            return null;
        }

        for (int elementLoopIndex = 0; elementLoopIndex < memberElements.length; elementLoopIndex++)
        {
            oldFile = UtilityXML.GetSubElementValue(memberElements[elementLoopIndex], "file");
            oldProfile = UtilityXML.GetSubElementValue(memberElements[elementLoopIndex], "profile");

            if (oldFile.equals(file) && oldProfile.equals(profile) == true)
            {
                return memberElements[elementLoopIndex];
            }
        }

        return null;
    }

    /**
     * Builds a detached member containing a locationelement with empty dns, port, user and pass
     * attributes, followed by profile and file elements. The caller decides where to attach it.
     */
    private Element createMemberElement(String profile, String file, String description)
    {
        Element memberElement = fDocument.createElement("member");
        Element locationElement = fDocument.createElement("locationelement");
        Element profileElement = fDocument.createElement("profile");
        Element fileElement = fDocument.createElement("file");
        Text profileText = fDocument.createTextNode(profile);
        Text fileText = fDocument.createTextNode(file);
        UtilityXML.AddAttribute(memberElement, "description", description);
        UtilityXML.AddAttribute(locationElement, "dns", "");
        UtilityXML.AddAttribute(locationElement, "port", "");
        UtilityXML.AddAttribute(locationElement, "user", "");
        UtilityXML.AddAttribute(locationElement, "pass", "");
        UtilityXML.SetNodeValue(profileElement, profile, profileText);
        UtilityXML.SetNodeValue(fileElement, file, fileText);
        UtilityXML.AddElement(memberElement, locationElement);
        UtilityXML.AddElement(memberElement, profileElement);
        UtilityXML.AddElement(memberElement, fileElement);

        return memberElement;
    }

    public boolean removeMember(String groupName, int whichOne)
    {
        Element elem = getGroup(groupName);
        if (null == elem)
        {
            UtilityErrorlog.Add("Unable to get XML element for comparative group "
                    + groupName, 3);
            return false;
        }

        // just remove the member
        UtilityXML.RemoveSubElementAt(elem, whichOne, "member");

        // if this last member has been removed, we're back to the pre-selection phase: the protocol NA
        Element []elements = UtilityXML.GetElementsByTagName(elem, "member");
        // When no member is left, the protocol is cleared so that the next addMembersToGroup
        // adopts the protocol of the incoming members.
        if (elements.length == 0)
        {
            UtilityXML.SetAttributeValue(elem, "protocol", "");
        }

        return true;
    }


    public boolean groupExists(String groupName)
    {
        if (null == getGroup(groupName))
        {
            return false;
        }

        return true;
    }

    /**
     * Returns the first group whose name attribute equals groupName and skips groups without that
     * attribute. A null groupName never matches, because equals(null) is false.
     */
    private Element getGroup(String groupName)
    {
        Element []groups = UtilityXML.GetElementsByTagName(fRootElement,
                "comparativegroup");
        String group = null;
        if (null == groups)
        {
            return null;
        }

        for (int groupLoopIndex = 0; groupLoopIndex < groups.length; groupLoopIndex++)
        {
            group = UtilityXML.GetAttributeValue(groups[groupLoopIndex],
                    "comparativegroupname");

            if (null != group && group.equals(groupName) == true)
            {
                return groups[groupLoopIndex];
            }
        }

        return null;
    }

    public void finalize() throws Throwable
    {
        super.finalize();
    }
}
