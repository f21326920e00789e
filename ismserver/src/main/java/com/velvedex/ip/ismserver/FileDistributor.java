package com.velvedex.ip.ismserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/***************************************************************************
 * Sends and receives profile and SLA files across the network and
 * queues the resulting distribution requests.
 **************************************************************************/
public final class FileDistributor implements Serializable
{
    /**
     * The variables defined in this class are for specifying which type of
     * file is being send across the network.
     *
     * @stereotype constant,Enum
     */

    public static final int kSLAXMLFILE = 0;
    public static final int kADDPROFILEXMLFILE = 1;
    public static final int kDELETEPROFILEXMLFILE = 2;
    public static final int kNOTIFY = 3;


    /**
     * These variables are used to specify the file distribution status.
     *
     * @stereotype Constants
     */

    public static final int kDISTRSUCCESSFUL = 0;
    public static final int kUNAUTHORIZEDACCESS = 1;
    public static final int kINVALIDREQUEST = 2;
    public static final int kINVALIDLOCATION = 3;
    public static final int kDOWNLOADFAILED = 4;
    public static final int kPROFILEEXIST = 5;
    public static final int kFILENOTFOUND = 6;
    public static final int kUPDATEFAILED = 7;
    public static final int kINTERNALERROR = 8;
    public static final int kUPLOADFAILED = 9;
    public static final int kSLAFILENOTUPDATED = 10;
    public static final int kUNKNOWN = 11;

    public static final String kDISTRIBUTIONERROR[] = {
        "Distribution successful",
        "Unauthorized access",
        "Invalid request",
        "Invalid location",
        "Failed to download file",
        "Profile already exist",
        "File not found",
        "Failed to update file",
        "Server internal error",
        "Failed to upload file",
        "SLA status not updated yet",
    "Unknown reason"};
    public static final int kMAXERRORCODE = 12;

    /**
     * kDATALOGPATH is the directory used to save the SLA status files.
     *
     * @stereotype Monitor Object/Channel Object
     */

    public final int fError = -1;
    protected final String kDATALOGPATH = new StringBuffer().append(Monitor.
    GetNChome()).append(Monitor.GetSeparator()).append("ism").append(Monitor.
    GetSeparator()).append("datalogs").append(Monitor.GetSeparator()).toString();
    private final DistQueue fDistQueue;

    /**
     * This constructor constructs a FileDistributor object.
     *  @param  pQueue                 DistQueue
     *
     * @stereotype constructor
     */

    public FileDistributor( DistQueue pQueue )
    {
        fDistQueue = pQueue;
    }

    /**
     * This method takes a file name and a buffered reader and get the file
     * and do the processing according to the file distribution status.
     *   @param  name                   String
     *   @param  reader                 BufferedReader
     *
     * @return                   int
     *
     * @stereotype query
     */

