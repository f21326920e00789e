package com.velvedex.ip.ismserver;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is responsible for reading the incoming client connection, generating and sending
 * output back to the connection. It does all the work of getting information from the client,
 * accessing information from the passfile, and giving the client an output.
 */
public final class SocketProcessThread extends Thread implements Serializable
{
    /**
     * Maximum number of lines shown when viewing a log file.
     */
    private final int kDEFAULTLOGSIZE = 1000;
    /**
     * Socket object for handling incoming socket connection.
     */
    private volatile Socket fSocket;
    /**
     * Output stream to write to socket.
     */
    private OutputStream fOut;
    /**
     * Data stream to write to socket.
     */
    private BufferedWriter fDat;
    /**
     * Used for reading from the client connection
     */
    private volatile InputStream fIn;
    /**
     * BufferedReader used to read from the this.fIn stream .
     */
    private volatile BufferedReader fReader;
    /**
     * ImageFiles containing the common images.
     */
    private final ImageFiles fImageFiles;
    /**
     * Common logfile format object.
     */
    private CLF fCLF;
    /**
     * Flag showing whether common logfile format is used.
     */
    private final boolean fCLFFlag;
    /**
     * Audit log object.
     */
    private AuditLog fAuditLog;
    /**
     * Flag showing whether audit log is enabled.
     */
    private final boolean fAuditLogFlag;
    /**
     * Used to remember state of the socket connection. Set once a write to the socket fails.
     */
    private volatile boolean fSocketError;
    /**
     * Main ISMserver page, primary page of the ISMserver.
     */
    public static final int kISMSERVER = 0;
    /**
     * An image file, usually a gif.
     */
    public static final int kIMAGEFILE = 1;
    /**
     * Ismserver reports.
     */
    public static final int kISMREPORTS = 2;
    /**
     * Generate HTTPRequest handled through javascript.
     */
    public static final int kDATALOGGETREQUEST = 5;
    /**
     * Dynamic image file, use to generate dynamic images for datalog page. (ie, xxx%).
     */
    public static final int kDYNAMICIMAGE = 6;
    /**
     * View file, shows the contents of a log file or of the passfile.
     */
    public static final int kVIEWFILE = 7;
    /**
     * Used to set the properties of the Monitors.
     */
    public static final int kSETPROPERTY = 8;
    /**
     * Used to logout from the ISM server
     */
    public static final int kLOGOUT = 9;
    /**
     * Used to retrieve the Monitors style sheet.
     */
    public static final int kSTYLESHEETFILE = 10;
    /**
     * Unknown request type, handled like the main page.
     */
    public static final int kUNKNOWNFILE = -99;
    /**
     * HTTP Version.  Comes from the client request. Is either set as 1.0 or 1.1.
     */
    private volatile String fHttpVersion;
    /**
     * Used to state whether client can be handled or clients still need to wait. Also used to
     * know if the thread is free to use.
     */
    private volatile boolean fReadyForNextConnection;
    /**
     * Number of bytes sent to the client (writer).
     */
    private int fBytesSent;
    /**
     * Whether thread is sleeping or not. If sleeping then its ready to allocate to another
     * connection.
     */
    private volatile boolean fSleeping;
    /**
     * Time at which a sleeping thread next wakes up. (Normally 100ms ahead).
     */
    private volatile Date fWakeTime;
    /**
     * The number assigned to the socket thread.
     */
    private final int fID;
    /**
     * Flag which states whether the thread is busy with a long operation.
     */
    private boolean fLongOperation;
    /**
     * Object to store passfile handler strings.
     */
    private final Passfile fPassfile;
    /**
     * Authorisation cookie string sent in header response of thr ISM server. To be sent back for
     * it to work. Contains the username and authenticator pair.
     */
    private String fCookieAuthString = null;

    public SocketProcessThread(int ID, Passfile passfile, ImageFiles imageFiles)
    {
        this.setSleeping(true);
        //This first status is set to OK.
        this.fReadyForNextConnection = true;
        //The unique identifier of the connected socket.
        this.fID = ID;
        this.fPassfile = passfile;
        this.fImageFiles = imageFiles;
        this.fWakeTime = new Date();
        this.fCLFFlag = null != Monitor.GetCLFFile();
        if (this.fCLFFlag)
        {
            this.fCLF = new CLF();
        }
        this.fAuditLogFlag = null != Monitor.GetAuditLogFile();
        if (this.fAuditLogFlag)
        {
            this.fAuditLog = new AuditLog();
        }
    }

    /**
     * Used to set whether the thread is asleep or awake.
     *
     * @param sleeping Whether thread is sleeping or not.
     */
    private synchronized void setSleeping(boolean sleeping)
    {
        this.fSleeping = sleeping;
    }

    /**
     * Used to set the wake time to the given number of miliseconds from now.
     *
     * @param length Length of time the thread will sleep for.
     */
    private synchronized void setWakeTime(int length)
    {
        this.fWakeTime = new Date(new Date().getTime() + length);
    }

    /**
     * Gets the time the thread will wake up at.  poll interval is 100ms.
     *
     * @return Date The time the thread will wake up after.
     */
    public synchronized Date getWakeTime()
    {
        return (this.fWakeTime);
    }

    /**
     * Main run method of the thread. This continuously loops around sleeping and waking up again.
     */
    public final void run()
    {
        //Continuously loops around.
        while (true)
        {
            //Sleep for a short while.
            if (this.isSleeping())
            {
                try
                {
                    synchronized (this)
                    {
                        this.setWakeTime(100);
                    }
                    sleep(100);
                }
                catch (InterruptedException error)
                {
                    UtilityErrorlog.Add("Error sleeping in thread", 3);
                }
            }
            //Wake up and get some work to do.
            else
            {
                try
                {
                    this.process();
                }
                catch (Throwable runningError)
                {
                    if (runningError != null && runningError instanceof OutOfMemoryError)
                    {
                        UtilityErrorlog.Add("ATTENTION !!! OUT OF MEMORY !!! Please increase -Xmx JVM value" +
                                " to something bigger ie. -Xmx1024m if you have >1G of RAM.");
                        for (int i = 0; i < 2; i++)
                        {
                            System.gc();
                        }
                    }

                    UtilityErrorlog.Add("UNEXPECTED Error occured while processing user request. " +
                            "Cause: [" +
                            ((runningError != null) ?
                            (runningError.getMessage()) : ("UNKNOWN REASON")) +
                            "].", runningError, 3);
                }
                finally
                {
                    //This thread should go to sleep now.
                    this.setSleeping(true);
                    //We are every prepared to get another connection.
                    this.fReadyForNextConnection = true;
                }
            }
        }
    }

