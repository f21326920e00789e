package com.velvedex.ip.ismserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Hashtable;

/**
 * This class accepts the socket requests from other slave locations.
 *
 */

public final class SlaveThread extends Thread implements Serializable
{

    /**
     * Creates the thread that listens to requests from other slave locations.
     */
    public SlaveThread(final DistQueue aDistQueue)
    {
        super();

        fDistributionPort = Monitor.GetPDPort();
        fBindIPAddress = Monitor.GetBindIPAddress();
        fDistributor = new FileDistributor(aDistQueue);

        initPassword();

        fStop = false;
    }

    /**
     * The run method of this class. Listens to the socket and responds
     * accordingly.
     */
    public final void run()
    {
        if (null == fDistISMAccess)
        {
            UtilityErrorlog.Add("Failed to initialise Slave Process ", 3);
            return;
        }

        /******************************************************************************************
                     * Sleep unless either static profile data has finished being loaded
                     * or exceeded a threshold
                     ****************************************************************************************/

        try
        {
            int ii = 0;

            while (true == UtilityFlag.IsCurrentStatusThreadRunning())
            {
                sleep(1 * 1000);
                ii++;

                if (false == UtilityFlag.GetProfilesLoading() || 300 == ii)
                {
                    break;
                }
            }
        }
        catch (InterruptedException e)
        {
            UtilityErrorlog.Add("Interruption during slave threadsleep", 3);
        }

        /*****************************************************
        * Create a slave socket from the Slave
        *****************************************************/
        try
        {
            if (fBindIPAddress == null)
            {
                fServ = new ServerSocket(fDistributionPort);
            }
            else
            {
                String lJavaVersion = System.getProperty("java.version");
                if ((lJavaVersion != null) &&
                    ((lJavaVersion.indexOf("1.4") != -1) ||
                    (lJavaVersion.indexOf("1.5") != -1)))
                {
                    fServ = new ServerSocket();
                    fServ.bind(
                        new InetSocketAddress(
                            InetAddress.getByName(fBindIPAddress), 
                            fDistributionPort),
                            kBACKLOG);
                }
                else
                {
                    fServ = new ServerSocket(fDistributionPort,
                            kBACKLOG, InetAddress.getByName(fBindIPAddress));
                }
            }

            if (fServ != null)
            {
                /* Don't set a timeout for the slavethread. This thread should be allowed to wait
                   forever at fServ.accept() until a distribution request comes in.*/
                fServ.setSoTimeout(0);
            }

            UtilityErrorlog.Add("Slave distribution Process up and Listening on port "
                    + fDistributionPort, 1);
        }
        catch (SocketException e)
        {
            UtilityErrorlog.Add(
                    "(SlaveThread) Unable to create a Slave socket on port "
                        + fDistributionPort, e, 4);
            System.exit(1);
        }
        catch (IOException ie)
        {
            UtilityErrorlog.Add(
                    "(SlaveThread) Unable to create a slave socket on port "
                        + fDistributionPort, ie, 4);
            System.exit(1);
        }

        /********************************************************
         * Keep accepting distribution requests from slave locations
         */
        while (false == fStop)
        {

            try
            {
                fSocket = fServ.accept();
            }
            catch (InterruptedIOException e)
            {
                /* Log the error and continue to listen */
                UtilityErrorlog.Add(
                    "(SlaveThread) Unable to accept connections ", e, 3);
                continue;
            }
            catch (IOException e)
            {
                if (true == fStop)
                    break;
                UtilityErrorlog.Add(
                    "(SlaveThread) Unable to accept connections ", e, 3);
                continue;
            }

            if (true == fStop)
            {
                try
                {
                    fSocket.close();
                }
                catch(IOException ie)
                {
                    UtilityErrorlog.Add("(SlaveThread) Error while closing slave socket connection", ie, 3);
                }
                break;
            }

            /* Flag the Distribution thread (in the slavethread ) when and only
             * when they both are communicating ( not separate requests ) */
            UtilityFlag.SetSlaveDistribution(true);

            // initialise the communication channels
            fReader = fDistributor.getBufferedReader(fSocket);
            fDat = fDistributor.getPrintWriter(fSocket);

            if (null == fReader || null == fDat)
            {
                UtilityErrorlog.Add("(SlaveThread) Unable to initialise connection", 3);
                try
                {
                    fSocket.close();
                }
                catch(IOException e)
                {
                    UtilityErrorlog.Add("(SlaveThread) Error while closing slave socket connection", e, 3);
                }
                continue;
            }

            // Process the request
            if (false == handleRequest())
            {
                UtilityErrorlog.Add(
                    "(SlaveThread) Error while processing request: " + fRequest,
                    2);
            }
            else
            {
                UtilityErrorlog.Add(
                    "(SlaveThread) Request "
                        + fRequest
                        + " processed successfully",
                    0);
            }

            fDistributor.close(fSocket, fDat, fReader);

            UtilityFlag.SetSlaveDistribution(false);
        }

        // Come out of listening mode, close the main socket connection
        try
        {
            fServ.close();
        }
        catch (IOException e)
        {
            UtilityErrorlog.Add(
                "(SlaveThread) Error while closing slave main socket",
                e, 3);
        }

        fServ = null;
    }