    public final int getProfileXML(String name, BufferedReader reader)
    {
        Profile profile = new Profile();
        String timestamp;
        boolean lActivationStatus = false;

        ArrayList file = GetFile(reader);
        if (null == file || (file != null && file.size() == 0))
            {
                UtilityErrorlog.Add(new StringBuffer().append(
                "Unable to download profile ").append(name).toString(),
                2);
                return FileDistributor.kDOWNLOADFAILED;
            }

        timestamp = new StringBuffer().append(
        UtilityCalendar.GetLocalTimeString()).append(" ").append(Monitor.
        GetLocalTZ()).toString();
        UtilityErrorlog.Add(new StringBuffer().append("Profile ").append(name).
        append(" downloaded successfully at ").append(timestamp).append(
        ", saving to local file").toString(), 0);
        if (true == ProfileData.ProfileExists(name))
            {
                ProfileXML xml = ProfileData.GetProfileXML(name, this);
                if (null == xml)
                    return FileDistributor.kINTERNALERROR;

                String user;

                try
                    {
                        // while locked, activate or deactivate the profile
                        // according to the received activation status

                        xml.lock(this);
                        user = (String) file.remove(0);
                        lActivationStatus = new Boolean(user).booleanValue();
                        if (Monitor.getPropagateActivationStatus())
                            {
                                if (lActivationStatus)
                                    profile.makeActive(xml);
                                else
                                if (lActivationStatus == false)
                                    profile.makeInactive(xml);
                                UtilityErrorlog.Add(new StringBuffer().append(
                                "activation status for profile ").append(name).
                                append(" is ").append(lActivationStatus).append(
                                ".").toString(), 0);
                            }

                        if (false == UtilityFileFunction.PutFile(file,
                        UtilityStringFunction.BuildPath(name, xml.getActive())))
                            {
                                UtilityErrorlog.Add(new StringBuffer().append(
                                "PutFile() -- Failed to update profile ").append(
                                name).
                                toString(), 2);
                                return FileDistributor.kUPDATEFAILED;
                            }

                        // create the XML Document
                        if (false == xml.createXMLDocumentWithDelete())
                            {
                                UtilityErrorlog.Add(new StringBuffer().append(
                                "createXMLDocumentWithDelete() -- Unable to parse xml file for profile ").
                                append(name).
                                append(". Profile deleted.").toString(),
                                2);
                                return FileDistributor.kUPDATEFAILED;
                            }

                        if (false == setLastUpdated(xml, timestamp))
                            {
                                UtilityErrorlog.Add(new StringBuffer().append(
                                "setLastUpdate() -- Failed to update profile ").
                                append(name).
                                toString(), 2);
                                return FileDistributor.kUPDATEFAILED;
                            }

                        // Update the profile file
                        xml.writeToFile(false);
                    }
                finally
                {
                    xml.unlock();
                }
            }
        else
            {
                String user = (String) file.remove(0);
                lActivationStatus = new Boolean(user).booleanValue();
                String fShortFileName = UtilityStringFunction.BuildPath(name,
                lActivationStatus);
                if (false == UtilityFileFunction.PutFile(file, fShortFileName))
                    {
                        UtilityErrorlog.Add(new StringBuffer().append(
                        "PutFile() - Failed to save profile ").append(name).
                        toString(), 2);
                        return FileDistributor.kUPDATEFAILED;
                    }

                ProfileXML xml = new ProfileXML(name, lActivationStatus);

                // create the XML Document
                if (false == xml.createXMLDocumentWithDelete())
                    {
                        UtilityErrorlog.Add(new StringBuffer().append(
                        "Unable to parse xml file for profile ").append(name).
                        append(". Profile deleted.").toString(),
                        2);
                        UtilityFileFunction.deleteFile(fShortFileName);
                        return FileDistributor.kUPDATEFAILED;
                    }

                if (false == setLastUpdated(xml, timestamp))
                    {
                        UtilityErrorlog.Add(new StringBuffer().append(
                        "setLastUpdated() - Failed to save profile ").append(
                        name).
                        toString(), 2);
                        UtilityFileFunction.deleteFile(fShortFileName);

                        return FileDistributor.kINVALIDLOCATION;
                    }

                // Update the profile file
                xml.writeToFile(false);

                ProfileData.AddProfile(name, xml);
                String filestr;
                filestr = UtilityStringFunction.BuildPath("datalogs", name);
                if (false == (new File(filestr)).mkdir())
                    UtilityErrorlog.Add(new StringBuffer().append(
                    "Could not create directory : ").append(filestr).append(
                    ", directory exists").toString());
            }
        return FileDistributor.kDISTRSUCCESSFUL;
    }

    // Returns true if last updated is set, else false.
    /**
     * This method sets the last updated status and returns a boolean value
     * to indicate the status.
     *   @param  profileXML             ProfileXML
     *   @param  lastUpdated            String
     *
     * @return                   boolean
     *
     * @see                      getProfileXML
     *
     * @stereotype command
     */