    /**
     * Used to set the socket object that contains the socket from the client connection.
     *
     * @param socket Socket that contains the information from the connection request. The thread
     * 		  can now wake-up and process the information.
     */
    public final void setSocket(Socket socket)
    {
        this.fSocket = socket;
        try
        {
            this.fSocket.setSoTimeout(10000); //Ten second time out
        }
        catch (SocketException socketError)
        {
            UtilityErrorlog.Add("Error setting socket timeout", 3);
        }
        this.fHttpVersion = null;
        //Reset the streams used to handle the client socket.
        this.fIn = null;
        this.fReader = null;
        this.fSocketError = false;
        this.setSleeping(false);
    }

    /**
     * Main processing method, started by run method. Reads the request from the
     * connection to determine what action to do next, such as sending an image file, the
     * ISMserver pages, datalogs, ISMserver reports, log files or the style sheet.
     */
    public final void process()
    {
        //BufferedReader for connectionReader.
        BufferedReader connectionReader = null;
        //String containing Url.
        String url = null;
        //Current line read from the client.
        String line = null;
        int requestType = kUNKNOWNFILE;
        //Content length of incoming post request.
        int contentLength = -1;
        int byteCount = 0;
        //Vector used for holding incoming text from client.
        Vector text = new Vector(); //Keep for the time being.
        //Initial HTTP client request.
        String request = null;
        //boolean used to tell the socket write command that it can set its fBytesWritten to 0.
        fBytesSent = 0;
        this.fCookieAuthString = null;
        //Cookie line sent by the client.
        String validLine = null;
        ///////////////////////////////////////////////////////////////////////////////////////////
        //Add HTTP connection information to error log.
        ///////////////////////////////////////////////////////////////////////////////////////////
        UtilityErrorlog.Add("Processing Socket " + this.fID + ".....", 0);
        ///////////////////////////////////////////////////////////////////////////////////////////
        //If the socket is empty --- there is an error.
        ///////////////////////////////////////////////////////////////////////////////////////////
        if (null == this.fSocket)
        {
            UtilityErrorlog.Add("Unable to read from client", 3);
            return;
        }
        ///////////////////////////////////////////////////////////////////////////////////////////
        //We got the socket, holder for incoming connection data.
        ///////////////////////////////////////////////////////////////////////////////////////////
        try
        {
            this.fIn = this.fSocket.getInputStream();
        }
        catch (IOException error)
        {
            UtilityErrorlog.Add("Unable to read from client", 3);
            return;
        }

        InputStreamReader in = new InputStreamReader(this.fIn);
        this.fReader = new BufferedReader(in);

        connectionReader = this.fReader;
        ///////////////////////////////////////////////////////////////////////////////////////////
        //If we could not get the BufferedReader we will not be able to process any connections
        ///////////////////////////////////////////////////////////////////////////////////////////
        if (null == connectionReader)
        {
            UtilityErrorlog.Add("Unable to read from client", 3);
            return;
        }
        ///////////////////////////////////////////////////////////////////////////////////////////
        //Flag to show whther post has been used.
        ///////////////////////////////////////////////////////////////////////////////////////////
        boolean postRequest = false;
        ///////////////////////////////////////////////////////////////////////////////////////////
        //Used to identity the type of the file request made by the client.
        ///////////////////////////////////////////////////////////////////////////////////////////
        requestType = this.kUNKNOWNFILE;
        ///////////////////////////////////////////////////////////////////////////////////////////
        //Everything seems ok.
        ///////////////////////////////////////////////////////////////////////////////////////////
        int count = 0;
        ///////////////////////////////////////////////////////////////////////////////////////////
        //Colait the Http request into one of our vectors (text).
        ///////////////////////////////////////////////////////////////////////////////////////////
        try
        {
            for (; (line = connectionReader.readLine()) != null; )
            {
                ///////////////////////////////////////////////////////////////////////////////////
                //Add the line to our vector. An empty line ends the header.
                ///////////////////////////////////////////////////////////////////////////////////
                text.addElement(line);
                StringTokenizer socketTokeniser = new StringTokenizer(line);
                try
                {
                    String test = socketTokeniser.nextToken();
                    if (test.equalsIgnoreCase("Content-length:"))
                    {
                        String contentLengthString = socketTokeniser.nextToken();
                        contentLength = Integer.parseInt(contentLengthString);
                        if (contentLength <= 0)
                        {
                            throw (new NumberFormatException("Content length cannot be <=0."));
                        }
                    }
                }
                catch (NoSuchElementException errorElement)
                {
                }
                catch (NumberFormatException numberError)
                {
                    UtilityErrorlog.Add("Invalid content-length header " + line, 3);
                    contentLength = 0;
                }

                if (line.equals(""))
                {
                    break;
                }
            }
            ///////////////////////////////////////////////////////////////////////////////////////
            //Get the HTTP request from the text vector, only once the end of the header was read.
            ///////////////////////////////////////////////////////////////////////////////////////
            if (null != line)
            {
                request = (String)text.elementAt(0);
                UtilityErrorlog.Add("HTTP request : " + request, 0);
                //Set the HTTP version
                this.setHttpVersion(request);
                ///////////////////////////////////////////////////////////////////////////////////
                //If we could not get the HTTP request the connection is dead.
                ///////////////////////////////////////////////////////////////////////////////////
                if (request == null)
                {
                    return;
                }
                ///////////////////////////////////////////////////////////////////////////////////
                //If we cannot get a valid Post/Get request stop connection until another connection
                // comes along.
                ///////////////////////////////////////////////////////////////////////////////////
                if (0 == request.indexOf("POST") || 0 == request.indexOf("GET"))
                {
                    ;
                }
                else
                {
                    UtilityErrorlog.Add("No valid HTTP request found : " + request, 3);
                    this.shutDown();
                    return;
                }
            }

            /*Now read Content-Length characters from the socket.*/
            String postParameter = null;

            if (null != request && 0 == request.indexOf("POST"))
            {
                ///////////////////////////////////////////////////////////////////////////////////
                //Set a true state for the post request to true;
                ///////////////////////////////////////////////////////////////////////////////////
                postRequest = true;
                UtilityErrorlog.Add("Waiting for form parameters...", 0);
                if (-1 != contentLength)
                {
                    UtilityErrorlog.Add("Expecting " + contentLength + " bytes...", 0);
                }
                ///////////////////////////////////////////////////////////////////////////////////
                //Handle the data read from the post request.
                ///////////////////////////////////////////////////////////////////////////////////
                StringBuffer charBuffer = new StringBuffer();
                ///////////////////////////////////////////////////////////////////////////////////
                //Read char by char from the post request. until it reaches the last character.
                ///////////////////////////////////////////////////////////////////////////////////
                while (contentLength == -1 || byteCount != contentLength)
                {
                    try
                    {
                        int value = connectionReader.read();
                        char character = (char)value;
                        if (-1 != value && '\0' != character && '\n' != character && '\r' != character)
                        {
                            ///////////////////////////////////////////////////////////////////////
                            //We should add this character to our char buffer.
                            ///////////////////////////////////////////////////////////////////////
                            charBuffer.append(character);
                            ++byteCount;
                            continue;
                        }
                        UtilityErrorlog.Add("Read end char from socket.", 0);
                    }
                    catch (Exception readError)
                    {
                        UtilityErrorlog.Add("Error reading from socket.", readError, 3);
                    }
                    ///////////////////////////////////////////////////////////////////////////////
                    //We are now just about finished. Send the post parameters back to our stack.
                    ///////////////////////////////////////////////////////////////////////////////
                    break;
                }
                ///////////////////////////////////////////////////////////////////////////////////
                //Convert the posted character buffer into a string.
                ///////////////////////////////////////////////////////////////////////////////////
                postParameter = charBuffer.toString();
                UtilityErrorlog.Add("Read " + byteCount + " bytes", 0);
                ///////////////////////////////////////////////////////////////////////////////////
                //Add another line to the vector (text).
                ///////////////////////////////////////////////////////////////////////////////////
                text.addElement(postParameter);
                UtilityErrorlog.Add("Got form parameters", 0);
            }
            else
            {
                postRequest = false;
            }
            Enumeration textEnum = text.elements();
            while (textEnum.hasMoreElements())
            {
                line = (String)textEnum.nextElement();
                if (0 == line.indexOf("Cookie"))
                {
                    validLine = line;
                    UtilityErrorlog.Add("Received cookie line : " + validLine, 0);
                }
            }
            ///////////////////////////////////////////////////////////////////////////////////////
            //Get the url from the request line.
            ///////////////////////////////////////////////////////////////////////////////////////
            url = UtilityStringFunction.ParseString(request, 2, " ");
            ///////////////////////////////////////////////////////////////////////////////////////
            //Find out what type of file we have user is requesting.
            ///////////////////////////////////////////////////////////////////////////////////////
            requestType = this.getFileType(url);
            //Handle the common logfile parameter.
            if (this.fCLFFlag)
            {
                this.fCLF.initialise(request, this.fSocket.getInetAddress());
            }
            //Handle the audit log parameter.
            if (this.fAuditLogFlag)
            {
                this.fAuditLog.initialise(this.fSocket.getInetAddress());
            }

            String inputParameters;
            if (postRequest)
            {
                inputParameters = postParameter;
                UtilityErrorlog.Add("Received POST form parameters - " + inputParameters, 0);
                if (null == inputParameters)
                {
                    UtilityErrorlog.Add("POST request with no form parameters", 3);
                    this.shutDown();
                    this.fReadyForNextConnection = true;
                    if (this.fCLFFlag)
                    {
                        this.fCLF.setCode("500");
                        this.fCLF.write();
                    }
                    return;
                }
            }
            else
            {
                ///////////////////////////////////////////////////////////////////////////////////
                //Get the form parameters from the path if we have a get request.
                ///////////////////////////////////////////////////////////////////////////////////
                inputParameters = UtilityStringFunction.ParseString(url, 2, "?");
            }
            if (null != inputParameters)
            {
                UtilityErrorlog.Add("Processing form parameters : " + inputParameters, 0);
            }
            //Output to fSocket.
            fOut = this.fSocket.getOutputStream();
            fDat = new BufferedWriter(new OutputStreamWriter(fOut));

            String separator = UtilityStringFunction.SetSeparator(url);
            InputString inputString = new InputString(inputParameters, this);
            if (1 == requestType)
            {
                this.sendStaticImage(separator);
                //Shutdown the socket.
                this.shutDown();
                //That's it we are done, we got what we wanted.
                return;
            }
            if (this.kSTYLESHEETFILE == requestType)
            {
                //The next connection can be handled.
                this.fReadyForNextConnection = true;
                //Get the style sheet individually (used for all pages).
                this.getCSSFile();
                /*
                 * Flush here..
                 */
                inputString.flushBuffer();
                //Now shutdown
                this.shutDown();

                return;
            }
            //Determine if we have a valid access request.
            AccessManager validAccess = new AccessManager(this.fPassfile, inputString, validLine);
            this.fCookieAuthString = validAccess.getCookieString();
            ISMAccess access = validAccess.getISMAccess();
            /*
             * Here we sne the loginPage.
             */
            if (null == access)
            {
                if (this.fAuditLogFlag && validAccess.failedLogin())
                {
                    String logAction = Start.isAuditable(inputString);
                    if (logAction != null)
                    {
                        this.fAuditLog.setAction(logAction);
                        String username = inputString.getValue("ISMserverUsername");
                        String changes = "USERNAME: " + decodeString(username) + " " + "PASSWORD: " +
                                "********" + " ";
                        this.fAuditLog.setChanges(changes);
                        this.fAuditLog.setResult("FAILURE");
                        this.fAuditLog.write();
                    }
                }
                this.sendLoginPage(inputString, validAccess.failedLogin());
                return;
            }
            //Add the username to our log to the commmon log file format.
            if (this.fCLFFlag)
            {
                this.fCLF.setUser(access.getUserName());
            }
            //Add the username to our audit log.
            if (this.fAuditLogFlag)
            {
                this.fAuditLog.setUser(access.getUserName());
            }

            inputString.setISMAccess(access);
            if (false == access.getValid())
            {
                this.sendLoginPage(inputString, validAccess.failedLogin());
                return;
            }
            /*Now switch on the different file request type from the HTTP url.*/
            switch (requestType)
            {
            //Unknown requests are handled like the main page.
            case kUNKNOWNFILE:
            case kISMSERVER:
            {
                String logAction = null;
                if (this.fAuditLogFlag)
                {
                    logAction = Start.isAuditable(inputString);
                    if (logAction != null)
                    {
                        this.fAuditLog.setAction(logAction);
                        String changes = this.fAuditLog.makeChanges(inputString);
                        this.fAuditLog.setChanges(changes);
                    }
                }
                try
                {
                    Start thisPage = new Start(inputString);
                    thisPage.processRequest();
                    outputTextHeader(inputString.getBufferSize(), "text/html");
                    inputString.flushBuffer();
                    this.fReadyForNextConnection = true;
                    if (this.fCLFFlag)
                    {
                        this.fCLF.setCode("200");
                        this.fCLF.setBytes(this.fBytesSent);
                        this.fCLF.write();
                    }
                    if (this.fAuditLogFlag)
                    {
                        if (null != logAction)
                        {
                            if (inputString.getSubmissionStatus())
                            {
                                this.fAuditLog.setResult("SUCCESS");
                                this.fAuditLog.write();
                            }
                            else
                            {
                                this.fAuditLog.setResult("FAILURE");
                                this.fAuditLog.write();
                            }
                        }
                    }
                }
                catch (Exception fileRequestError)
                {
                    UtilityErrorlog.Add("Internal error while processing request", fileRequestError);
                    if (this.fCLFFlag)
                    {
                        this.fCLF.setCode("500");
                        this.fCLF.write();
                    }
                    if (this.fAuditLogFlag)
                    {
                        if (logAction != null)
                        {
                            this.fAuditLog.setResult("FAILURE");
                            this.fAuditLog.write();
                        }
                    }
                }
                break;
            }
            case kISMREPORTS:
            {
                try
                {
                    this.fReadyForNextConnection = true;
                    Start startPage = new Start(inputString);
                    startPage.processRequest();
                    if (this.fCLFFlag)
                    {
                        this.fCLF.setCode("200");
                        this.fCLF.setBytes(this.fBytesSent);
                        this.fCLF.write();
                    }
                }
                catch (Exception fileRequestError)
                {
                    UtilityErrorlog.Add("Internal error while processing request", fileRequestError);
                    if (this.fCLFFlag)
                    {
                        this.fCLF.setCode("500");
                        this.fCLF.write();
                    }
                }

                break;
            }
            //Handle the datalog parameters.
            case kDATALOGGETREQUEST:
            {
                this.fReadyForNextConnection = true;
                StringBuffer buffer = new DatalogDistribution(inputString).getDatalogs();
                this.outputTextHeader(buffer.length() + System.getProperty("line.separator").length(), "text/html");
                this.write(buffer.toString());
                if (this.fCLFFlag)
                {
                    this.fCLF.setBytes(this.fBytesSent);
                    this.fCLF.setCode("200");
                    this.fCLF.write();
                }
                break;
            }
            case kDYNAMICIMAGE:
            {
                this.fReadyForNextConnection = true;
                this.getDynamicImage(inputString);
                if (this.fCLFFlag)
                {
                    this.fCLF.setBytes(this.fBytesSent);
                    this.fCLF.setCode("200");
                    this.fCLF.write();
                }
                break;
            }
            case kVIEWFILE:
            {
                this.fReadyForNextConnection = true;
                if (true == inputString.hasTotalWriteAccess())
                {
                    this.getLogFile(inputString);
                    this.outputTextHeader(inputString.getBufferSize(), "text/html");
                    inputString.flushBuffer();
                }
                else
                {
                    Start startPage = new Start(inputString);
                    startPage.processRequest();
                    this.outputTextHeader(inputString.getBufferSize(), "text/html");
                    inputString.flushBuffer();
                }
                if (this.fCLFFlag)
                {
                    this.fCLF.setBytes(this.fBytesSent);
                    this.fCLF.setCode("200");
                    this.fCLF.write();
                }
                break;
            }
            case kSETPROPERTY:
            {
                //Set the ready for thext connection flag to false.
                this.fReadyForNextConnection = false;
                if (true == inputString.hasTotalWriteAccess())
                {
                    this.setProperty(inputString);
                    this.outputTextHeader(inputString.getBufferSize(), "text/html");
                    inputString.flushBuffer();
                }
                else
                {
                    Start startPage = new Start(inputString);
                    startPage.processRequest();
                    this.outputTextHeader(inputString.getBufferSize(), "text/html");
                    inputString.flushBuffer();
                }
                if (this.fCLFFlag)
                {
                    this.fCLF.setBytes(this.fBytesSent);
                    this.fCLF.setCode("200");
                    this.fCLF.write();
                }
                this.fReadyForNextConnection = true;
                break;
            }
            case kLOGOUT:
            {
                this.fReadyForNextConnection = true;
                this.processLogout();
                if (this.fAuditLogFlag)
                {
                    this.fAuditLog.setAction("LOGOUT");
                    String changes = this.fAuditLog.makeChanges(inputString);
                    this.fAuditLog.setChanges(changes);
                    this.fAuditLog.setResult("SUCCESS");
                    this.fAuditLog.write();
                }
                //Flush the other writers.
                inputString.flushBuffer();
                break;
            }
            default:
            {
                this.fReadyForNextConnection = true;
                break;
            }
            }
            //Now shutdown the socket.
            UtilityErrorlog.Add("Finished processing socket " + this.fID + ".", 0);
            this.shutDown();
        }
        catch (InterruptedIOException iOTimeoutError)
        {
            UtilityErrorlog.Add("Timeout while reading from client", 3);
            if (this.fCLFFlag)
            {
                this.fCLF.setCode("500");
                this.fCLF.write();
            }
            this.shutDown();

            return;
        }
        catch (IOException iOReadError)
        {
            UtilityErrorlog.Add("Internal error while reading from client", iOReadError);
            if (this.fCLFFlag)
            {
                this.fCLF.setCode("500");
                this.fCLF.write();
            }
            this.shutDown();

            return;
        }
        catch (Exception error)
        {
            UtilityErrorlog.Add("Internal error while reading from client", error);
            if (this.fCLFFlag)
            {
                this.fCLF.setCode("500");
                this.fCLF.write();
            }
            this.shutDown();

            return;
        }
        //Help out our garbage collector.
        text.removeAllElements();
        text = null;
        connectionReader = null;
        url = null;
        request = null;
        //Help our garbage collector little more.
        this.fCookieAuthString = null;
    }

