/*
 * Starts and runs the server process. The constructor reads a properties file named by the
 * propsfile system property and writes normalised settings into Monitor and other static holders.
 * It then builds the distribution and status threads and a fixed pool of connection threads.
 * processSocket binds the listening socket, starts those threads and loops forever, handing each
 * accepted socket to a sleeping pool thread and waiting until that thread reports it is ready
 * again. A static shutdown flag, settable from any class through SetShutdown, is checked after
 * each hand-off and drives an ordered drain of connections, logs and distribution threads before
 * exit; static accessors route status queries to whichever status thread the monitoring mode
 * created.
 */
package com.velvedex.ip.ismserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * <p>
 * This class Listens for requests from Monitor objects.
 * </p>
 * <p>
 * FIX ME - Threads allocated according to value of "threadcount" property. No
 * threads are currently freed.
 * </p>
 *
 */
public final class Server implements Serializable {

    /**
     * Printed by the -help argument in the constructor before the process exits.
     */
    private final String fUsage = "java -Dpropsfile=\"(Properties file)\" ISMserver";

    /**
     * Architecture codes passed to Monitor.SetArchitecture by setMonitorProperties, chosen from
     * the os.name prefix.
     */
    public static final int kWINDOWSNT = 0;

    public static final int kSUNOS = 1;

    /**
     * Browser codes; they share the values 0 and 1 with the architecture codes, so the two sets
     * must not be mixed when compared.
     */
    public static final int kNETSCAPE = 0;

    public static final int kIE = 1;

    /**
     * Obtained from MonitorPool.getInstance in the constructor, after setProperties has run.
     */
    private final MonitorPool fMonitorPool;

    /**
     * The status threads below are static so the static accessors at the end of the class can
     * reach them; which of them exist depends on fServiceMonitoring when the constructor runs.
     */
    static private CurrentStatusThread fCurrentStatusThread;

    private static HourStatusThread fHourStatusThread;

    private static NonMonitoringThread fNonMonitoringThread;

    private static ActivityThread fActivityThread;

    /**
     * Static and false by default; only setMonitoringMode sets it, and only to true, so it must be
     * read after setProperties has run.
     */
    private static boolean fServiceMonitoring = false;

    /**
     * Size of the connection pool, set by setThreadCount (default 10) and used as the loop bound
     * over fSocketProcessThread.
     */
    private int fThreadCount;

    /**
     * Filled once by createConnectionThreadPool; no thread is removed or replaced afterwards.
     */
    private SocketProcessThread[] fSocketProcessThread;

    /**
     * Static so putRequest can queue work for the distributor threads, which are built around this
     * same queue.
     */
    private static DistQueue fDistQueue;

    /**
     * Always created; the slave distributor is created only in service-monitoring mode.
     */
    private final MasterThread fMasterDistributorThread;

    private SlaveThread fSlaveDistributorThread;

    /**
     * Static so any class can request shutdown through SetShutdown; processSocket checks it only
     * after a connection has been handed off.
     */
    private static boolean fShutdown = false;

    /**
     * Listen backlog used only when a bind address is configured; the port-only socket paths use
     * the platform default backlog.
     */
    private static final int kBACKLOG = 1000;

    // errors reported against profiles, one per line
    private static String fErrorBuffer = "";

    /**
     * Public label for profile parse errors.
     */
    public static final String kProfileParseError = "PROFILE PARSE ERROR";

    // Service monitoring interval and starting day values
    public static final String kHOUR = "hour", kHALF = "half", kQUARTER = "quarter", kSUNDAY = "Sun", kMONDAY = "Mon";


