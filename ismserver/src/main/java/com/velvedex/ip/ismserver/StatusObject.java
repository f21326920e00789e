/*
 * Holds a status number and a readable cause text. setCause rewrites upper-case operator keywords
 * in the cause into lower-case words or symbols. getCause hides the cause and answers "Unknown"
 * while the status is 0.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

public
class StatusObject implements Serializable
{
  private int		fStatus;
  private String	fCause;


  public
  StatusObject (int rStatus)
  {
    fStatus = rStatus;
  }


  public
  StatusObject ()
  {
    fStatus = 0;
  }


  // Stores the cause, replacing operator keywords with readable symbols
  public final void
  setCause
    (String rCause)
  {
    int		sIndex;

    fCause = rCause;

    // A null cause is stored as an empty string, so getCause never returns null after setCause has
    // run. Before any setCause call with a non-zero status it returns null.
    if (null == fCause)
    {
      fCause = "";
      return;
    }

    // Each pass rescans the whole text and replaces the first match of the first keyword found,
    // then starts over. Longer keywords are tried before the keywords they contain: NCONTAINS
    // before CONTAINS, and LT_EQ, GT_EQ and NEQ before EQ. For example, "x GT_EQ 5" becomes "x >=
    // 5" rather than "x >_= 5". Matching is on raw substrings, so "EQUAL" becomes "=UAL". No
    // replacement contains an upper-case letter, so the loop ends.
    while (true)
    {
      sIndex = fCause.indexOf ("BETWEEN");
      if (-1 != sIndex)
      {
        fCause = fCause.substring (0, sIndex) +
                 "between" +
                 fCause.substring (sIndex + "BETWEEN".length ());
        continue;
      }
      sIndex = fCause.indexOf ("OUTSIDE");
      if (-1 != sIndex)
      {
        fCause = fCause.substring (0, sIndex) +
                 "outside" +
                 fCause.substring (sIndex + "OUTSIDE".length ());
        continue;
      }
      sIndex = fCause.indexOf ("NCONTAINS");
      if (-1 != sIndex)
      {
        fCause = fCause.substring (0, sIndex) +
                 "!contains" +
                 fCause.substring (sIndex + "NCONTAINS".length ());
        continue;
      }
      sIndex = fCause.indexOf ("CONTAINS");
      if (-1 != sIndex)
      {
        fCause = fCause.substring (0, sIndex) +
                 "contains" +
                 fCause.substring (sIndex + "CONTAINS".length ());
        continue;
      }
      sIndex = fCause.indexOf ("LT_EQ");
      if (-1 != sIndex)
      {
        fCause = fCause.substring (0, sIndex) +
                 "<=" +
                 fCause.substring (sIndex + "LT_EQ".length ());
        continue;
      }
      sIndex = fCause.indexOf ("GT_EQ");
      if (-1 != sIndex)
      {
        fCause = fCause.substring (0, sIndex) +
                 ">=" +
                 fCause.substring (sIndex + "GT_EQ".length ());
        continue;
      }
      sIndex = fCause.indexOf ("NEQ");
      if (-1 != sIndex)
      {
        fCause = fCause.substring (0, sIndex) +
                 "!=" +
                 fCause.substring (sIndex + "NEQ".length ());
        continue;
      }
      sIndex = fCause.indexOf ("EQ");
      if (-1 != sIndex)
      {
        fCause = fCause.substring (0, sIndex) +
                 "=" +
                 fCause.substring (sIndex + "EQ".length ());
        continue;
      }
      sIndex = fCause.indexOf ("GT");
      if (-1 != sIndex)
      {
        fCause = fCause.substring (0, sIndex) +
                 ">" +
                 fCause.substring (sIndex + "GT".length ());
        continue;
      }
      sIndex = fCause.indexOf ("LT");
      if (-1 != sIndex)
      {
        fCause = fCause.substring (0, sIndex) +
                 "<" +
                 fCause.substring (sIndex + "LT".length ());
        continue;
      }
      break;
    }
  }


  public final String
  getCause ()
  {
    // Status 0 reports "Unknown" whatever cause was stored.
    if (0 == fStatus)
      return "Unknown";
    return fCause;
  }


  public final int
  getStatus ()
  {
    return fStatus;
  }


  public final void
  setStatus
    (int rStatus)
  {
    fStatus = rStatus;
  }
}
