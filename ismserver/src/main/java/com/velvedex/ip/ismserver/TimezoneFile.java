/*
 * Loads timezone names from the timezones file under Monitor.GetNChome()/etc/ism into a hashtable
 * keyed by name. Each entry holds an offset in seconds and a description, and the getters look
 * names up there. Loading runs once in the constructor: lines starting with # and empty lines are
 * skipped, and malformed lines are logged and dropped. A UTC entry is added last, but only if the
 * file was read; an unreadable file leaves the table empty.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public final class TimezoneFile implements Serializable
{
  private final Hashtable fHashtable;

  public TimezoneFile()
  {
    // With a load factor of 100, the table rehashes only after about 100 × 100 = 10000 entries.
    fHashtable = new Hashtable(100, 100F);
    loadTimezones();
  }

  private void loadTimezones()
  {
    String fileName = Monitor.GetNChome() + Monitor.GetSeparator() + "etc" + Monitor.GetSeparator() + "ism" + Monitor.GetSeparator() + "timezones";
    TimezoneEntry utcEntry = null;
    Object unused1 = null;
    Object unused2 = null;
    ArrayList lines = UtilityFileFunction.GetFile(fileName);
    if (null == lines)
    {
      UtilityErrorlog.Add("Unable to read from timezones file " + fileName, 3);
      return;
    }
    Iterator iterator = lines.iterator();
    do
    {
      if (!iterator.hasNext())
        break;
      String line = (String)iterator.next();
      if (!line.startsWith("#") && !line.equals(""))
      {
        TimezoneEntry entry = new TimezoneEntry();
        String name = parseTimezoneString(line, entry);
        // A repeated name replaces the earlier entry, because put overwrites by key.
        if (null == name)
          UtilityErrorlog.Add("Invalid line in timezones file : " + line, 3);
        else
          fHashtable.put(name, entry);
      }
    } while (true);
    // Put after the file lines, so it overrides any UTC line in the file.
    utcEntry = new TimezoneEntry();
    utcEntry.setOffset(0);
    utcEntry.setDescription("Universal Coordinated Time");
    fHashtable.put("UTC", utcEntry);
  }

  /**
   * Parses a tab separated line of name, offset (+HHMM or -HHMM) and
   * description into the entry. Returns the name, or null if invalid.
   */
  private String parseTimezoneString(String line, TimezoneEntry entry)
  {
    String name = UtilityStringFunction.ParseString(line, 1, "\t");
    String offsetText = UtilityStringFunction.ParseString(line, 2, "\t");
    String description = UtilityStringFunction.ParseString(line, 3, "\t");
    // The offset must be exactly five characters: a sign, then two characters for hours and two
    // for minutes.
    if (null == name || null == offsetText || null == description || offsetText.length() != 5)
      return null;
    char sign = offsetText.charAt(0);
    String hours = offsetText.substring(1, 3);
    String minutes = offsetText.substring(3);
    int offset = 0;
    try
    {
      // Example: "+0530" gives 5*3600 + 30*60 = 19800 seconds, and "-0130" gives -3600 - 1800 =
      // -5400.
      if ('+' == sign)
      {
        offset += Integer.parseInt(hours) * 60 * 60;
        offset += Integer.parseInt(minutes) * 60;
      } else
      if ('-' == sign)
      {
        offset -= Integer.parseInt(hours) * 60 * 60;
        offset -= Integer.parseInt(minutes) * 60;
      } else
      {
        // Any other first character rejects the line, and so does an unparsable hour or minute
        // part, via the catch below.
        return null;
      }
    }
    catch (NumberFormatException e)
    {
      return null;
    }
    entry.setOffset(offset);
    entry.setDescription(description);
    return name;
  }

  /**
   * An unknown name is logged and yields 0, the same as UTC; only isValid tells the two apart.
   */
  public int getOffset(String name)
  {
    TimezoneEntry entry = (TimezoneEntry)fHashtable.get(name);
    if (null == entry)
    {
      UtilityErrorlog.Add("Could not find timezone " + name + " in timezone hashtable", 3);
      return 0;
    } else
    {
      return entry.getOffset();
    }
  }

  public boolean isValid(String name)
  {
    TimezoneEntry entry = (TimezoneEntry)fHashtable.get(name);
    if (null == entry)
      return false;
    else
      return true;
  }

  /**
   * An unknown name is logged and yields "Unknown Timezone" rather than null.
   */
  public String getDescription(String name)
  {
    TimezoneEntry entry = (TimezoneEntry)fHashtable.get(name);
    if (null == entry)
    {
      UtilityErrorlog.Add("Could not find timezone " + name + " in timezone hashtable", 3);
      return "Unknown Timezone";
    } else
    {
      return entry.getDescription();
    }
  }

  /**
   * Sized from size(), so there is one slot per key, in the hashtable's unsorted iteration order.
   */
  public String[] getAllTimezones()
  {
    Enumeration enumeration = fHashtable.keys();
    String names[] = new String[fHashtable.size()];
    for (int i = 0; enumeration.hasMoreElements(); i++)
      names[i] = (String)enumeration.nextElement();

    return names;
  }

  public final class TimezoneEntry
  {
    /**
     * Offset in seconds: positive for "+" lines and negative for "-" lines.
     */
    private int fOffset;
    private String fDescription;

    public String getDescription()
    {
      return fDescription;
    }

    public int getOffset()
    {
      return fOffset;
    }

    public void setDescription(String description)
    {
      fDescription = description;
    }

    public void setOffset(int offset)
    {
      fOffset = offset;
    }
  }

}
