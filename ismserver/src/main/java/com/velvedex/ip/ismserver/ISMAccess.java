/*
 * Holds one user's name, password and per-profile access rights, built from an array of
 * "access:profiles" entries and then queried by profile name. setAccess(String[]) either sets an
 * all-profiles flag or fills the AccessUnit list and caches its size in fAccessUnitsCount, which
 * hasAccess uses as its loop bound, so hasAccess sees units only once that method has finished.
 * getAccessType maps a profile to kREADWRITE or kREADONLY, with all-profile write rights taking
 * precedence over all-profile read rights. clone copies each unit so that changes to the copy's
 * units leave the original's alone.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.ArrayList;

public final class ISMAccess implements Cloneable, Serializable
{
        /**
         * setAccess(String[]) maps an entry whose access field is exactly "1" to kREADWRITE and
         * any other value to kREADONLY.
         */
        public static final int kREADONLY = 0, kREADWRITE = 1;

        /**
         * Holds AccessUnit objects, one per distinct profile named in a single setAccess(String[])
         * call.
         */
        private ArrayList   fAccessUnits;
        /**
         * Set only at the end of setAccess(String[]); it stays zero if that method returns early
         * with all-profile access.
         */
        private int         fAccessUnitsCount;

        private final String    fUser;
        private final String    fPassword;

        /**
         * Set alongside exactly one of fWriteAllProfiles or fReadAllProfiles by
         * setAccess(String[]); setTotalWriteAccess sets only the write flag, so hasTotalAccess can
         * be false while hasAccess still grants every profile.
         */
        private boolean     fAllProfiles = false;
        private boolean     fWriteAllProfiles, fReadAllProfiles;

        /**
         * Starts false in both constructors and changes only through setValid.
         */
        private boolean     fValid;

        public
        ISMAccess (String fUser, String fPassword)
        {
                this.fUser = fUser;
                this.fPassword = fPassword;

                fValid = false;

                fAccessUnits = new ArrayList();
        }

        public
        ISMAccess ()
        {
                // The no-argument form gives an empty user name and password.
                this.fUser = "";
                this.fPassword = "";

                fValid = false;

                fAccessUnits = new ArrayList();
        }


        final public void
        setAccess (String profile, int access)
        {
                // Only the first unit whose profile matches is updated, and an unknown profile is
                // ignored; profile must be non-null, or the equals call throws.
                int     size = fAccessUnits.size();
                AccessUnit  unit;
                for (int i = 0; i < size; i++)
                {
                        unit = (AccessUnit) fAccessUnits.get (i);
                        if (profile.equals (unit.getProfile()))
                        {
                                unit.setAccess (access);
                                return;
                        }
                }
        }


        // Entries from index 1 on have the form "access:profile,profile,...";
        // an entry without profiles grants access to all profiles.
        final public void setAccess (String[] profileArray)
        {
                AccessUnit unit;
                // Tracks the profile names added during this call so that a repeated profile
                // updates its unit instead of adding a second one.
                ArrayList list = new ArrayList();
                String[] split;

                int     size = profileArray.length, len;
                int     access;
                String  profiles = null;

                // Entry 0 is skipped, so an array of length 0 or 1 adds no units and sets
                // fAccessUnitsCount to the current list size.
                for (int i = 0; i < size - 1; i++)
                {
                        split = UtilityStringFunction.Tokenise (profileArray[i + 1], ":");
                        // An entry that yields no tokens stops the loop, so any entries after it
                        // are not read.
                        if ((null == split) || (0 == split.length)) break;

                        if (split[0].equals ("1"))
                                access = kREADWRITE;
                        else
                                access = kREADONLY;

                        if (split.length < 2) profiles = null;
                        else profiles = split[1];

                        if (null == profiles || profiles.equals (""))
                        {
                                // Only the first entry (profileArray[1]) can grant all-profile
                                // access; the method then returns at once, ignoring later entries
                                // and leaving fAccessUnitsCount unchanged.
                                if (i <= 0)
                                {
                                        fAllProfiles = true;
                                        if (access == kREADWRITE)
                                                fWriteAllProfiles = true;
                                        else fReadAllProfiles = true;

                                        return;
                                }
                                else
                                {
                                        // A later entry without profiles is logged and skipped,
                                        // and the units already added are kept.
                                        UtilityErrorlog.Add ("User " + fUser + " has already restricted access, so cannot have full access", 2);
                                        continue;
                                }
                        }

                        split = UtilityStringFunction.Tokenise (profiles, ",");
                        len = split.length;
                        for (int j = 0; j < len; j++)
                        {
                                // For {"x", "1:A,B", "0:B"}, the first entry adds A and B as
                                // read-write, then the second finds B in the list and sets it to
                                // read-only, giving two units with the last entry winning.
                                if (true == list.contains (split[j]))
                                {
                                        setAccess (split[j], access);
                                }
                                else
                                {
                                        unit = new AccessUnit();
                                        unit.setProfile (split[j]);
                                        list.add (split[j]);
                                        unit.setAccess (access);

                                        fAccessUnits.add (unit);
                                }
                        }
                }
                list.clear();
                list = null;

                fAccessUnitsCount = fAccessUnits.size();
        }

        final public boolean
        hasAccess (String profileName)
        {
                // A null profile or the literal names "null" and "ALL" are always granted, even
                // with no units.
                if (null == profileName || profileName.equals ("null") || profileName.equals ("ALL")) return true;

                if (true == fAllProfiles || true == fWriteAllProfiles || true == fReadAllProfiles) return true;
                else
                {
                        // Bounded by fAccessUnitsCount rather than the list size, so units count
                        // here only after setAccess(String[]) has finished.
                        for (int i = 0; i < fAccessUnitsCount; i++)
                        {
                                if (profileName.equals (((AccessUnit)fAccessUnits.get (i)).getProfile ()))
                                        return true;
                        }
                        return false;
                }
        }


        final public int
        getAccessType (String profileName)
        {
                // An unknown profile, or null, "null" or "ALL" without an all-profile flag, falls
                // through to read-only.
                int     access = kREADONLY;

                // Write-all is checked first, so if both flags were set the result is kREADWRITE.
                if (true == fWriteAllProfiles) return kREADWRITE;
                else if (true == fReadAllProfiles) return kREADONLY;
                else
                {
                        if (null != profileName && !profileName.equals ("null") && !profileName.equals ("ALL"))
                        {
                                int     size = fAccessUnits.size();
                                AccessUnit  unit;
                                for (int i = 0; i < size; i++)
                                {
                                        unit = (AccessUnit) fAccessUnits.get (i);
                                        if (profileName.equals (unit.getProfile ()))
                                        {
                                                access = unit.getAccess ();
                                                break;
                                        }
                                }
                        }
                        else access = kREADONLY;
                }

                return access;
        }

        final public boolean
        hasTotalAccess ()
        {
                return fAllProfiles;
        }

        final public void setTotalWriteAccess ()
        {
                fWriteAllProfiles = true;
        }

        final public boolean
        hasTotalWriteAccess ()
        {
                return fWriteAllProfiles;
        }

        final public boolean
        hasTotalReadAccess ()
        {
                return fReadAllProfiles;
        }

        public final String
        getUserName ()
        {
                return fUser;
        }

        public final String
        getPassword ()
        {
                return fPassword;
        }


        public final void
        setValid (boolean val)
        {
                fValid = val;
        }

        public final boolean
        getValid ()
        {
                return fValid;
        }

        public final Object
        clone ()
        {
                Object myClone = null;
                try
                {
                        // super.clone copies the fields shallowly, including fAccessUnitsCount, so
                        // the list is replaced below to avoid sharing AccessUnit objects with the
                        // original.
                        myClone = super.clone();
                        ISMAccess copy = (ISMAccess) myClone;
                        copy.fAccessUnits = new ArrayList();
                        int     size = fAccessUnits.size();
                        for (int i = 0; i < size; i++)
                                copy.fAccessUnits.add (((AccessUnit) fAccessUnits.get (i)).clone ());
                }
                catch(CloneNotSupportedException e)
                {
                }
                return myClone;
        }

        /**
         * Pairs a profile name with kREADONLY or kREADWRITE; as an inner class each instance
         * belongs to an enclosing ISMAccess.
         */
        public final class AccessUnit implements Cloneable, Serializable
        {
                private String  fProfile;
                private int     fAccess;

                public final void
                AccessUnit (String profile, int access)
                {
                        fProfile = profile;
                        fAccess  = access;
                }

                public final void
                AccessUnit ()
                {
                }

                public final void
                setProfile (String profile)
                {
                        fProfile = profile;
                }

                public final String
                getProfile ()
                {
                        return fProfile;
                }

                public final void
                setAccess (int access)
                {
                        fAccess = access;
                }

                public final int
                getAccess ()
                {
                        return fAccess;
                }

                public final Object
                clone ()
                {
                        Object myClone = null;
                        try
                        {
                                // A shallow field copy, which is enough because the fields are a
                                // String and an int.
                                myClone = super.clone();
                        }
                        catch(CloneNotSupportedException e)
                        {
                        }
                        return myClone;
                }
        }
}