    /**
     * Decodes a Base64 encoded user name or password.
     *
     * @param name Name to decode.
     * @return The decoded name.
     */
    private String decodeString(String name)
    {
        String returnName = Base64Codec.decode(name).trim();
        return (returnName);
    }

    /**
     * Sends a login page to the client with a login box.
     *
     * @param inputString Holds the request and the buffer the page is written to.
     * @param failedAttempt Whether a previous login attempt failed.
     */
    private void sendLoginPage(InputString inputString, boolean failedAttempt)
    {
        UtilityErrorlog.Add("Sending login page", 0);
        LoginPage htmlPage = new LoginPage(inputString);
        htmlPage.generateHtml(failedAttempt);
        this.outputTextHeader(inputString.getBufferSize(), "text/html");
        inputString.flushBuffer();
        this.fReadyForNextConnection = true;
        if (this.fCLFFlag)
        {
            this.fCLF.setCode("401");
            this.fCLF.write();
        }
        UtilityErrorlog.Add("Finished processing socket " + this.fID + ".", 0);
        this.shutDown();
    }

    /**
     * Sends a static image to the client.
     *
     * @param separator Path of the requested image, with the url separators set.
     */
    private void sendStaticImage(String separator)
    {
        this.fReadyForNextConnection = true;
        int imageBytes = 0;
        if (0 != (imageBytes = this.getImage(separator, true)))
        {
            if (this.fCLFFlag)
            {
                this.fCLF.setCode("200");
                this.fCLF.setBytes(this.fBytesSent);
                this.fCLF.write();
            }
        }
        else
        {
            if (this.fCLFFlag)
            {
                this.fCLF.setCode("404");
                this.fCLF.write();
            }
        }
    }