    /**
     * This method stops this slavethread.
     */
    public final void StopThread()
    {
        /* set this flag true*/
        fStop = true;

        // close the listening socket so that a blocked accept returns
        ServerSocket lServ = fServ;
        if (lServ != null)
        {
            try
            {
                lServ.close();
            }
            catch (IOException e)
            {
                UtilityErrorlog.Add(
                    "(SlaveThread) Error while closing slave main socket",
                    e, 3);
            }
        }
    }

    /**
     * This method handles all the requests coming from other slave locations.
     * @return      true if the request if processed without any error
     *         false otherwise
     */
    private boolean handleRequest()
    {
        int ii = -1;
        int jj = -1;
        int lError = 0;

        try
        {
            fRequest = fReader.readLine();

            if (null == fRequest)
            {
                UtilityErrorlog.Add(
                    "(SlaveThread) Unable to read request from remote location",
                    2);
                return false;
            }

            // Log and process the request
            UtilityErrorlog.Add(
                "(SlaveThread) Processing request", 0);

            // arrange all the arguments into a Hashtable
            fNameValuePairs = UtilityStringFunction.populateHashtable(fRequest);
            fRequest = fRequest.replaceAll("(?i)(Password=)[^&]*", "$1********");
            String lBuffer, lProfile;
            lBuffer = (String)fNameValuePairs.get("action");

            if (lBuffer == null)
            {
                UtilityErrorlog.Add(
                    "(SlaveThread) Bad Action in request " + fRequest,
                    2);
                fDat.println(2);
                return false;
            }

            int action = UtilityStringFunction.GetInteger(lBuffer);

            // is the server authorized to send the request
            if (false == isAllowedToProcess(action))
            {
                UtilityErrorlog.Add(
                    "(SlaveThread) Authorization failure, Request "
                        + fRequest
                        + " rejected ",
                    2);
                fDat.println(1);
                return false;
            }

            // get the profile name
            lBuffer = (String)fNameValuePairs.get("profile");

            if (lBuffer == null)
            {
                UtilityErrorlog.Add(
                    "(SlaveThread) Bad Profile in request " + fRequest,
                    2);
                fDat.println(2);
                return false;
            }

            lProfile = lBuffer;

            // get slaves' password
            lBuffer = (String)fNameValuePairs.get("password");

            if (lBuffer == null)
            {
                UtilityErrorlog.Add(
                    "(SlaveThread) Missing password in request " + fRequest,
                    2);
                fDat.println(2);
                return false;
            }

            // is the server authorized to receive from this server
            if (false == isAuthorised(lBuffer))
            {
                UtilityErrorlog.Add(
                    "(SlaveThread) Authorization  failure, Request "
                        + fRequest
                        + " rejected ",
                    2);
                fDat.println(1);
                return false;
            }

            // get the location
            lBuffer = (String)fNameValuePairs.get("location");

            if (lBuffer == null)
            {
                UtilityErrorlog.Add(
                    "(SlaveThread) Missing location in request " + fRequest,
                    2);
                fDat.println(2);
                return false;
            }

            // make sure we can perform request
            lError = isValidRequest(action, lProfile, lBuffer);

            if (lError > 0)
            {
                UtilityErrorlog.Add(
                    "(SlaveThread) invalid request, "
                        + FileDistributor.kDISTRIBUTIONERROR[lError],
                    2);

                fDat.println(lError);
                return false;
            }

            // Let the master location continue
            fDat.println(0);

            switch (action)
            {
                case 0 :
                    // send SLA: get the slave's location and name
                    String slaveLocation = lBuffer;
                    String slaveName = (String)fNameValuePairs.get("port");
                    String masterLoc = (String)fNameValuePairs.get("master");
                    String masterTimeStamp = (String)fNameValuePairs.get("utc");

                    UtilityErrorlog.Add(
                        "(SlaveThread) Sending SLA file of "
                            + lProfile
                            + " to "
                            + slaveLocation,
                        0);

                    lError =
                        fDistributor.sendSLAXML(
                            lProfile,
                            slaveLocation,
                            slaveName,
                            masterLoc,
                            masterTimeStamp,
                            fDat);

                    if (lError != 0)
                    {
                        fDat.println(lError);
                        // the profile already exists at the slave
                        if (lError == 10)
                        {
                            Server.addLocation(slaveLocation);
                        }
                    }
                    break;
                case 1 :
                    // pull information from the static profile
                    UtilityErrorlog.Add(
                        "(SlaveThread) Downloading profile "
                            + lProfile
                            + " from "
                            + lBuffer,
                        0);
                    lError = fDistributor.getProfileXML(lProfile, fReader);
                    fDat.println(lError);
                    break;
                case 2 :
                    UtilityErrorlog.Add(
                        "(SlaveThread) Deleting profile " + lProfile,
                        0);
                    lError = fDistributor.deleteProfile(lProfile);
                    break;
                case 3 :
                    UtilityErrorlog.Add(
                        "(SlaveThread) Received SLA notification from  "
                            + lBuffer,
                        0);
                    lError = fDistributor.SLANotify(lBuffer);
                    break;
                default :
                    break;
            }
        }
        catch (Exception e)
        {
            UtilityErrorlog.Add(
                "(SlaveThread) Error while processing request " + fRequest,
                2);
            return false;
        }

        return (lError == 0) ? true : false;
    }