    private boolean setLastUpdated(ProfileXML profileXML, String lastUpdated)
    {
        LocationObject lLocationObject = null;
        Iterator lIT = null;
        boolean lRetFlag = false;

        LocationObject lLO = null;
        if (null == profileXML)
            {
                UtilityErrorlog.Add(new String(
                "ProfileXML is NULL to set Last Updated field for this location."),
                0);
                return false;
            }
        List lLocationObj = profileXML.getLocationObjects();
        if (null == lLocationObj)
            {
                UtilityErrorlog.Add(new String(
                "Null location objects in profile."), 0);
                return lRetFlag;
            }
        UtilityErrorlog.Add(new String("Got Location objects."),
        0);
        lIT = lLocationObj.iterator();
        UtilityErrorlog.Add(new StringBuffer().append(
        "Got Location Iterator [").append(lIT != null).append("].").toString(),
        0);
        while (lIT != null && true == lIT.hasNext())
            {
                Object lTempObj = lIT.next();
                if (!(lTempObj instanceof LocationObject))
                    {
                        UtilityErrorlog.Add(new String(
                        "No Location Object by Iterator.next()."),
                        0);
                        continue;
                    }
                lLO = (LocationObject) lTempObj;
                if (lLO == null || lLO.isLocal() != true)
                    {
                        UtilityErrorlog.Add(new String("Not local location."),
                        0);
                        continue;
                    }
                UtilityErrorlog.Add(new String(
                "Changing the last updated field."),
                0);
                lLO.setLastUpdated(lastUpdated);
                profileXML.setLocationObject(lLO, lLO.getLineNumber());
                UtilityErrorlog.Add(new StringBuffer().append(
                "Updated to [").append(lastUpdated).append("].").toString(),
                0);
                lRetFlag = true;
                break;
            }

        UtilityErrorlog.Add(new StringBuffer().append(
        "Finished processing location objects with status [").append(lRetFlag).
        append("].").toString(), 0);
        lIT = null;
        lLO = null;
        lLocationObj = null;
        return lRetFlag;
    }

    /**
     * This method returns a status integer which tells the status of
     * sending a profile XML to a remote computer.
     *   @param  name                   String
     *   @param  out                    PrintWriter
     *
     * @return                   int
     *
     * @stereotype query
     */

    public final int sendProfileXML(String name, PrintWriter out)
    {

        boolean isactive = true;
        String shortfilename = UtilityStringFunction.BuildPath(name, true);
        if (false == (new File(shortfilename)).exists())
            {
                shortfilename = null;
                shortfilename = UtilityStringFunction.BuildPath(name, false);
                if (false == (new File(shortfilename)).exists())
                    return FileDistributor.kFILENOTFOUND;
                else
                    isactive = false;
            }

        ArrayList file = UtilityFileFunction.GetFileWithStatus(shortfilename,
        true, isactive);
        if (null == file)
            return FileDistributor.kINTERNALERROR;
        else
            return PutFile(file, out);
    }

    /**
     * This method returns a status integer which tells the status of
     * sending a SLAXML file to a remote computer.
     *   @param  profname               String
     *   @param  location               String
     *   @param  port                   String
     *   @param  servername             String
     *   @param  hourstr                String
     *   @param  out                    PrintWriter
     *
     * @return                   int
     *
     * @stereotype query
     */