    /**
     * Shut down the socket, when object finishes or there is a socket error.
     */
    public final void shutDown()
    {
        UtilityErrorlog.Add("Shutting down socket " + this.fID, 0);
        try
        {
            /*
             * Handle the BufferedReader.
             */
            try
            {
                if (null != this.fReader)
                {
                    this.fReader.close();
                    /*
                     * Help the garbage collector.
                     */
                    this.fReader = null;
                }
            }
            catch (Exception error)
            {
                this.processException(error);
            }
            /*
             * Handle the InputStream.
             */
            try
            {
                if (null != this.fIn)
                {
                    this.fIn.close();
                    /*
                     * Help the garbage collector.
                     */
                    this.fIn = null;
                }
            }
            catch (Exception error)
            {
                this.processException(error);
            }
            /*
             * Handle the OutputStream.
             */
            try
            {
                if (null != this.fDat)
                {
                    this.fDat.flush();
                    this.fDat.close();
                    /*
                     * Help the garbage collector.
                     */
                    this.fDat = null;
                }
            }
            catch (Exception error)
            {
                this.processException(error);
            }

            /*
             * Handle the socket.
             */
            try
            {
                if (null != this.fSocket)
                {
                    this.fSocket.close();
                    /*
                     * Help the garbage collector.
                     */
                    this.fSocket = null;
                }
            }
            catch (Exception error)
            {
                this.processException(error);
            }
        }
        catch (Exception error)
        {
            this.processException(error);
        }

    }

