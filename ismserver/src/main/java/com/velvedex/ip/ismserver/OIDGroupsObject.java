/*
 * Holds one OID group: its name and an ordered list of OIDObject entries addressed by 1-based
 * numbers. Built from a request, it reads the name from the OIDGroupName parameter and can write
 * it back as a hidden form field; built with no arguments, it starts unnamed and empty.
 */
package com.velvedex.ip.ismserver;

import java.util.ArrayList;
import java.util.Iterator;

public final class OIDGroupsObject
{
    private       InputString fInputString;
    private       String      fGroupName; // OID group name
    private final String      kNAME           = "OIDGroupName";

    /**
     * Every element is an OIDObject, since addOID and setOID are the only ways in and
     * getOIDObjects casts each one.
     */
    private final ArrayList fOIDObjects;

    public OIDGroupsObject( InputString inputString )
    {
        this.fInputString = inputString;
        this.fOIDObjects    = new ArrayList();
        setOIDGroupNameISF();
    }

    public OIDGroupsObject()
    {
        this.fOIDObjects = new ArrayList();
    }

    public final void setOIDGroupName( String groupName )
    {
        this.fGroupName = groupName;
    }

    /**
     * A missing parameter becomes the placeholder name, so a group built from a request always has
     * a non-null name.
     */
    private void setOIDGroupNameISF()
    {
        this.fGroupName = this.fInputString.getValue(this.kNAME);
        if (null == this.fGroupName)
        {
            this.fGroupName = "No Name Specified";
        }
    }

    /**
     * Writes nothing when the name is null, which happens for a group made with the no-argument
     * constructor and never named.
     */
    public final void outputGroupName()
    {
        if (null != this.fGroupName)
        {
            UtilityGenerateHtml.HiddenInput(this.kNAME, this.fGroupName,
                                            this.fInputString );
        }
    }

    public final String getGroupName()
    {
        return this.fGroupName;
    }

    /**
     * Copies the references into a new array, so callers may change the array without affecting
     * the group's list.
     */
    public final OIDObject[] getOIDObjects()
    {
        OIDObject[] objects = new OIDObject[this.fOIDObjects.size()];
        int i = 0;
        for( Iterator it = this.fOIDObjects.iterator(); it.hasNext(); )
        {
            objects[i] = (OIDObject) it.next();
            i++;
        }
        return( objects );
    }

    public final void addOID( OIDObject object )
    {
        this.fOIDObjects.add( object );
    }

    // OID numbers are 1-based
    public final OIDObject getOID( int number )
    {
        // Number 1 maps to index 0; with three OIDs, number 4 is logged and yields null.
        if( number > this.fOIDObjects.size() )
        {
            UtilityErrorlog.Add( "Cannot find OID " + number + " in OID group " + this.fGroupName + ".", 3 );
            return( null );
        }
        OIDObject object = (OIDObject) this.fOIDObjects.get( number - 1 );
        return( object );
    }

    public final boolean setOID( OIDObject object, int number )
    {
        if( number > this.fOIDObjects.size() )
        {
            UtilityErrorlog.Add( "Cannot find OID " + number + " to replace in OID group " + this.fGroupName + ".", 3 );
            return( false );
        }
        this.fOIDObjects.set( number - 1, object );
        return( true );
    }

    /**
     * Removal shifts later entries down, so after removing number 2 of 3 the former number 3
     * becomes number 2.
     */
    public final boolean removeOID( int number )
    {
        if( number > this.fOIDObjects.size() )
        {
            UtilityErrorlog.Add( "Cannot find OID " + number + " to delete from OID group " + this.fGroupName + ".", 3 );
            return( false );
        }
        this.fOIDObjects.remove( number - 1 );
        return( true );
    }
}