    public final int sendSLAXML(String profname, String location, String port,
    String servername, String hourstr, PrintWriter out)
    {

        if (FileDistributor.kSLAFILENOTUPDATED == checkSLAStatus(hourstr))
            return FileDistributor.kSLAFILENOTUPDATED;

        ProfileXML xml = ProfileData.GetProfileXML(profname, this);
        if (null == xml)
            {
                if ((false == ProfileData.ProfileExists(profname)) &&
                (false == UtilityFlag.GetProfilesLoading()) && Monitor.
                GetServerName().equals(servername))
                    {
                        StringBuffer str = new StringBuffer();
                        str.append("Action=2&Profile=");
                        str.append(profname).append("&Location=").
                        append(location).append(
                        "&Port=").append(port);
                        fDistQueue.putRequest(str.toString(), false);
                        UtilityErrorlog.Add(new StringBuffer().append(
                        "Profile deleted from its Master location, Delete profile ").
                        append(profname).append(" from ").append(location).
                        toString(),
                        0);
                    }

                return FileDistributor.kFILENOTFOUND;
            }

        if (false == isValidLocation(xml, location))
            {
                if (true == Monitor.GetServerName().equals(servername))
                    {
                        StringBuffer str = new StringBuffer();
                        str.append("Action=2").append("&").
                        append("Profile=");
                        str.append(profname).append("&").append("Location=").
                        append(
                        location).append("&").append("Port=").append(port);

                        fDistQueue.putRequest(str.toString(), false);
                        UtilityErrorlog.Add(new StringBuffer().append(
                        "Invalid location, Delete profile ").append(profname).
                        append(
                        " from ").append(location).toString(),
                        0);
                    }

                return FileDistributor.kINVALIDLOCATION;
            }

        String year = UtilityCalendar.GetCurrentYear();
        String path = new StringBuffer().append(kDATALOGPATH).append(profname).
        append(Monitor.GetSeparator()).append(year).append(".sla.xml").
        toString();
        ArrayList file = UtilityFileFunction.GetFile(path, true);
        if (null == file)
            return FileDistributor.kFILENOTFOUND;

        out.println(year);
        return PutFile(file, out);
    }

    /**
     * This method returns a status integer which tells the status of getting
     * a SLAXML file from remote computer.
     *   @param  name                   String
     *   @param  location               String
     *   @param  reader                 BufferedReader
     *
     * @return                   int
     *
     * @stereotype command
     */

    public final int getSLAXML(String name, String location,
    BufferedReader reader)
    {

        String hourstr;
        int hourFile;
        try
            {
                hourstr = reader.readLine();
                hourFile = Integer.parseInt(hourstr);

                // values below kMAXERRORCODE are status codes from the sender
                if (hourFile < 12)
                    return hourFile;
            }
        catch (Exception ex)
        {
            return FileDistributor.kDOWNLOADFAILED;
        }

        String path = new StringBuffer().
        append(kDATALOGPATH).append(name).
        append(Monitor.GetSeparator()).append(hourstr).append(".").
        append(location).append(".sla.xml").
        toString();
        ArrayList file = GetFile(reader);

        if (null == file)
            {
                UtilityErrorlog.Add(new StringBuffer().append(
                "Unable to download the SLA file of ").append(name).toString(),
                2);
                return FileDistributor.kDOWNLOADFAILED;
            }
        else
        if (false == isWithinDataLogPath(path))
            {
                UtilityErrorlog.Add(new StringBuffer().append(
                "Invalid SLA file path for ").append(name).toString(),
                2);
                return FileDistributor.kINVALIDREQUEST;
            }
        else
        if (false == writeFileContent(file, path))
            {
                UtilityErrorlog.Add(new StringBuffer().append(
                "Unable to download the SLA file of ").append(name).toString(),
                2);
                return FileDistributor.kDOWNLOADFAILED;
            }

        return FileDistributor.kDISTRSUCCESSFUL;
    }