    /**
     * Prints information about socket error to the error log. If Exception is of type socket closed.
     *
     * @param error Exception raised while shutting down.
     */
    private void processException(Exception error)
    {
        //Get the exception message.
        String errorMessage = null;
        if (error != null && null != (errorMessage = error.getMessage()) &&
            errorMessage.indexOf("Socket closed") != -1)
        {
            UtilityErrorlog.Add("The ISM Server Failed to write to the client web browser. " +
                                "Note: This is usually the case when a browser pops-up a " +
                                "window, in a secure connection, as it blocks the traffic " +
                                "until the user confirms its final selection. " +
                                "In plain connections this occurs when the browser is busy " +
                                "processing requests.",
                                3);
        }
        else
        {
            UtilityErrorlog.Add("Internal error while shutting down socket - " + error, 3);
        }
    }

    /**
     * Generates the HTTP response HEAD request. This page is prior to the actual data being sent
     * through the socket.
     *
     * @param length Length of the content that will be sent after the head section.
     * @param type Content type for ie, either HTML or text/css.
     */
    private void outputTextHeader(int length, String type)
    {
        /*Send HTTP response HEAD.*/
        this.write("HTTP/" + this.fHttpVersion + " 200 OK");
        if (null != this.fCookieAuthString)
        {
            this.write(this.fCookieAuthString);
        }
        this.write("Connection: close");
        this.write("Content-type: " + type);
        this.write("Content-Length: " + length);
        this.write("");
        this.write("");
    }

    /**
     * Generates the HTTP response HEAD request. This page is prior to the actual data being sent
     * through the socket.
     *
     * @param length Length of the image.
     * @param cacheFlag Flag to state whether image should be cached or not.
     * @param type Image type, ie gif or png.
     */
    private void outputImageHeader(long length, boolean cacheFlag, String type)
    {
        /*Send HTTP response HEAD.*/
        this.write("HTTP/" + this.fHttpVersion + " 200 OK");
        if (null != this.fCookieAuthString)
        {
            this.write(this.fCookieAuthString);
        }
        if (false == cacheFlag)
        {
            this.write("Pragma: no-cache");
            this.write("Cache-Control: no-cache");
        }
        this.write("Connection: close");
        this.write("Content-Type: image/" + type);
        this.write("Content-Length: " + length);
        this.write("Last-modified: Wed, 25 nov 1998 15:15:00 GMT");
        this.write("Expires: Sun, 01 Jan 2010 00:00:00 GMT");
        this.write("");
    }