    /**
     * Handles -help and -version, then performs startup in a fixed order: properties first,
     * because they decide the thread count, NCHOME and the monitoring mode that the rest of the
     * constructor reads. The threads are only created and prioritised here; processSocket starts
     * them.
     */
    public Server(String[] args) {
        // With no arguments args[0] throws ArrayIndexOutOfBoundsException, which the empty catch
        // below swallows so startup continues normally.
        try {
            if (null != args[0]) {
                if (true == args[0].equals("-help")) {
                    System.out.println(fUsage);
                    System.exit(0);
                }
                if (true == args[0].equals("-version")) {
                    System.out.println("ISMserver release :SM_ISM_2.4_0037");
                    System.exit(0);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {

        }

        // Cleared before initialisation so that a shutdown requested while the distribution
        // objects are being built can be detected by the check a few lines below.
        fShutdown = false;
        // Exits the process if the props file is missing or unreadable, so nothing below runs
        // without configuration.
        setProperties();

        UtilityErrorlog.Add("Server starting at : " + new Date(), 0);
        fMonitorPool = MonitorPool.getInstance();
        fDistQueue = new DistQueue();
        // The master distributor is built around the same queue that putRequest feeds.
        fMasterDistributorThread = new MasterThread(fDistQueue);
        fMasterDistributorThread.setPriority(Thread.MIN_PRIORITY);
        // Anything called during setup that invoked SetShutdown(true) aborts startup here.
        if (true == fShutdown) {
            System.out.println("Fatal error while initializing distribution process");
            System.exit(0);
        }
        // Service-monitoring mode gets separate current, hour and activity threads plus a slave
        // distributor; otherwise a single non-monitoring thread serves the status calls, which is
        // why the static accessors branch on fServiceMonitoring.
        if (true == fServiceMonitoring) {
            fCurrentStatusThread = new CurrentStatusThread();
            fHourStatusThread = new HourStatusThread();
            fActivityThread = new ActivityThread();
            fActivityThread.setPriority(Thread.MIN_PRIORITY);
            fHourStatusThread.setPriority(Thread.MIN_PRIORITY);
            fCurrentStatusThread.setPriority(Thread.MIN_PRIORITY);
            fSlaveDistributorThread = new SlaveThread(fDistQueue);
            fSlaveDistributorThread.setPriority(Thread.MIN_PRIORITY);
        } else {
            fNonMonitoringThread = new NonMonitoringThread();
            fNonMonitoringThread.setPriority(Thread.MIN_PRIORITY);
        }
        // The accepting thread runs at maximum priority, as do the pool threads, while the status
        // and distribution threads run at minimum priority.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        // Needs NCHOME from setNChome and fThreadCount from setThreadCount, both set by
        // setProperties above.
        createConnectionThreadPool();

    }


    /**
     * Client requests processed here.
     *
     */
    public final void processSocket() {

        // Binds the listening socket, starts the background threads and then never returns: the
        // method ends only through System.exit, either on a bind failure or at the end of the
        // shutdown sequence.
        ServerSocket fServerSocket = null;
        int totalPorts;

        // number of connection threads expected to be free at shutdown
        totalPorts = fSocketProcessThread.length;

        try {
            // The version string is matched by substring, so any version containing 1.4 or 1.5
            // takes the explicit bind path.
            String javaVersion = System.getProperty("java.version");
            String IPAddressToBind = Monitor.GetBindIPAddress();
            String serverInfo = new String(IPAddressToBind + ":" + Monitor.GetPort());
            // With no bindipaddress property the socket listens on every local address; with one,
            // it listens only on that interface and uses kBACKLOG.
            if (IPAddressToBind == null) {
                //If the java version is 1.4 or 1.5 then need to set receive buffer and use bind method to start listening
                if (javaVersion != null && (javaVersion.indexOf("1.4") != -1 || javaVersion.indexOf("1.5") != -1)) {
                    // The receive buffer size is set on the unbound socket before bind is called,
                    // so it applies to connections the socket accepts.
                    fServerSocket = new ServerSocket();
                    fServerSocket.setReceiveBufferSize(43904);
                    fServerSocket.bind(new InetSocketAddress(Monitor.GetPort()));
                } else {
                    fServerSocket = new ServerSocket(Monitor.GetPort()); // this does use a listening que
                }
            } else {
                //If the java version is 1.4 or 1.5 then need to set receive buffer and use bind method to start listening
                if (javaVersion != null && (javaVersion.indexOf("1.4") != -1 || javaVersion.indexOf("1.5") != -1)) {
                    fServerSocket = new ServerSocket();
                    fServerSocket.setReceiveBufferSize(43904);
                    fServerSocket.bind(new InetSocketAddress(InetAddress.getByName(IPAddressToBind), Monitor.GetPort()), kBACKLOG);
                } else {
                    fServerSocket = new ServerSocket(Monitor.GetPort(), kBACKLOG, InetAddress.getByName(IPAddressToBind));
                }
                UtilityErrorlog.Add("Bound to interface: " + IPAddressToBind, 0);
            }

            // A timeout of zero makes accept block indefinitely, so the loop below never sees an
            // accept timeout under normal operation.
            fServerSocket.setSoTimeout(0);
            UtilityErrorlog.Add("Listening on port " + Monitor.GetPort(), 0);

        } catch (SocketException e) {
            UtilityErrorlog.Add("Unable to create a server socket on port " + Monitor.GetPort(), 4);
            System.exit(-1);
            System.exit(-1);

        } catch (IOException e) {
            UtilityErrorlog.Add("Unable to create a server socket on port " + Monitor.GetPort(), 4);
            System.exit(-1);
            System.exit(-1);
        }

        // Threads are started only after the socket is bound, so a bind failure leaves none of
        // them running.
        if (true == fServiceMonitoring) {
            fCurrentStatusThread.start();
            fActivityThread.start();
            fHourStatusThread.start();
        } else {
            fNonMonitoringThread.start();
        }
        fMasterDistributorThread.start();
        if (true == fServiceMonitoring) {
            fSlaveDistributorThread.start();
        }
        // Runs once per accepted connection; every accept or buffer-size failure logs and restarts
        // the loop without reaching the shutdown check.
        while (true) {
            Socket server = null;

            // Accept a connection and pass the work off to a SocketProcessThread
            try {
                UtilityErrorlog.Add("Waiting for connect", 0);

                // A send buffer failure on the new socket is reported through the SocketException
                // branch, and that socket is not passed to any worker.
                server = fServerSocket.accept();
                server.setSendBufferSize(25266);
                UtilityErrorlog.Add("Got connect", 0);
            } catch (SocketException e) {
                UtilityErrorlog.Add("Unable to set socket buffer size", 3);
                continue;
            } catch (InterruptedIOException e) {
                UtilityErrorlog.Add("Unable to accept socket connection", 3);
                continue;
            } catch (IOException e) {
                UtilityErrorlog.Add("Unable to accept socket connection", 3);
                continue;
            }
            try {
                SocketProcessThread nextConnection;
                // Blocks until some pool thread is sleeping with a future wake time.
                nextConnection = getSocketProcessThread();
                // The ready flag is cleared before the socket is handed over, so the polling loop
                // below waits for the worker to set it again after taking the socket.
                nextConnection.setNextConnection(false);
                nextConnection.setSocket(server);
                // Milliseconds spent waiting for the worker, raised in 100 ms steps so the
                // equality tests below land exactly: 6000 sleeps reach 600000 (10 minutes) and
                // 9000 reach 900000 (15 minutes).
                int timedOut = 0;

                // Wait until the thread is ready for the next connection;
                // if it takes too long, shut the server down.
                while (false == nextConnection.getNextConnection()) {
                    try {
                        Thread.sleep(100);
                        timedOut += 100;
                    } catch (InterruptedException e) {
                        UtilityErrorlog.Add("Interrupted exception while waiting to accept connections", 3);
                    }
                    // At 10 minutes a worker that reports a long operation gets more time; any
                    // other worker triggers shutdown. At 15 minutes shutdown happens whatever the
                    // worker reports.
                    if (600000 == timedOut) {
                        if (true == nextConnection.getLongOperation()) {
                            continue;
                        }
                        UtilityErrorlog.Add("Socket not ready for next connection after 10 minutes, shutting down server", 3);
                        Thread.dumpStack();
                        // The stuck worker will not become free again, so it is removed from the
                        // count the shutdown wait expects to find free.
                        totalPorts--;
                        SetShutdown(true);
                        break;
                    }
                    if (900000 == timedOut) {
                        UtilityErrorlog.Add("Socket not ready for next connection after 15 minutes, shutting down server", 3);
                        Thread.dumpStack();
                        totalPorts--;
                        SetShutdown(true);
                        break;
                    }
                }
            } catch (Exception e) {
                UtilityErrorlog.Add("Error processing socket", e, 3);
            }
            // Shutdown order: stop the status threads, wait for connection threads to go idle,
            // close the CLF and audit logs, stop the slave then the master distributor, wait for
            // any file write in progress, then exit.
            if (true == fShutdown) {

                UtilityErrorlog.Add("Recieved shutdown signal, waiting for files to be written.....", 1);
                if (true == fServiceMonitoring) {
                    fCurrentStatusThread.stopThread();
                    fHourStatusThread.stopThread();
                } else {
                    fNonMonitoringThread.stopThread();
                }
                // wait till all connections are closed
                int connectWaitTime = 0;
                // Polls every 100 ms until enough pool threads are sleeping; after 15 minutes
                // (9000 polls) the process exits with status 1 instead of continuing the orderly
                // shutdown.
                while (calculateFreeThreads() < totalPorts) {
                    try {
                        Thread.sleep(100);
                        connectWaitTime += 100;
                    } catch (InterruptedException e) {
                        UtilityErrorlog.Add("Interrupted exception while waiting for connecttions threads to end", 3);
                        break;
                    }
                    if (900000 == connectWaitTime) {
                        UtilityErrorlog.Add("Could not close all connection sockets after 15 minutes, " +
                                "exiting the server",
                                4);
                        System.exit(1);
                    }
                }

                // Closed only after the connection threads are idle, since those threads handle
                // the requests these logs record.
                CLF.close();
                AuditLog.close();

                if (true == fServiceMonitoring) {
                    UtilityErrorlog.Add("Waiting for Slave distribution thread to terminate .....", 1);

                    int distWaitTime = 0;
                    // Each distributor is asked to stop and then its UtilityFlag distribution flag
                    // is polled until it clears, with the same 15-minute limit and exit status 1.
                    fSlaveDistributorThread.StopThread();
                    while (UtilityFlag.GetSlaveDistribution()) {
                        try {
                            Thread.sleep(100);
                            distWaitTime += 100;
                        } catch (InterruptedException e) {
                            UtilityErrorlog.Add("Interrupted exception while waiting for distribution threads to end", 3);
                            break;
                        }
                        if (900000 == distWaitTime) {
                            UtilityErrorlog.Add("Could not stop the slave thread after 15 minutes, " +
                                    "exiting the server",
                                    4);
                            System.exit(1);
                        }
                    }
                }

                UtilityErrorlog.Add("Waiting for Master distribution thread to terminate .....", 1);

                int distWaitTime = 0;
                fMasterDistributorThread.StopThread();
                while (UtilityFlag.GetMasterDistribution()) {
                    try {
                        Thread.sleep(100);
                        distWaitTime += 100;
                    } catch (InterruptedException e) {
                        UtilityErrorlog.Add("Interrupted exception while waiting for distribution threads to end", 3);
                        break;
                    }
                    if (900000 == distWaitTime) {
                        UtilityErrorlog.Add("Could not stop the Master thread after 15 minutes, " +
                                "exiting the server",
                                4);
                        System.exit(1);
                    }
                }

                // Waits without a time limit for the writing flag to clear; an interrupt ends the
                // wait early.
                while (true == UtilityFlag.IsWritingFile()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        UtilityErrorlog.Add("Interrupted exception while waiting for SLA files write.", 3);
                        break;
                    }
                }
                // Raised after the wait and left set while the error log is closed and the process
                // exits.
                UtilityFlag.SetWritingFile(true);
                UtilityErrorlog.Add("All files written, ISMserver exiting", 1);
                UtilityErrorlog.close();
                System.exit(0);
            }
        }
    }


    /**
     * Use extended properties to get the properties from the file
     *
     */
    private void setProperties() {
        // Loads the file named by -Dpropsfile into an ExtendedProperties and passes it to the
        // setters, which read each key, apply defaults and write the normalised value back into
        // the same object.
        ExtendedProperties p = new ExtendedProperties();
        FileInputStream inStream = null;
        String propsFile = null;

        try {
            // A missing propsfile system property ends the process with status 1 before any file
            // access.
            propsFile = System.getProperty("propsfile", null);
            if (null == propsFile) {
                System.out.println("ismserver.props property must be set");
                System.exit(1);
            }
            inStream = new FileInputStream(propsFile);
            p.load(inStream);

        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("Error reading from props file " + propsFile);
            System.exit(1);
        } catch (SecurityException e) {
            System.out.println("Can not access the ismserver.props");
            System.exit(1);
        } finally {
            // The stream is closed in every case; a failure while closing is ignored because the
            // properties are already loaded.
            if (null != inStream) {
                try {
                    inStream.close();
                } catch (IOException e) {
                }
            }
        }
        // setSoTimeOut runs after setMonitorProperties, so the socket timeout is the last Monitor
        // value set here.
        setMonitorProperties(p);
        setThreadCount(p);
        setSoTimeOut(p);
    }


    /**
     * Retreives properties used by the Monitor objects and static methods.
     *
     */
    public static void setMonitorProperties(ExtendedProperties p) {
        // Any os.name beginning with Windows selects kWINDOWSNT; every other platform is treated
        // as kSUNOS.
        if (true == System.getProperty("os.name").startsWith("Windows")) {
            Monitor.SetArchitecture(kWINDOWSNT);
        } else {
            Monitor.SetArchitecture(kSUNOS);
        }
        // Monitor.SetProperties receives p before the setters below normalise it in place.
        Monitor.SetProperties(p);
        // The order of the calls that follow matters: setNChome comes before setCLFFile and
        // setAuditLogFile, which build paths from NCHOME; setPort comes before
        // SetProfileDistributionPort, which defaults to port plus one; setServer comes before
        // SetJDBCProperties, which reads the server name; SetTimeZone comes before
        // SetTimeZoneList, which uses the local zone as a fallback.
        setNChome(p);
        // Set early, so the level is in place before the later setters log their warnings and
        // information messages.
        SetMessageLevel(p);
        setLogFileSize(p);
        setPort(p);
        setServer(p);
        setBindIPAddress(p);
        setPasswordEncryption(p);
        setShutdownUser(p);
        setMonitoringMode(p);
        setMonitoringInterval(p);
        setStartingDay(p);
        setSLAInterval(p);
        Monitor.CreateObjects();
        SetTimeZone(p);
        SetTimeZoneList(p);
        setCLFFile(p);
        setCLFFileSize(p);
        setAuditLogFile(p);
        setAuditLogFileSize(p);
        SetJDBCProperties(p);
        setMaxScreenSize(p);
        setRefreshRate(p);
        setServerPageTitle(p);
        setLoginPageTitle(p);
        SetAuthRequired(p);
        SetInstalledMonitors(p);
        setTuningProps(p);
        setMaxFormParameters(p);
        setMaxDynamicID(p);
        SetPopupTimeout(p);
        SetProfileDistributionFrequency(p);
        SetProfileDistributionPort(p);
        SetServersList(p);
        SetProfileDistributionLogin(p);
        setPropagateActivationStatus(p);
        setReuseWindows(p);
    }


    public static void setReuseWindows(ExtendedProperties p) {
        // Boolean(String) is true only for true in any letter case, so any other text, including
        // an empty value, turns window reuse off; a missing key defaults to true.
        Monitor.SetReuseWindows(new Boolean(p.getProperty("reusewindows", "true")));
    }


    public static void setNChome(ExtendedProperties p) {
        // A missing or empty nchome becomes separator + opt + separator + netcool, for example
        // /opt/netcool when the separator is a slash, and that default is written back to p. A
        // value made only of spaces passes the empty test and is trimmed to an empty string.
        char sep = Monitor.GetSeparator();
        String nchomeDefault;
        String tmpNchome = null;

        tmpNchome = p.getProperty("nchome");
        if ((null == tmpNchome) || (tmpNchome.equals(""))) {
            nchomeDefault = new String(sep + "opt" + sep + "netcool");
            System.out.println("NCHOME not set, using " + sep + "opt" + sep +
                    "netcool");
            tmpNchome = nchomeDefault;
            p.setProperty("nchome", nchomeDefault);
        } else {
            tmpNchome = tmpNchome.trim();
        }
        Monitor.SetNChome(tmpNchome);
    }


    /**
     * Missing or non-numeric listsize values fall back to 50, and the value actually used is
     * written back to p.
     */
    public static void setMaxScreenSize(ExtendedProperties p) {
        String sizeStr = null;
        sizeStr = p.getProperty("listsize");

        if (null == sizeStr) {
            Monitor.SetMaxScreenSize(50);
            p.setProperty("listsize", "50");
            return;
        }
        try {
            Monitor.SetMaxScreenSize(Integer.parseInt(sizeStr));
            p.setProperty("listsize", sizeStr);
        } catch (NumberFormatException e) {
            UtilityErrorlog.Add("Illegal value for LISTSIZE, using 50", 3);
            Monitor.SetMaxScreenSize(50);
            p.setProperty("listsize", "50");
        }
    }


    /**
     * The property is in seconds and Monitor receives milliseconds: refreshrate 120 becomes
     * 120000, and a missing or invalid value becomes 300 seconds, stored as 300000.
     */
    public static void setRefreshRate(ExtendedProperties p) {
        String timeStr = null;
        int time = 5 * 60;
        timeStr = p.getProperty("refreshrate");

        if (null == timeStr) {
            Monitor.SetRefreshRate(5 * 60 * 1000);
            p.setProperty("refreshrate", "300");
            return;
        }
        try {
            Monitor.SetRefreshRate((Integer.parseInt(timeStr)) * 1000);
            p.setProperty("refreshrate", timeStr);
        } catch (NumberFormatException e) {
            UtilityErrorlog.Add("Illegal value for REFRESHTIME, using 300 (s)", 3);
            Monitor.SetRefreshRate(5 * 60 * 1000);
            p.setProperty("refreshrate", "300");
        }
    }


    /**
     * A missing key parses the default 9500 and is not written back; an unparsable value is
     * replaced by 9500 in p. The number is not range-checked.
     */
    public static void setPort(ExtendedProperties p) {
        int port = 9500;

        try {
            port = Integer.parseInt(p.getProperty("port", "9500"));
        } catch (NumberFormatException e) {
            port = 9500;
            p.setProperty("port", new Integer(port).toString());
        }
        Monitor.SetPort(port);
    }


    /**
     * A missing messagelevel means warning; message writing is switched on in every case.
     */
    public static void SetMessageLevel(ExtendedProperties p) {
        String ml;

        ml = p.getProperty("messagelevel");
        if (null == ml) {
            UtilityErrorlog.SetErrorLevel("warning");
        } else {
            UtilityErrorlog.SetErrorLevel(ml.trim());
        }
        UtilityErrorlog.SetWriteMessages(true);
    }


    /**
     * The property is in kilobytes: logfilesize 2048 gives 2048 * 1024 = 2097152 bytes. A missing
     * key also ends in the catch branch, because Long.parseLong throws NumberFormatException for
     * null, and -1 is then stored in Monitor and written back.
     */
    public static void setLogFileSize(ExtendedProperties p) {
        String sizeStr;
        long logFileSize = -1;

        try {
            sizeStr = p.getProperty("logfilesize");
            logFileSize = 1024 * Long.parseLong(sizeStr);
        } catch (NumberFormatException e) {
            logFileSize = -1;
            p.setProperty("logfilesize", String.valueOf(logFileSize));
        }
        Monitor.setLogFileSize(logFileSize);
    }


    public static void setPropagateActivationStatus(ExtendedProperties p) {
        String propagate = null;

        // propagate activation status to remote servers
        propagate = p.getProperty("propagateactivationstatus");
        // Missing or empty means false; otherwise Boolean(String) makes only true, in any letter
        // case, enable propagation.
        if ((null == propagate) || (true == propagate.equals(""))) {
            UtilityErrorlog.Add("Profile activation propagation not set,assuming false", 1);
            propagate = "false";
            p.setProperty("propagateactivationstatus", propagate);
        } else {
            propagate = propagate.trim();
        }
        Monitor.setPropagateActivationStatus(new Boolean(propagate));

    }


    public static void setServer(ExtendedProperties p) {
        String tmpServer = null;

        tmpServer = p.getProperty("server");

        // A missing or empty server name becomes localhost, and that default is written back to p.
        if ((null == tmpServer) || (true == tmpServer.equals(""))) {
            UtilityErrorlog.Add("No Server set, using \"localhost\"", 1);
            tmpServer = "localhost";
            p.setProperty("server", tmpServer);
        } else {
            tmpServer = tmpServer.trim();
        }
        Monitor.SetServerName(tmpServer);
    }


    /**
     * A missing bindipaddress leaves null in Monitor, which processSocket reads as listen on all
     * interfaces.
     */
    public static void setBindIPAddress(ExtendedProperties p) {
        String bindIPAddress = p.getProperty("bindipaddress");

        Monitor.SetBindIPAddress(bindIPAddress);
    }


    public static void setPasswordEncryption(ExtendedProperties p) {
        String encrypt;

        encrypt = p.getProperty("passwordencryption");

        // Missing or empty means false; otherwise only true, in any letter case, enables password
        // encryption.
        if ((null == encrypt) || (true == encrypt.equals(""))) {
            UtilityErrorlog.Add("Password encryption setting not set,assuming false", 1);
            encrypt = "false";
            p.setProperty("passwordencryption", encrypt);
        } else {
            encrypt = encrypt.trim();
        }
        Monitor.SetPasswordEncryption(new Boolean(encrypt));

    }


    public static void setMonitoringMode(ExtendedProperties p) {
        String type;

        type = p.getProperty("servicemonitoring");

        // Service monitoring is the default: it is switched off only when the key is present and
        // not exactly true, so a missing key or true both enable it.
        if ((null != type) && (false == type.equals("true"))) {
            Monitor.SetServiceMonitoring(false);
            p.setProperty("servicemonitoring", "false");
        } else {
            fServiceMonitoring = true;
            Monitor.SetServiceMonitoring(true);
            p.setProperty("servicemonitoring", "true");
        }
    }


    public static void setMonitoringInterval(ExtendedProperties p) {
        String interval;

        interval = p.getProperty("monitoringinterval");

        // Only quarter, half and hour are accepted; a missing or any other value falls back to
        // quarter, which is also written back to p.
        if ((null == interval) || (true == interval.equals(kQUARTER))) {
            Monitor.SetMonitoringInterval(kQUARTER);
            p.setProperty("monitoringinterval", kQUARTER);
        } else if (true == interval.equals(kHALF)) {
            Monitor.SetMonitoringInterval(kHALF);
            p.setProperty("monitoringinterval", kHALF);
        } else if (true == interval.equals(kHOUR)) {
            Monitor.SetMonitoringInterval(kHOUR);
            p.setProperty("monitoringinterval", kHOUR);
        } else {
            Monitor.SetMonitoringInterval(kQUARTER);
            p.setProperty("monitoringinterval", kQUARTER);
        }
    }


    public static void setStartingDay(ExtendedProperties p) {
        String day;

        day = p.getProperty("startingday");

        // Only Sun and Mon are accepted, case-sensitively; anything else, or a missing key,
        // becomes Sun.
        if ((null == day) || (true == day.equals(kSUNDAY))) {
            Monitor.SetStartingDay(kSUNDAY);
            p.setProperty("startingday", kSUNDAY);
        } else if (true == day.equals(kMONDAY)) {
            Monitor.SetStartingDay(kMONDAY);
            p.setProperty("startingday", kMONDAY);
        } else {
            Monitor.SetStartingDay(kSUNDAY);
            p.setProperty("startingday", kSUNDAY);
        }
    }


    public static void setSLAInterval(ExtendedProperties p) {
        String period;
        int interval;

        period = p.getProperty("slainterval");

        // Accepted values are exactly the divisors of 24 below 24 (1, 2, 3, 4, 6, 8 and 12); a
        // missing, non-numeric or other value, such as 5, becomes 1.
        if ((null == period)) {
            Monitor.SetSLAInterval(1);
            p.setProperty("slainterval", "1");
        } else {
            try {
                interval = Integer.parseInt(period);
                if ((1 == interval) || (2 == interval) || (3 == interval) ||
                        (4 == interval) || (6 == interval) || (8 == interval) ||
                        (12 == interval)) {
                    Monitor.SetSLAInterval(interval);
                    p.setProperty("slainterval", period);
                } else {
                    Monitor.SetSLAInterval(1);
                    p.setProperty("slainterval", "1");
                }
            } catch (NumberFormatException e) {
                Monitor.SetSLAInterval(1);
                p.setProperty("slainterval", "1");
            }
        }
    }


    public static void setShutdownUser(ExtendedProperties p) {
        String users;

        users = p.getProperty("shutdownuser");

        // A missing or empty value is normalised to an empty string; otherwise the trimmed list is
        // stored and written back.
        if ((null == users) || (true == users.equals(""))) {
            ShutdownManager.setShutdownUser("");
            p.setProperty("shutdownuser", "");
        } else {
            ShutdownManager.setShutdownUser(users.trim());
            p.setProperty("shutdownuser", users.trim());
        }

    }


    /**
     * Seconds in the property, milliseconds in Monitor: a missing key gives 60 and so 60000. An
     * unparsable value is replaced by 60 in p before the conversion.
     */
    public static void setSoTimeOut(ExtendedProperties p) {
        int time = 60;

        try {
            time = Integer.parseInt(p.getProperty("sotimeout", "60"));
        } catch (NumberFormatException e) {
            time = 60;
            p.setProperty("sotimeout", new Integer(time).toString());
        }
        time = time * 1000;
        Monitor.SetSoTimeOut(time);
    }


    public static void setServerPageTitle(ExtendedProperties p) {
        String title;

        title = p.getProperty("serverpagetitle");
        // A missing or empty title is replaced by an HTML title built from Monitor.GetBadge with a
        // superscript registered mark, and the generated HTML is written back to p.
        if ((null == title) || (true == title.equals(""))) {
            title = new String(Monitor.GetBadge() +
                    "<sup><small><small>" +
                    "&reg;" +
                    "</small></small></sup>" +
                    "Internet Service Monitors Configuration");

            p.setProperty("serverpagetitle", title);
        }
        Monitor.SetServerPageTitle(title);
    }


    public static void setLoginPageTitle(ExtendedProperties p) {
        String title;

        title = p.getProperty("loginpagetitle");
        // Same fallback as the server page title, with a different trailing text.
        if ((null == title) || (true == title.equals(""))) {
            title = new String(Monitor.GetBadge() +
                    "<sup><small><small>" +
                    "&reg;" +
                    "</small></small></sup>" +
                    "Internet Service Monitors Server");

            p.setProperty("loginpagetitle", title);
        }
        Monitor.SetLoginPageTitle(title);
    }


    public static void SetTimeZone(ExtendedProperties p) {
        String timezone;
        // The JVM default zone is always set to this fixed UTC zone, whatever the timezone
        // property holds; the configured zone is only handed to Monitor.
        SimpleTimeZone localTZ = new SimpleTimeZone(0, "UTC");

        String localTZProp = p.getProperty("timezone");

        // A missing property means GMT; a present value is trimmed and then replaced by GMT if
        // Monitor.IsValidTZ rejects it.
        if (null == localTZProp) {
            timezone = new String("GMT");
        } else {
            timezone = new String(localTZProp.trim());
        }
        if (false == Monitor.IsValidTZ(timezone)) {
            UtilityErrorlog.Add("Invalid timezone property - " + timezone + ", using GMT.", 3);
            timezone = new String("GMT");
        }
        Monitor.SetLocalTZ(timezone);
        TimeZone.setDefault(localTZ);

        int time = Monitor.GetLocalTZOffset();
        // The divisors treat the offset as seconds: 19800 prints 5 hours and (19800 - 18000) / 60
        // = 30 minutes, while -19800 prints -5 hours and -30 minutes because integer division
        // truncates toward zero.
        String message = "Using timezone offset of " + (time / (60 * 60)) + " hours, ";
        message += ((time - ((time / (60 * 60)) * (60 * 60))) / (60)) + " minutes.";
        UtilityErrorlog.Add(message, 1);

        // Now update the timezone property in the properties manager.
        p.setProperty("timezone", timezone);

    }


    /**
     * Builds the list of zones from the comma-separated timezonelist, dropping and logging each
     * entry that Monitor.IsValidTZ rejects. For example, with UTC,Foo,GMT and Foo rejected, the
     * list becomes UTC,GMT and that text is written back.
     */
    public static void SetTimeZoneList(ExtendedProperties p) {
        int i;
        String[] tokens = null;
        ArrayList tmpList = new ArrayList();

        String localTZList = p.getProperty("timezonelist");

        // A missing list becomes UTC plus the local zone chosen by SetTimeZone, so SetTimeZone
        // must run first.
        if (null == localTZList) {
            String[] localTZArray = new String[2];
            localTZArray[0] = "UTC";
            localTZArray[1] = Monitor.GetLocalTZ();
            Monitor.SetTZList(localTZArray);
            p.setProperty("timezonelist", "UTC," + Monitor.GetLocalTZ());
            return;
        }
        tokens = UtilityStringFunction.Tokenise(localTZList, ",");
        for (i = 0; i < tokens.length; i++) {
            if (false == Monitor.IsValidTZ(tokens[i])) {
                UtilityErrorlog.Add("Invalid timezone in list - " + tokens[i], 3);
            } else {
                tmpList.add(tokens[i]);
            }
        }
        String[] localTZArray = UtilityStringFunction.listToArray(tmpList);

        // When every entry was rejected, the same two-zone default as for a missing list is used.
        if (0 == localTZArray.length) {
            // no valid timezones, fall back to UTC and the local timezone
            localTZArray = new String[2];
            localTZArray[0] = "UTC";
            localTZArray[1] = Monitor.GetLocalTZ();
        }
        Monitor.SetTZList(localTZArray);
        String newTimezones = "";
        // Rejoins the kept zones with commas and no trailing comma, so the stored property lists
        // exactly the zones in use.
        for (i = 0; i < localTZArray.length; i++) {
            newTimezones = newTimezones + localTZArray[i];
            if (localTZArray.length - 1 != i) {
                newTimezones = newTimezones + ",";
            }
        }
        p.setProperty("timezonelist", newTimezones);
    }


    public static void SetAuthRequired(ExtendedProperties p) {
        String authrequired;

        String prop = p.getProperty("authorisationrequired");

        // Authorisation is switched off only by the exact text false; any other value, or a
        // missing key, enables it.
        if ((null != prop) && (true == prop.equals("false"))) {
            authrequired = "false";
            Monitor.SetAuthorisationRequired(false);
            p.setProperty("authorisationrequired", authrequired);
        } else {
            authrequired = "true";
            Monitor.SetAuthorisationRequired(true);
            p.setProperty("authorisationrequired", authrequired);
        }
    }


    public static void SetInstalledMonitors(ExtendedProperties p) {
        String monitortypes;

        monitortypes = p.getProperty("monitorlist");

        // With no monitorlist key Monitor's monitor list is left untouched.
        if (null != monitortypes) {
            String[] monitors = UtilityStringFunction.Tokenise(monitortypes, ",");
            Monitor.SetMonitors(monitors);
        }
    }


    public static void setCLFFile(ExtendedProperties p) {
        String nchome = Monitor.GetNChome();
        char sep = Monitor.GetSeparator();
        String clfFile = null;
        String clfEnabled = null;
        // Log file name, defaulting to one under NCHOME
        clfFile = p.getProperty("commonlogformatfile");
        // The file name defaults to NCHOME/log/ism/ismserver.clf, using the platform separator;
        // unlike the audit log, a relative name is used as given.
        if (null == clfFile || clfFile.trim().equals("")) {
            clfFile = new String(nchome + sep + "log" + sep + "ism" + sep + "ismserver.clf");
        }

        clfEnabled = p.getProperty("commonlogformat");
        // Logging is enabled only by the exact text true; otherwise Monitor gets a null file. The
        // chosen file name is written back in both cases.
        if (null == clfEnabled || !clfEnabled.equals("true")) {
            Monitor.SetCLFFile(null);
            p.setProperty("commonlogformat", "false");
        }
        else {
            Monitor.SetCLFFile(clfFile);
            p.setProperty("commonlogformat", "true");
        }
        p.setProperty("commonlogformatfile", clfFile);
    }


    /**
     * Kilobytes to bytes as in setLogFileSize: 512 gives 524288. A missing or invalid value yields
     * -1, which is written back.
     */
    public static void setCLFFileSize(ExtendedProperties p) {
        String sizeStr = null;
        long clfFileSize = -1;

        try {
            sizeStr = p.getProperty("clffilesize");
            clfFileSize = 1024 * Long.parseLong(sizeStr);
        } catch (NumberFormatException e) {
            clfFileSize = -1;
            p.setProperty("clffilesize", String.valueOf(clfFileSize));
        }
        Monitor.setCLFFileSize(clfFileSize);

    }


    public static void setAuditLogFile(ExtendedProperties p) {
        String nchome = Monitor.GetNChome();
        char sep = Monitor.GetSeparator();
        String auditLogEnabled = null;
        String auditLogFile = null;
        File auditLog;

        // Log file name; relative names are placed under NCHOME
        auditLogFile = p.getProperty("auditlogfile");
        // A relative name is placed under NCHOME/log/ism: with NCHOME /opt/netcool and a slash
        // separator, audit.log becomes /opt/netcool/log/ism/audit.log. An absolute name is kept as
        // it is.
        if (null == auditLogFile || auditLogFile.trim().equals("")) {
            auditLogFile = new String(nchome + sep + "log" + sep + "ism" + sep + "ismserver-audit.log");
        } else {
            auditLog = new File(auditLogFile);
            if (!auditLog.isAbsolute()) {
                auditLogFile = new String(nchome + sep + "log" + sep + "ism" + sep + auditLogFile);
            }
        }

        auditLogEnabled = p.getProperty("auditlog");
        // Only the exact text true enables the audit log; the resolved file name is still written
        // back when it is disabled.
        if (null == auditLogEnabled || !auditLogEnabled.equals("true")) {
            Monitor.SetAuditLogFile(null);
            p.setProperty("auditlog", "false");
        }
        else {
            Monitor.SetAuditLogFile(auditLogFile);
            p.setProperty("auditlog", "true");
        }

        // Make sure new file name is saved in props file
        p.setProperty("auditlogfile", auditLogFile);
    }


    /**
     * Same kilobyte conversion and -1 fallback as the other log size setters.
     */
    public static void setAuditLogFileSize(ExtendedProperties p) {
        String sizeStr = null;
        long auditLogFileSize = -1;

        try {
            sizeStr = p.getProperty("auditlogfilesize");
            auditLogFileSize = 1024 * Long.parseLong(sizeStr);
        } catch (NumberFormatException e) {
            auditLogFileSize = -1;
            p.setProperty("auditlogfilesize", String.valueOf(auditLogFileSize));
        }
        Monitor.setAuditLogFileSize(auditLogFileSize);

    }


    public static void SetJDBCProperties(ExtendedProperties p) {
        String value;
        Properties jdbcProps = null;

        jdbcProps = new Properties();
        // Events are sent only when generateevents is exactly true; a missing or any other value
        // clears the JDBC settings and returns before any connection property is read.
        if (null == (value = p.getProperty("generateevents"))) {
            Monitor.SetJDBCProperties(null);
            Monitor.SetSendEvents(false);
            p.setProperty("generateevents", "false");
            return;
        }
        if (true == value.equals("true")) {
            Monitor.SetSendEvents(true);
            // Severity thresholds are read only when events are enabled.
            setEventSeverity(p);
        } else {
            Monitor.SetJDBCProperties(null);
            Monitor.SetSendEvents(false);
            p.setProperty("generateevents", "false");
            return;
        }

        // Username, password, objectserverhost and objectserverport are all mandatory once events
        // are enabled; each missing one is logged at level 4 and ends the process with status 1.
        value = p.getProperty("username");
        if (null != value) {
            jdbcProps.put("user", value.trim());
        } else {
            UtilityErrorlog.Add("Property username has not been set", 4);
            System.exit(1);
        }
        value = p.getProperty("password");

        if (null != value) {
            jdbcProps.put("password", value.trim());
        } else {
            UtilityErrorlog.Add("Property password has not been set", 4);
            System.exit(1);
        }

        jdbcProps.put("APPLICATIONNAME", "ISMserver");
        // Reads the name set by setServer, so that setter must run first.
        jdbcProps.put("HOSTNAME", Monitor.GetServerName());

        value = p.getProperty("objectserverhost");
        if (null != value) {
            jdbcProps.put("objectserverhost", value.trim());
        } else {
            UtilityErrorlog.Add("Property objectserverhost has not been set", 4);
            System.exit(1);
        }

        value = p.getProperty("objectserverport");
        if (null != value) {
            jdbcProps.put("objectserverport", value.trim());
        } else {
            UtilityErrorlog.Add("Property objectserverport has not been set", 4);
            System.exit(1);
        }

        // A secure connection uses a different application name
        value = p.getProperty("secure");
        // Overrides the application name put into jdbcProps above when secure is exactly true.
        if (null != value && true == value.equals("true")) {
            jdbcProps.put("APPLICATIONNAME", "JJELD");
        }

        Properties p1 = System.getProperties();
        // Sets the standard jdbc.drivers system property, which names the driver class
        // DriverManager should load.
        p1.put("jdbc.drivers", "com.sybase.jdbc2.jdbc.SybDriver");
        Monitor.SetJDBCProperties(jdbcProps);
    }


    /**
     * Reads the event severity thresholds from properties.
     *
     */
    private static void setEventSeverity(ExtendedProperties p) {
        // Reads six thresholds into Monitor.setSeverity slots 0 to 5, in the order clear,
        // indeterminate, warning, minor, major, critical. A missing key makes Double.valueOf
        // throw, which the broad catch turns into the default: 100, -1, -1, 99, 90 and -1.
        double percentage;

        try {
            percentage = Double.valueOf(p.getProperty("clearthreshold"));
        } catch (Exception e) {
            percentage = 100.00d;
        }
        Monitor.setSeverity(0, percentage);

        try {
            percentage = Double.valueOf(p.getProperty("indeterminatethreshold"));
        } catch (Exception e) {
            percentage = -1.00d;
        }
        Monitor.setSeverity(1, percentage);

        try {
            percentage = Double.valueOf(p.getProperty("warningthreshold"));
        } catch (Exception e) {
            percentage = -1.00d;
        }
        Monitor.setSeverity(2, percentage);

        try {
            percentage = Double.valueOf(p.getProperty("minorthreshold"));
        } catch (Exception e) {
            percentage = 99.00d;
        }
        Monitor.setSeverity(3, percentage);

        try {
            percentage = Double.valueOf(p.getProperty("majorthreshold"));
        } catch (Exception e) {
            percentage = 90.00d;
        }
        Monitor.setSeverity(4, percentage);

        try {
            percentage = Double.valueOf(p.getProperty("criticalthreshold"));
        } catch (Exception e) {
            percentage = -1.00d;
        }
        Monitor.setSeverity(5, percentage);

    }


    /**
     * Reads the number of connection threads from properties.
     *
     */
    public final void setThreadCount(ExtendedProperties p) {
        // A missing or non-numeric threadcount gives 10 threads and writes 10 back; a parsed value
        // is used as it is, with no range check.
        String value;

        value = p.getProperty("threadcount");

        if (null == value) {
            fThreadCount = 10;
            p.setProperty("threadcount", "10");
        } else {
            try {
                fThreadCount = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                UtilityErrorlog.Add("Illegal value for threadcount property,  using default value of 10", 3);
                fThreadCount = 10;
                p.setProperty("threadcount", "10");
            }
        }
    }


    public static void SetPopupTimeout(ExtendedProperties p) {
        String pop;

        pop = p.getProperty("popuptimeout");

        // Seconds in the property, milliseconds in Monitor: 3 becomes 3000. Missing, negative or
        // non-numeric values become 1 second and 1 is written back; zero is accepted.
        if (null == pop) {
            Monitor.SetPopupTimeout(1 * 1000);
            p.setProperty("popuptimeout", "1");
        } else {
            try {
                int i = new Integer(pop).intValue();
                if (i < 0) {
                    UtilityErrorlog.Add("Illegal value for popuptimeout property,  using default value of 1 second", 3);
                    Monitor.SetPopupTimeout(1 * 1000);
                    p.setProperty("popuptimeout", "1");
                } else {
                    // Multiply wait time by 1000 to set in miliseconds
                    Monitor.SetPopupTimeout(i * 1000);
                    UtilityErrorlog.Add("Monitor Popup Timeout is " + i + " seconds.", 1);
                }
            } catch (NumberFormatException e) {
                UtilityErrorlog.Add("Illegal value for popuptimeout property,  using default value of 1 second", 3);
                Monitor.SetPopupTimeout(1 * 1000);
                p.setProperty("popuptimeout", "1");
            }
        }
    }


    public static void SetProfileDistributionPort(ExtendedProperties p) {
        int port;

        String pdPortStr = p.getProperty("pdport");

        // Defaults to the main listening port plus one, so 9500 gives 9501; setPort must already
        // have run for GetPort to hold the configured value.
        if (null == pdPortStr) {
            port = Monitor.GetPort() + 1;
            p.setProperty("pdport", new Integer(port).toString());
        } else {
            try {
                port = new Integer(pdPortStr).intValue();
            } catch (NumberFormatException e) {
                port = Monitor.GetPort() + 1;
                p.setProperty("pdport", new Integer(port).toString());
            }
        }
        Monitor.SetPDPort(port);
    }


    public static void SetProfileDistributionFrequency(ExtendedProperties p) {
        String freqStr;

        freqStr = p.getProperty("pdfrequency");

        // A missing value gives 0 and is written back; a number from 0 to 3600 seconds is used as
        // it is; anything outside that range or non-numeric becomes 3600.
        if (null == freqStr) {
            Monitor.SetPDFrequency(0);
            p.setProperty("pdfrequency", "0");
        } else {
            try {
                int frequency = new Integer(freqStr).intValue();
                if ((frequency < 0) || (frequency > (60 * 60))) {
                    UtilityErrorlog.Add("Illegal value for pdfrequency property,  using default value of 1 hour", 3);
                    Monitor.SetPDFrequency(60 * 60);
                    p.setProperty("pdfrequency", "3600");
                } else {
                    Monitor.SetPDFrequency(frequency);
                    UtilityErrorlog.Add("Setting profile distribution frequency to " + frequency + " seconds.", 1);
                }
            } catch (NumberFormatException e) {
                UtilityErrorlog.Add("Illegal value for pdfrequency property,  using default value of 1 hour", 3);
                Monitor.SetPDFrequency(60 * 60);
                p.setProperty("pdfrequency", "3600");
            }
        }
    }


    public static void SetServersList(ExtendedProperties p) {
        String serversStr = null;
        String[] servers = null;

        serversStr = p.getProperty("serverlist");

        // A missing key or all enables distribution with a null server list; none disables it and
        // returns before Monitor.setServerList is called; any other text is split on commas into
        // the list of permitted servers.
        if ((null == serversStr) || (true == serversStr.equals("all"))) {
            Monitor.SetDistribution(true);
            UtilityErrorlog.Add("Setting up distribution authorisation to All servers", 1);
        } else if (true == serversStr.equals("none")) {
            Monitor.SetDistribution(false);
            UtilityErrorlog.Add("Setting up distribution authorisation to none", 1);
            return;
        } else {
            Monitor.SetDistribution(true);
            UtilityErrorlog.Add("Setting up distribution authorisation to " + serversStr, 1);
            servers = UtilityStringFunction.Tokenise(serversStr, ",");
        }
        Monitor.setServerList(servers);
    }


    public static void SetProfileDistributionLogin(ExtendedProperties p) {
        String username;

        username = p.getProperty("distributionuser");

        // Missing distribution credentials fall back to built-in defaults; present ones are
        // trimmed. Neither value is written back to p.
        if (null == username) {
            username = new String("distributer");
        } else {
            username = username.trim();
        }
        Monitor.setDistributionUser(username);

        String password = p.getProperty("distributionpassword");

        if (null == password) {
            password = new String("CHANGE_ME");
        } else {
            password = password.trim();
        }
        Monitor.setDistributionPassword(password);
    }


    public static void setMaxFormParameters(ExtendedProperties p) {
        int numformparameters = 10;

        String formparam = p.getProperty("maxformparameters");
        // A missing or non-numeric value becomes 10 and is written back; parsed values are not
        // range-checked.
        if (null == formparam) {
            numformparameters = 10;
            p.setProperty("maxformparameters", new Integer(numformparameters).toString());
        } else {
            try {
                numformparameters = new Integer(formparam).intValue();
            } catch (NumberFormatException e) {
                numformparameters = 10;
                p.setProperty("maxformparameters", new Integer(numformparameters).toString());
            }
        }
        Monitor.SetMaxFormParameters(numformparameters);
    }


    public static void setMaxDynamicID(ExtendedProperties p) {
        int numdynamic = 5;

        String dynamicid = p.getProperty("maxdynamicid");
        // Same handling as setMaxFormParameters, with a default of 5.
        if (null == dynamicid) {
            numdynamic = 5;
            p.setProperty("maxdynamicid", new Integer(numdynamic).toString());
        } else {
            try {
                numdynamic = new Integer(dynamicid).intValue();
            } catch (NumberFormatException e) {
                numdynamic = 5;
                p.setProperty("maxdynamicid", new Integer(numdynamic).toString());
            }
        }
        Monitor.setMaxDynamicID(numdynamic);

    }


    public static void setTuningProps(ExtendedProperties p) {
        String interval = p.getProperty("hourprofileinterval");

        // Sets four millisecond intervals in Monitor with defaults of 1000, 50, 100 and 5; each
        // missing or non-numeric value is replaced by its default, which is written back, while
        // parsed values are logged and used with no range check.
        if (null == interval) {
            Monitor.SetHourProfileInterval(1000);
            p.setProperty("hourprofileinterval", "1000");
        } else {
            try {
                int i = new Integer(interval).intValue();
                Monitor.SetHourProfileInterval(i);
                UtilityErrorlog.Add("Hour Profile Interval is " + i, 1);
            } catch (NumberFormatException e) {
                UtilityErrorlog.Add("Illegal value for hourprofileinterval property,  using default value of 1000 milliseconds", 3);
                Monitor.SetHourProfileInterval(1000);
                p.setProperty("hourprofileinterval", "1000");
            }
        }
        interval = p.getProperty("currentprofileinterval");

        if (null == interval) {
            Monitor.SetCurrentProfileInterval(50);
            p.setProperty("currentprofileinterval", "50");
        } else {
            try {
                int i = new Integer(interval).intValue();
                Monitor.SetCurrentProfileInterval(i);
                UtilityErrorlog.Add("Current Profile Interval is " + i, 1);
            } catch (NumberFormatException e) {
                UtilityErrorlog.Add("Illegal value for currentprofileinterval property,  using default value of 50 milliseconds", 3);
                Monitor.SetCurrentProfileInterval(50);
                p.setProperty("currentprofileinterval", "50");
            }
        }
        interval = p.getProperty("hourelementinterval");

        if (null == interval) {
            Monitor.SetHourElementInterval(100);
            p.setProperty("hourelementinterval", "100");
        } else {
            try {
                int i = new Integer(interval).intValue();
                Monitor.SetHourElementInterval(i);
                UtilityErrorlog.Add("Hour Element Interval is " + i, 1);
            } catch (NumberFormatException e) {
                UtilityErrorlog.Add("Illegal value for hourelementinterval property,  using default value of 100 milliseconds", 3);
                Monitor.SetHourElementInterval(100);
                p.setProperty("hourelementinterval", "100");
            }
        }
        interval = p.getProperty("currentelementinterval");

        if (null == interval) {
            Monitor.SetCurrentElementInterval(5);
            p.setProperty("currentelementinterval", "5");
        } else {
            try {
                int i = new Integer(interval).intValue();
                Monitor.SetCurrentElementInterval(i);
                UtilityErrorlog.Add("Current Element Interval is " + i, 1);
            } catch (NumberFormatException e) {
                UtilityErrorlog.Add("Illegal value for currentelementinterval property,  using default value of 5 milliseconds", 3);
                Monitor.SetCurrentElementInterval(5);
                p.setProperty("currentelementinterval", "5");
            }
        }
    }


    // Creates fThreadCount threads to process client connections.
    private void createConnectionThreadPool() {
        // The passfile and image directory sit under NCHOME/ism/ismserver, for example
        // /opt/netcool/ism/ismserver/passfile with a slash separator.
        String baseDirStr = Monitor.GetNChome() + Monitor.GetSeparator() +
                "ism" + Monitor.GetSeparator() + "ismserver";
        Passfile passFile = new Passfile(baseDirStr + Monitor.GetSeparator() +
                "passfile");
        // The passfile and images are loaded once here, and the same two objects are handed to
        // every pool thread.
        passFile.parsePassfile();
        ImageFiles images =
                new ImageFiles(baseDirStr + Monitor.GetSeparator() + "images",
                        ".gif");
        images.loadImages();
        images.createLegendImages();
        fSocketProcessThread = new SocketProcessThread[fThreadCount];

        for (int i = 0; i < fThreadCount; i++) {
            // Thread numbers start at 1, so the pool holds threads 1 to fThreadCount; each is
            // started immediately and then waits for a socket.
            fSocketProcessThread[ i ] = new SocketProcessThread(i + 1, passFile, images);
            fSocketProcessThread[ i ].setPriority(Thread.MAX_PRIORITY);
            fSocketProcessThread[ i ].start();
        }
    }


    /**
     * Picks, among the sleeping pool threads whose wake time is still in the future, the one with
     * the earliest wake time; ties keep the lower index. When no thread qualifies it rescans at
     * once with no pause, so the accept loop waits here until one does.
     */
    private SocketProcessThread getSocketProcessThread() {
        SocketProcessThread returnObject = null;
        SocketProcessThread tmpThread;
        Date now;
        Date wake = null;
        do {
            // The returned count is not used; the call only writes the free-thread count to the
            // log on each scan.
            calculateFreeThreads();
            returnObject = null;
            wake = null;
            now = new Date();
            for (int i = 0; i < fThreadCount; i++) {
                tmpThread = fSocketProcessThread[ i ];
                if (tmpThread.isSleeping()) {
                    Date tmpWake = tmpThread.getWakeTime();
                    if (true == tmpWake.after(now)) {
                        if ((null == wake) || (true == tmpWake.before(wake))) {
                            wake = tmpWake;
                            returnObject = tmpThread;
                        }
                    }
                }
            }
        } while ((null == returnObject));
        return (returnObject);
    }


    /**
     * A thread counts as free when isSleeping is true, whatever its wake time; this is the number
     * the shutdown wait compares with totalPorts.
     */
    private int calculateFreeThreads() {
        int freeThreads = 0;
        SocketProcessThread tmpThread;
        for (int i = 0; i < fThreadCount; i++) {
            tmpThread = fSocketProcessThread[ i ];
            if (tmpThread.isSleeping()) {
                freeThreads++;
            }
        }
        UtilityErrorlog.Add("There are " + freeThreads + " connections threads free", 0);
        return (freeThreads);
    }


    /**
     * The flag is only acted on inside processSocket's accept loop, after the next connection has
     * been handed off.
     */
    public static void SetShutdown(boolean shutdown) {
        fShutdown = shutdown;
    }


    /**
     * Uses fCurrentStatusThread directly, which the constructor creates only in service-monitoring
     * mode. The profile is selected first and the status read second, and the two calls must stay
     * in that order because the thread holds the selected profile.
     */
    public static int GetCurrentStatusForMonitor(String profileName,
                                                 String monitorName) {
        int monitorIndex = Monitor.GetIndex(monitorName);
        fCurrentStatusThread.setProfile(profileName);
        return (fCurrentStatusThread.getStatusForMonitor(monitorIndex));
    }


    /**
     * Uses the hour-status thread directly, which exists only in service-monitoring mode; profile
     * selection again precedes the lookup.
     */
    public static int GetHourStatusForMonitor(String profileName,
                                              String monitorName) {
        int monitorIndex = Monitor.GetIndex(monitorName);
        StatusThread aThread = null;
        aThread = fHourStatusThread;
        aThread.setProfile(profileName);
        return (aThread.getStatusForMonitor(monitorIndex));
    }


    /**
     * This and the following accessors pick the hour or current thread in service-monitoring mode
     * and the single non-monitoring thread otherwise, so they work in both modes.
     */
    public static int GetRemoteHourStatusForMonitor(String profileName,
                                                    String monitorName, String server) {
        StatusThread aThread = null;
        int monitorIndex = Monitor.GetIndex(monitorName);
        if (true == fServiceMonitoring) {
            aThread = fHourStatusThread;
        } else {
            aThread = fNonMonitoringThread;
        }
        aThread.setProfile(profileName);
        return (aThread.getRemoteStatusForMonitor(server, monitorIndex));
    }


    /**
     * The profile name is passed both to setProfile and to setRemoteStatus.
     */
    public static void setRemoteHourStatus(String profileName, String remoteStatus) {
        StatusThread aThread = null;
        if (true == fServiceMonitoring) {
            aThread = fHourStatusThread;
        } else {
            aThread = fNonMonitoringThread;
        }
        aThread.setProfile(profileName);
        aThread.setRemoteStatus(profileName, remoteStatus);
    }


    public static long getHourStatusEndTime() {
        StatusThread aThread = null;
        if (true == fServiceMonitoring) {
            aThread = fHourStatusThread;
        } else {
            aThread = fNonMonitoringThread;
        }
        return (aThread.getHourStatusEndTime());
    }


    public static int GetNumberOfElements(String profileName, String monitorName) {
        int monitorIndex = Monitor.GetIndex(monitorName);
        StatusThread aThread = null;
        if (true == fServiceMonitoring) {
            aThread = fCurrentStatusThread;
        } else {
            aThread = fNonMonitoringThread;
        }
        aThread.setProfile(profileName);
        return (aThread.getNumberOfElements(monitorIndex));
    }


    public static void IncrementNumberOfElements(String profileName,
                                                 String monitorName) {
        int monitorIndex = Monitor.GetIndex(monitorName);
        if (true == fServiceMonitoring) {
            fCurrentStatusThread.setProfile(profileName);
            fCurrentStatusThread.incrementNumberOfElements(monitorIndex);
        } else {
            fNonMonitoringThread.setProfile(profileName);
            fNonMonitoringThread.incrementNumberOfElements(monitorIndex);
        }
    }


    public static void DecrementNumberOfElements(String profileName,
                                                 String monitorName) {
        int monitorIndex = Monitor.GetIndex(monitorName);
        if (true == fServiceMonitoring) {
            fCurrentStatusThread.setProfile(profileName);
            fCurrentStatusThread.decrementNumberOfElements(monitorIndex);
        } else {
            fNonMonitoringThread.setProfile(profileName);
            fNonMonitoringThread.decrementNumberOfElements(monitorIndex);
        }
    }


    /**
     * Clears the hour status for one monitor of one profile to 0; in non-monitoring mode the call
     * does nothing.
     */
    public static void ResetMonitorStatus(String profileName,
                                          String monitorName) {
        int monitorIndex = Monitor.GetIndex(monitorName);
        if (true == fServiceMonitoring) {
            fHourStatusThread.setProfile(profileName);
            fHourStatusThread.setStatus(monitorIndex, 0);
        }
    }


    /**
     * Returns 0 when service monitoring is off, since no current-status thread exists then.
     */
    public static long GetLastMeasured(String profileName, String monitorName) {
        if (false == fServiceMonitoring) {
            return (0);
        }
        int monitorIndex = Monitor.GetIndex(monitorName);
        fCurrentStatusThread.setProfile(profileName);
        return (fCurrentStatusThread.getLastMeasured(monitorIndex));
    }


    /**
     * New profiles are registered with the current-status thread in service-monitoring mode; the
     * hour thread is not told here.
     */
    protected static void AddProfile(String profileName) {
        if (true == fServiceMonitoring) {
            fCurrentStatusThread.addProfile(profileName);
        } else {
            fNonMonitoringThread.addProfile(profileName);
        }
    }


    /**
     * Queues a distribution request for the distributor threads; before the constructor has
     * created the queue, the request is only logged and dropped.
     */
    protected static void putRequest(String theRequest, boolean locked) {
        if (fDistQueue != null) {
            fDistQueue.putRequest(theRequest, locked);
        } else {
            UtilityErrorlog.Add("Distribution queue is not available", 3);
        }
    }


    /**
     * Appends one line per error in the form profile: message followed by a newline, which the two
     * methods below split on.
     */
    public static void addErrorToBuffer(String associatedProfile, String error) {
        fErrorBuffer = fErrorBuffer + associatedProfile + ": " + error + "\n";
    }


    /**
     * Keeps only lines that do not start with the profile name; matching is by prefix, so lines of
     * other profiles whose names begin with the same text are removed too. An empty name skips the
     * loop and leaves the buffer empty.
     */
    public static void removeFromErrorBuffer(String associatedProfile) {
        StringBuffer tmpBuffer = new StringBuffer();
        String tmpStr = "";

        if (!associatedProfile.equals("")) {
            StringTokenizer t = new StringTokenizer(fErrorBuffer, "\n");
            while (t.hasMoreTokens()) {
                tmpStr = t.nextToken();
                if (!tmpStr.startsWith(associatedProfile)) {
                    tmpBuffer.append(tmpStr + "\n");
                }
            }
        }
        fErrorBuffer = tmpBuffer.toString();
    }


    /**
     * An empty name returns the whole buffer; otherwise lines starting with the name are returned,
     * with the same prefix matching as removeFromErrorBuffer.
     */
    public static String getFromErrorBuffer(String associatedProfile) {

        StringBuffer tmpBuffer = new StringBuffer();
        String tmpStr = "";

        if (associatedProfile.equals("")) {
            tmpBuffer.append(fErrorBuffer);

        } else {
            StringTokenizer t = new StringTokenizer(fErrorBuffer, "\n");
            while (t.hasMoreTokens()) {
                tmpStr = t.nextToken();
                if (tmpStr.startsWith(associatedProfile)) {
                    tmpBuffer.append(tmpStr + "\n");
                }
            }
        }
        return (tmpBuffer.toString());
    }


    /**
     * Routes to the hour-status thread in service-monitoring mode and to the non-monitoring thread
     * otherwise.
     */
    public static void addLocation(String profileName) {
        StatusThread aThread = null;
        if (true == fServiceMonitoring) {
            aThread = fHourStatusThread;
        } else {
            aThread = fNonMonitoringThread;
        }
        aThread.addLocation(profileName);
    }
}