    /**
     * Returns true if the given path resolves to a location inside the
     * data log directory.
     */
    private boolean isWithinDataLogPath(String path)
    {
        try
            {
                String base = new File(kDATALOGPATH).getCanonicalPath();
                String target = new File(path).getCanonicalPath();
                return target.startsWith(base + File.separator);
            }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * This method checks the profile and returns a status integer which
     * tells the status of profile deletion.
     *   @param  name                   String
     *
     * @return                   int
     *
     * @stereotype request
     */

    public final int deleteProfile(String name)
    {
        Profile profile = new Profile();
        if (false == profile.delete(name))
            return FileDistributor.kINTERNALERROR;
        else
            return FileDistributor.kDISTRSUCCESSFUL;
    }

    /**
     * This method checks whether the given location is one of the
     * locations of the profile.
     *   @param  xml                    ProfileXML
     *   @param  location               String
     *
     * @return                   boolean
     *
     * @stereotype query
     */

    private boolean isValidLocation(ProfileXML xml, String location)
    {
        LocationObject lo = null;
        Iterator it = null;

        List locationobj = xml.getLocationObjects();
        if (null == locationobj)
            return false;

        it = locationobj.iterator();
        while (true == it.hasNext())
            {
                lo = (LocationObject) it.next();

                if (lo.getServerName().equals(location))
                    return true;
            }

        lo = null;
        it = null;
        locationobj = null;
        return false;
    }

    /**
     * This method takes a socket(used for connection) as a parameter and
     * get its PrintWriter.
     *
     * @param  socket                   Socket
     *
     * @return                   PrintWriter
     *
     * @stereotype query
     */

    protected final PrintWriter getPrintWriter(Socket socket)
    {

        PrintWriter out = null;

        try
            {
                OutputStream outStream = socket.getOutputStream();
                out = new PrintWriter(outStream, true);
            }
        catch (IOException e)
        {
            return null;
        }

        return out;
    }

    /**
     * This method takes a socket(used for connection) as a parameter and
     * get its BufferedReader.
     *   @param  socket                 Socket
     *
     * @return                   BufferedReader
     *
     * @stereotype query
     */

    public final BufferedReader getBufferedReader(Socket socket)
    {

        InputStream inStream = null;
        try
            {
                inStream = socket.getInputStream();
            }
        catch (IOException e)
        {
            return null;
        }

        InputStreamReader inStrReader = new InputStreamReader(inStream);
        return new BufferedReader(inStrReader);
    }

    /**
     * This method get a file from a buffered reader and put it into a
     * ArrayList.
     *   @param  reader                 BufferedReader
     *
     * @return                   ArrayList
     * @see                      getProfileXML
     * @see                      getSLAXML
     *
     * @stereotype query
     */

    private ArrayList GetFile(BufferedReader reader)
    {
        ArrayList file = null;
        String line = null;
        int filelength;
        int ctr = 0;

        try
            {
                filelength = Integer.parseInt(reader.readLine());
                line = reader.readLine();

                file = new ArrayList();
                while (null != line)
                    {
                        if (line.equals("FIN"))
                            break;
                        else
                            if (false == line.equals(""))
                                {
                                    file.add(line);
                                    ctr += line.length();
                                }
                        line = reader.readLine();
                    }

                if (ctr == filelength)
                    return file;
                else
                    {
                        UtilityErrorlog.Add(
                        "Read corrupted file, Received different number of characters than expected",
                        2);
                        return null;
                    }
            }
        catch (InterruptedIOException e)
        {
            UtilityErrorlog.Add(
            "Timeout while reading file from remote location",
            2);
            return null;
        }
        catch (Exception ex)
        {
        }
        return null;
    }

    /**
     * This method takes an ArrayList as parameter and print it to output
     * stream.
     *   @param  file                   ArrayList
     *   @param  out                    PrintWriter
     *
     * @return                   int
     *
     * @stereotype command
     */

    private int PutFile(ArrayList file, PrintWriter out)
    {
        String ln = null;
        Iterator it = file.iterator();
        try
            {
                while (it.hasNext())
                    {
                        ln = (String) it.next();
                        out.println(ln);
                    }
                out.println("FIN");
            }
        catch (Exception ex)
        {
            return FileDistributor.kUPLOADFAILED;
        }
        ln = null;
        it = null;
        return FileDistributor.kDISTRSUCCESSFUL;
    }

    private static final Object kWRITEFLAGLOCK = new Object();

    // Sets the writing flag if it is clear; returns true if it was set here.
    private static boolean tryAcquireWritingFile()
    {
        synchronized (kWRITEFLAGLOCK)
        {
            if (true == UtilityFlag.IsWritingFile())
                return false;
            UtilityFlag.SetWritingFile(true);
            return true;
        }
    }

    // return true if write is successful.
    /**
     * This method write file contents into the given file name(fileName).
     *   @param  file                   ArrayList
     *   @param  fileName               String
     *
     * @return                   boolean
     *
     * @stereotype command
     */

    private boolean writeFileContent(ArrayList file, String fileName)
    {
        //TODO: make the locking a separate interface, not a clumsy while loop.
        while (false == tryAcquireWritingFile())
            {
                try
                    {
                        Thread.sleep(10);
                    }
                catch (InterruptedException e)
                {
                    UtilityErrorlog.Add("Interrupted waiting for  file lock.",
                    2);
                    return false;
                }
            }
        if (false == UtilityFileFunction.PutFile(file, fileName))
            {
                UtilityFlag.SetWritingFile(false);// **** FILE LOCK FLAG *****
                return false;
            }
        else
            {
                UtilityFlag.SetWritingFile(false);// **** FILE LOCK FLAG *****
                return true;
            }
    }

    /**
     * This method takes a PrintWriter and close it.
     *   @param  out                    PrintWriter
     *
     * @stereotype request
     */

    public final void close(PrintWriter out)
    {
        out.close();
    }

    /**
     * This method takes a socket and a PrintWriter and close them.
     *   @param  socket                 Socket
     *   @param  out                    PrintWriter
     *
     * @stereotype request
     */

    public final void close(Socket socket, PrintWriter out)
    {
        try
            {
                socket.close();
                out.close();
            }
        catch (IOException e)
        {
            UtilityErrorlog.Add(new StringBuffer().append("Error closing socket ").
            append(socket).toString(), 2);
        }
    }

    /**
     * This method takes a socket, a PrintWriter and a BufferedReader and
     * close them.
     *   @param  socket                 Socket
     *   @param  out                    PrintWriter
     *   @param  reader                 BufferedReader
     *
     * @stereotype request
     */

    public final void close(Socket socket, PrintWriter out, BufferedReader reader)
    {
        close(socket, out);
        try
            {
                reader.close();
            }
        catch (IOException e)
        {
            UtilityErrorlog.Add(new StringBuffer().append(
            "Error closing BufferedReader ").append(reader).toString(),
            2);
        }
    }

    /**
     * This method checks the SLA status and return a status integer.
     *   @param  hourstr                String
     *
     * @return                   int
     * @see                      sendSLAXML
     *
     * @stereotype query
     */

    private int checkSLAStatus(String hourstr)
    {
        int hour = 0;
        try
            {
                hour = Integer.parseInt(hourstr);
            }
        catch (Exception ex)
        {
        }
        TimeZone tz = TimeZone.getDefault();
        GregorianCalendar cal = new GregorianCalendar(tz);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date filestatime = cal.getTime();
        long filetime = filestatime.getTime();
        if (Server.getHourStatusEndTime() < filetime)
            return FileDistributor.kSLAFILENOTUPDATED;
        else
            return FileDistributor.kDISTRSUCCESSFUL;
    }

    /**
     * This method queues a notify request for ALL profiles to the given
     * location.
     *   @param  location               String
     *
     * @return                   int
     *
     * @stereotype evaluate
     */

    public final int SLANotify(String location)
    {
        StringBuffer str = new StringBuffer();
        str.append("Action=0").append(
        "&").append("Profile=").append("ALL");
        str.append("&").append("Location=").append(location);

        fDistQueue.putRequest(str.toString(), false);
        return FileDistributor.kDISTRSUCCESSFUL;
    }
}
