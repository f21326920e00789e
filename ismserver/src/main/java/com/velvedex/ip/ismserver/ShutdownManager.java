/*
 * Carries out a shutdown request from the InputString it is built with. When a check fails, it
 * refuses the request and sends the user back to page 0 with an error message. When Monitor
 * requires authorisation, the requesting user must equal the user stored through setShutdownUser.
 * In every case the request location must equal the server's IP address before Server's shutdown
 * flag is set.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

/**
 * This class is used to shut down the ISM (Server).
 *
 */

public final class ShutdownManager implements Serializable
{
    public ShutdownManager( InputString aInputString )
    {
        fInputString = aInputString;
    }

    /**
     * Static, so one shutdown user is shared by all instances; it must be set before shutdown runs
     * while authorisation is required.
     */
    public static void setShutdownUser( String aUserName )
    {
        fShutdownUser = aUserName;
    }

    public static String getShutdownUser()
    {
        return( fShutdownUser );
    }

    /**
     * Determines if the user is authorized to shut down the ISM and then shuts
     * down the ISM.
     */

    public final void shutdown()
    {
        if ( ( true == Monitor.IsAuthorisationRequired() ) )
        {
            String lUserName = fInputString.getUserName();

            if ( false == fShutdownUser.equals( lUserName ) )
            {
                UtilityErrorlog.Add( "Cannot process shutdown request, unauthorized user", 2 );

                fInputString.setErrorMessage( "Cannot process shutdown request, unauthorized user" );
                fInputString.setNextPage( 0 );
                UtilityErrorlog.Html( fInputString );
                return;
            }
        }

        if ( true == fInputString.getLocation().equals( Monitor.getServerIPAddress() ) )
        {
            Server.SetShutdown( true );
        }
        else
        {
            UtilityErrorlog.Add( "Cannot process shutdown request, unauthorized location", 2 );

            fInputString.setErrorMessage( "Cannot process shutdown request, unauthorized location" );
            fInputString.setNextPage( 0 );
            UtilityErrorlog.Html( fInputString );
            return;
        }
    }

    private final InputString fInputString;

    private static String            fShutdownUser;
}