    /**
     * Process a logout HTTP request. This creates a page that allows the user to log out. Sets the
     * cookie to null and expires it.
     */
    private void processLogout()
    {
        UtilityErrorlog.Add("logging out from the ISMserver", 0);
        this.write("HTTP/" + this.fHttpVersion + " 200 ");
        this.write("Set-Cookie: ISMserver=; path=/; expires=Wed, 25 nov 1998 15:15:00 GMT");
        this.write("Connection: close");
        this.write("Content-type: text/html");
        this.write("");
        this.write("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">");
        this.write("<HTML>");
        this.write("<HEAD>");
        this.write("<LINK  REL=\"STYLESHEET\" TYPE=\"TEXT/CSS\"  HREF=\"/ismserver.css\">");
        this.write("<title>Logout</title>");
        this.write("</HEAD>");
        /* Write the final part of the HTML to the output stream.*/
        this.write("<body>");
        this.write("<center>");
        this.write("<font size=+2 face=\"Arial,Helvetica\" color=#ffffff>");
        this.write("<table width =\"80%\">");
        this.write("<tr>");
        this.write("<td>&nbsp;");
        this.write("</td>");
        this.write("</tr>");
        this.write("<tr>");
        this.write("<td align=right width=\"60%\">");
        this.write("<p>Successfully logged out from the ISM Server. </p>");
        this.write("</td>");
        this.write("<td align=left width=\"40%\">");
        this.write("<a href=\"/ISMserver\">");
        this.write("Click here to relogin");
        this.write("</a>");
        this.write("</td>");
        this.write("</tr>");
        this.write("</table>");
        this.write("</font>");
        this.write("</center>");
        this.write("</body>");
        this.write("</HTML>");
    }

    /**
     * Returns the type of request made by the client through the HTTP request url.
     *
     * @param url Url containing the type. This is found in the first line of the connection
     * 	      to the thread.
     * @return The type of file request this can be a gif file, ISMserver page, dynamic image,
     * 	   datalog event get request, ISMserver reports.
     */
    private int getFileType(String url)
    {
        int type = kUNKNOWNFILE;
        if (null == url)
        {
            type = kUNKNOWNFILE;
        }
        else if ((-1 != url.indexOf("/ISMserver")))
        {
            type = kISMSERVER;
        }
        else if ((-1 != url.indexOf("/ISMreports")))
        {
            type = kISMREPORTS;
        }
        else if (-1 != url.indexOf(".gif"))
        {
            type = kIMAGEFILE;
        }
        else if (-1 != url.indexOf("/ISMDatalogGetRequest"))
        {
            type = kDATALOGGETREQUEST;
        }
        else if (-1 != url.indexOf("/DynamicImage"))
        {
            type = kDYNAMICIMAGE;
        }
        else if (-1 != url.indexOf("/viewfile"))
        {
            type = kVIEWFILE;
        }
        else if ((-1 != url.indexOf("/setproperty")))
        {
            type = this.kSETPROPERTY;
        }
        else if (-1 != url.indexOf("/logout"))
        {
            type = kLOGOUT;
        }
        else if (-1 != url.indexOf("/ismserver.css"))
        {
            type = kSTYLESHEETFILE;
        }
        else
        {
            type = kUNKNOWNFILE;
        }
        return (type);
    }

    /**
     * Write a string to the socket, followed by a new line.
     *
     * @param string String to write to the socket.
     */
    public final void write(String string)
    {
        if (true == this.fSocketError)
        {
            return;
        }
        int length = string.length();
        try
        {
            this.fDat.write(string, 0, length);
            this.fDat.newLine();
            this.fDat.flush();
        }
        catch (Exception error)
        {
            String errorMessage = null;
            if (error != null && null != (errorMessage = error.getMessage()) &&
                errorMessage.indexOf("Socket closed") != -1)
            {
                UtilityErrorlog.Add("The ISM Server Failed to write to the client web browser. " +
                                    "Note: This is usually the case when a browser pops-up a " +
                                    "window, in a secure connection, as it blocks the traffic " +
                                    "until the user confirms its final selection. " +
                                    "In plain connections this occurs when the browser is busy " +
                                    "processing requests.",
                                    3);
            }
            else if (error != null && (errorMessage = error.getMessage()) != null &&
                     errorMessage.indexOf("peer: socket write error") != -1)
            {
                UtilityErrorlog.Add("ISM Server DENIAL OF SERVICE (DOS) Attack detected. " +
                                    "Cannot write to socket from overload of requests.",
                                    3);
            }
            else
            {
                UtilityErrorlog.Add("Failed to write to the client ", error, 3);
            }
            //Something has happened so we should stop sending images and text.
            this.fSocketError = true;
        }
        //Update our writer for the number of bytes we have written.
        this.fBytesSent += string.length();
        //We add a byte for the white space print line writes as well.
        this.fBytesSent++;
    }

    /**
     * Get an image for the output stream and write it to the socket.
     *
     * @param separator Path of the requested image.
     * @param cacheFlag Flag to state whether image should be cached or not.
     * @return Number of image bytes sent, 0 if the image could not be found.
     */
    private int getImage(String separator, boolean cacheFlag)
    {
        //Get the unix/windows separator.
        String classSeparator = String.valueOf(Monitor.GetSeparator());
        //Strip the leading separators from the image name.
        while (separator.startsWith(classSeparator))
        {
            separator = separator.substring(1);
        }
        byte[] imageToSend = this.fImageFiles.getImage(separator);
        if (null == imageToSend)
        {
            this.outputImageHeader(0, cacheFlag, "gif");
            UtilityErrorlog.Add("Could not get image to send " + separator, 3);
            return (0);
        }
        else
        {
            this.sendImage(imageToSend, cacheFlag, "gif");
            return (imageToSend.length);
        }
    }

    /**
     * Send a image to the output stream.
     *
     * @param image byte[] to send to the output stream. It contains the image.
     * @param cacheFlag Flag to state whether image should be cached or not.
     * @param type Image type, ie gif or png.
     */
    public final void sendImage(byte[] image, boolean cacheFlag, String type)
    {
        BufferedOutputStream bufferedOut = new BufferedOutputStream(this.fOut);
        DataOutputStream out = new DataOutputStream(bufferedOut);
        try
        {
            //Output the image header information
            this.outputImageHeader(image.length, cacheFlag, type);
            //Output the image
            out.write(image, 0, image.length);
            out.flush();
            out.close();
            //Update our bytes written.
            this.fBytesSent += image.length;
        }
        catch (IOException streamError)
        {
            UtilityErrorlog.Add("Internal error while sending report image");
        }
    }

    /**
     * Used to return a datalog image used in the datalog page.
     */
    private int getDynamicImage(InputString inputString)
    {
        /*Get the profile name.*/
        String profile = inputString.getProfile();
        String locationNumberString = inputString.getValue("LocationNumber");
        String imageType = inputString.getValue("ImageType");
        String status = inputString.getValue("Status");
        byte[] imageToSend = null;
        int locationNumber = 0;
        ProfileXML profileXML = null;
        LocationObject locationObject = null;
        if (null == imageType)
        {
            UtilityErrorlog.Add("Invalid image type location image.", 3);
            this.outputImageHeader(0, false, "png");
            return (0);
        }
        else if (null == locationNumberString || null == profile)
        {
            UtilityErrorlog
                    .Add("Invalid profile or location number for location image.", 3);
            this.outputImageHeader(0, false, "png");
            return (0);
        }
        else
        {
            try
            {
                locationNumber = Integer.parseInt(locationNumberString);
            }
            catch (NumberFormatException error)
            {
                UtilityErrorlog.Add("Invalid location number for location image, " +
                                    locationNumberString,
                                    3);
                this.outputImageHeader(0, false, "png");
                return (0);
            }
            profileXML = ProfileData.GetProfileXML(profile, this);
            if (null == profileXML)
            {
                UtilityErrorlog
                        .Add("Could not get ProfileXML for profile " + profile, 3);
                this.outputImageHeader(0, false, "png");
                return (0);
            }
            locationObject = profileXML.getLocationObject(locationNumber);
            if (null == locationObject)
            {
                UtilityErrorlog.Add("Could not get location " + locationNumber +
                                    " for profile " + profile, 3);
                this.outputImageHeader(0, false, "png");
                return (0);
            }
            ///////////////////////////////////////////////////////////////////////////////////////
            //Work out what kind of Image we need to get.
            ///////////////////////////////////////////////////////////////////////////////////////
            if (imageType.equals("MonitoringPeriodsImage"))
            {
                /*The monitoring history graph image.*/
                UtilityErrorlog.Add("Getting monitoring periods image for profile " + profile +
                                    ", and location " + locationObject.getServerName(), 0);
                imageToSend = locationObject.getMonitoringPeriodsImage();
            }
            else if (imageType.equals("LocationKeyImage"))
            {
                UtilityErrorlog.Add("Getting location key image for profile " + profile +
                                    ", and location " + locationObject.getServerName(), 0);
                if (null == status)
                {
                    UtilityErrorlog
                            .Add("No status specified for location key image for profile " +
                                 profile + ", and location " + locationObject.getServerName(),
                                 3);
                    imageToSend = null;
                }
                else
                {
                    imageToSend =
                            locationObject.getLocationKeyImage(UtilityStringFunction.GetInteger
                            (status));
                }
            }
            else if (imageType.equals("GreyLocationKeyImage"))
            {
                UtilityErrorlog.Add("Getting grey location key image for profile " + profile +
                                    ", and location " + locationObject.getServerName(), 0);
                imageToSend = locationObject.getGreyLocationKeyImage();
            }
            else
            {
                UtilityErrorlog.Add("Unknown location image type " + imageType, 3);
                this.outputImageHeader(0, false, "png");
                return (0);
            }
            if (null == imageToSend)
            {
                this.outputImageHeader(0, false, "png");
                UtilityErrorlog.Add("Could not get image to send for location " +
                                    locationNumber + " and profile " + profile, 3);
                return (0);
            }
            else
            {
                this.sendImage(imageToSend, false, "png");
                return (imageToSend.length);
            }
        }
    }

    /**
     * Read the contents of a file and send this output to the ouputStream.
     *
     * @param inputString Output stream that is to be sent to the client.
     */
    private void getLogFile(InputString inputString)
    {
        /*Get the file object.*/
        String fileName = inputString.getValue("file");
        ArrayList contents = null;
        String fullFileName = null;
        if (null == fileName)
        {
            UtilityErrorlog.Add("No file parameter specified.", 3);
            return;
        }
        else if (fileName.equals("passfile"))
        {
            fullFileName = this.fPassfile.getPath();
        }
        else
        {
            String logDirectory =
                    new StringBuffer().append(Monitor.GetNChome()).
                    append(Monitor.GetSeparator()).append("log").append(Monitor.
                    GetSeparator()).append("ism").toString();
            fullFileName =
                    new StringBuffer().append(logDirectory).append(Monitor.GetSeparator()).
                    append(fileName).toString();
            if (!this.isInsideDirectory(logDirectory, fullFileName))
            {
                UtilityErrorlog.Add("Invalid file parameter specified.", 3);
                return;
            }
        }
        /*Get the file contents in an arraylist.*/
        contents = UtilityFileFunction.GetFile(fullFileName);
        String line = null;
        /*Throw an error if we could not resolve the file from the ism filepath.*/
        if (null == contents)
        {
            UtilityErrorlog.Add("Could not get contents of file " + fullFileName, 3);
            return;
        }
        /*Now create a iteror on the arraylist.*/
        Iterator iterator = contents.iterator();
        UtilityGenerateHtml.HTMLStart(inputString);
        /*Now add text with a <br> in between.*/
        if (contents.size() < this.kDEFAULTLOGSIZE)
        {
            while (iterator.hasNext())
            {
                line = (String)iterator.next();
                inputString.write(ISMHeader.escapeHtml(line));
                inputString.write("<br>");
            }
        }
        else
        {
            int size = contents.size();
            /*Advance to the point in the iterator. So that we take the last kDEFAULTLOGSIZE lines.*/
            for (int i = 0; i < (size - this.kDEFAULTLOGSIZE); ++i)
            {
                iterator.next();
            }
            /*Go through the rest of the last kDEFAULTLOGSIZE elements.*/
            while (iterator.hasNext())
            {
                line = (String)iterator.next();
                /*Write it to the output.*/
                inputString.write(ISMHeader.escapeHtml(line));
                /*All dem <br>'s!*/
                inputString.write("<br>");
            }
        }
        /*Add the final addendum :-) to the html logs.*/
        UtilityGenerateHtml.HTMLEnd(inputString);
    }

    /**
     * Checks whether a file lies within the given directory.
     *
     * @param directory Directory the file must lie in.
     * @param fileName Full name of the file.
     * @return Whether the file lies within the directory.
     */
    private boolean isInsideDirectory(String directory, String fileName)
    {
        try
        {
            String base = new File(directory).getCanonicalPath();
            String target = new File(fileName).getCanonicalPath();
            if (!base.endsWith(File.separator))
            {
                base = base + File.separator;
            }
            return (target.startsWith(base));
        }
        catch (IOException error)
        {
            return (false);
        }
    }

    /**
     * Used to get the stylesheet file. It is different because does to go through the conventional
     * html integrated call of start class.
     */
    private void getCSSFile()
    {
        /*Create the fullfilename. From the ism/ismserver directory.*/
        String fullFileName =
                Monitor.GetNChome() + Monitor.GetSeparator() + "ism" + Monitor.GetSeparator() +
                "ismserver" + Monitor.GetSeparator() + "ismserver.css";
        /*Get the file contents in an arraylist.*/
        ArrayList contents = UtilityFileFunction.GetFile(fullFileName, true);
        String line = null;
        int contentLength = 0;
        /*Throw an error if we could not resolve the file from the ism filepath.*/
        if (null == contents)
        {
            UtilityErrorlog.Add("Could not read file " + fullFileName, 3);
            return;
        }
        /*Now create a iteror on the arraylist.*/
        Iterator iterator = contents.iterator();
        /*The first line holds the contentLength of the file.*/
        String contentLengthString = (String)iterator.next();
        try
        {
            contentLength = Integer.parseInt(contentLengthString);
            /*Each line, and the empty line ahead of them, goes out with a line end.*/
            contentLength += contents.size() * System.getProperty("line.separator").length();
        }
        catch (Exception error)
        {
            UtilityErrorlog.Add("Could not get read file " + fullFileName, 3);
            return;
        }
        this.outputTextHeader(contentLength, "text/css");
        /*Now write the remaining lines.*/
        while (iterator.hasNext())
        {
            line = (String)iterator.next();
            this.write(line);
        }
        iterator = null;
        line = null;
    }

    /**
     * Used to set the properties of the Monitor.
     *
     * @param inputString InputString that contain the parameter names.
     */
    private void setProperty(InputString inputString)
    {
        //Get the extended properties from the monitor.
        ExtendedProperties extended = inputString.getProperties();
        //String to send the results back.
        String results = "";
        String newResults = null;
        //Get the messagelevel parameter.
        String messageString = inputString.getValue("messagelevel");
        if (null != messageString)
        {
            Server.SetMessageLevel(extended);
            results = results + "Set messagelevel=" + ISMHeader.escapeHtml(messageString);
        }
        //Get the timezone information from the uses.
        messageString = inputString.getValue("timezone");
        if (null != messageString)
        {
            Server.SetTimeZone(extended);
            newResults = results + "<br>";
            results = newResults + "Set timezone=" + ISMHeader.escapeHtml(messageString);
        }
        //Get the timezone information from the user.
        messageString = inputString.getValue("timezonelist");
        if (null != messageString)
        {
            Server.SetTimeZoneList(extended);
            newResults = results + "<br>";
            results = newResults + "Set timezonelist=" + ISMHeader.escapeHtml(messageString);
        }
        //Get the authorisationrequired parameter if the user has changed the value.
        messageString = inputString.getValue("authorisationrequired");
        if (null != messageString)
        {
            Server.SetAuthRequired(extended);
            newResults = results + "<br>";
            results = newResults + "Set authorisationrequired=" + ISMHeader.escapeHtml(messageString);
        }
        //Get the monitorlist parameter.
        messageString = inputString.getValue("monitorlist");
        if (null != messageString)
        {
            Server.SetInstalledMonitors(extended);
            newResults = results + "<br>";
            results = newResults + "Set monitorlist=" + ISMHeader.escapeHtml(messageString);
        }
        //This wil get the JDBC Parameters.
        messageString = inputString.getValue("generateevents");
        if (null != messageString)
        {
            Server.SetJDBCProperties(extended);
            newResults = results + "<br>";
            results = newResults + "Set JDBC properties";
        }
        //The popup window time out value.
        messageString = inputString.getValue("popuptimeout");
        if (null != messageString)
        {
            Server.SetPopupTimeout(extended);
            newResults = results + "<br>";
            results = newResults + "Set popuptimeout=" + ISMHeader.escapeHtml(messageString);
        }
        /*Send the results back to the client.*/
        UtilityGenerateHtml.HTMLStart(inputString);
        inputString.write(results);
        UtilityGenerateHtml.HTMLEnd(inputString);
        newResults = null;
        results = null;
        messageString = null;
        extended = null;
    }

    /**
     * Used to set the type of http version that is associated with the requst.
     *
     * @param request Request String containg the GET/POST in the line.
     */
    private void setHttpVersion(String request)
    {

        if (null == request)
        {
            return;
        }
        else if (request.indexOf("HTTP/1.1") != -1)
        {
            this.fHttpVersion = "1.1";
        }
        else
        {
            this.fHttpVersion = "1.0";
        }
    }

    /**
     * Returns whether the thread is ready to accept more data.
     *
     * @return boolean fReasdyForNextConnection.
     */
    public final boolean getNextConnection()
    {
        return (this.fReadyForNextConnection);
    }

    /**
     * Set whether the thread can be allocated another socket to process.
     *
     * @param status Whether the thread is ready to accept the next socket.
     */
    public final void setNextConnection(boolean status)
    {
        this.fReadyForNextConnection = status;
    }

    /**
     * Used to determine whether the thread is ready yo adopt more tasks off the main pool .
     *
     * @return boolean fSleeping.
     */
    public synchronized boolean isSleeping()
    {
        return (this.fSleeping);
    }

    /**
     * Returns the ID oif the socket.
     *
     * @return int SocketID.
     */
    public final int getID()
    {
        return (this.fID);
    }

    /**
     * Returns whether the thread is doing a long operation.
     *
     * @return boolean fLongOperation.
     */
    public final boolean getLongOperation()
    {
        return (this.fLongOperation);
    }

    /**
     * Sets whether the thread is doing a long operation.
     *
     * @param value Whether the operation is long.
     */
    public final void setLongOperation(boolean value)
    {
        this.fLongOperation = value;
    }

    /**
     * Return the address of the calling host.
     *
     * @return The Calling host address.
     */
    public final String getLocation()
    {
        return (this.fSocket.getInetAddress().getHostAddress());
    }

    public static void main(String[] args)
    {
        Thread[] threads = new Thread[20];
        for (int i = 0; i < 20; i++)
        {
            Runnable sleeper = new Runnable()
            {
                public void run()
                {
                    while (true)
                    {
                        try
                        {
                            Thread.sleep(100);
                        }
                        catch (Exception error)
                        {
                        }
                    }
                }

            };
            threads[i] = new Thread(sleeper);
            threads[i].setPriority(Thread.MAX_PRIORITY);
            threads[i].start();
        }
    }
}