    /**
     * Checks if the server is authorized to respond to the request.
     * @return      true if the server is authorized to respond
     *         false otherwise
     */
    private boolean isAllowedToProcess(int aAction)
    {
      if (true == Monitor.AuthoriseAllServers())
          return (true);

      if (aAction == 0) {
          String master = (String) fNameValuePairs.get("master");
          if (true == Monitor.GetServerName().equals(master)) {
              return (true);
          }
      }

      if (false == Monitor.isDistributionAllowed())
        return (false);

      InetAddress ia = fSocket.getInetAddress();
      String hostName = ia.getHostAddress();

      return (Monitor.isValidServer(hostName));
    }

    /**
     * Checks if the request is valid.
     * @param  aAction An action from other slave location to push or delete profiles
     * @param  aProfile A profile name to send or delete
     * @param  aLocation The location of the remote slave 
     * @return      0 if the request is valid
     *         an error code otherwise
     */
    private int isValidRequest(
        int aAction,
        final String aProfile,
        final String aLocation)
    {
        // sending an SLA needs no further checks
        if (aAction == 0)
        {
            return (0);
        }

        // do we have the profile
        if (true == ProfileData.ProfileExists(aProfile))
        {
            ProfileXML lProfile =
                ProfileData.GetProfileXML(aProfile, this);
            if (null == lProfile)
                return (8);

            // check if the person asking is the master of it
            if (false == aLocation.equals(lProfile.getMasterLocation()))
            {
                return (5);
            }

            return (0);
        }

        // we dont have it, so a delete request cannot be performed
        if (aAction == 2)
        {
            return (6);
        }

        return (0);
    }

    /**
     * Sets up the connection credentials.
     */
    private void initPassword()
    {
        fDistISMAccess =
            new ISMAccess(
                Monitor.getDistributionUser(),
                Monitor.getDistributionPassword());
    }

    /**
     * Checks if the user name and the password are correctly authorized.
     * @param  aPassword A password
     * @return      true if the user name and the password are authorized
     *         false otherwise
     */
    private boolean isAuthorised(final String aPassword)
    {
        String lData = Base64Codec.decode(aPassword);
        lData = lData.trim();

        String lUserName = UtilityStringFunction.ParseString(lData, 1, ":");
        String lPassword = UtilityStringFunction.ParseString(lData, 2, ":");

        if (    (true == lUserName.equals(fDistISMAccess.getUserName()))
             && (true == lPassword.equals(fDistISMAccess.getPassword()))
           )
        {
            return (true);
        }
        else
        {
            return (false);
        }
    }
    
    public final void finalize() throws Throwable
    {
    	super.finalize();
    	try
    	{
    		if (fServ != null)
    		{
    			fServ.close();
    			fServ = null;
    		}
    	}
    	catch(IOException ie)
    	{
    		UtilityErrorlog.Add("(SlaveThread) Error while closing the server socket", ie, 3);
    	}
    }

    /**
     * Maximum length of the queue of incoming connections.
     */
    private static final int kBACKLOG = 1000;

    private final int        fDistributionPort;
    private final String     fBindIPAddress; 

    volatile ServerSocket fServ   = null;
    private Socket fSocket;
    private PrintWriter    fDat;
    private BufferedReader fReader;

    private final FileDistributor fDistributor;
    private ISMAccess             fDistISMAccess;

    private String fRequest;
    private Hashtable fNameValuePairs;

    private volatile boolean fStop;
}
