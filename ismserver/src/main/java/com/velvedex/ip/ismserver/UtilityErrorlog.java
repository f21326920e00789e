/*
 * Writes timestamped messages, with optional stack traces, to one shared log file opened in append
 * mode, rolling the file over once it reaches a configured size, and also renders error pages into
 * an InputString. All state (path, writer, level, write flag) is static and shared by every
 * caller. The Add overloads funnel into the synchronized Add, which calls WriteMessage; that opens
 * the writer lazily on first use, and close releases it so the next write reopens it. Nothing is
 * written until SetWriteMessages(true), and messages below the level chosen by SetErrorLevel are
 * dropped. Html and DismissHtml clear the buffered output and emit either an OK page or a
 * close-window page showing the request's error message.
 */
package com.velvedex.ip.ismserver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

public final class UtilityErrorlog implements Serializable {

    /**
     * Levels grow with severity, so WriteMessage can filter with a single numeric comparison
     * against fErrorLevel.
     */
    public final static int kDEBUGLEVEL = 0;
    public final static int kINFOLEVEL = 1;
    public final static int kWARNINGLEVEL = 2;
    public final static int kERRORLEVEL = 3;
    public final static int kFATALLEVEL = 4;
    /**
     * Used only when the "logfile" property gives no path; built from the home directory returned
     * by Monitor, joined with Monitor's separator.
     */
    private final static String kDEFAULTLOGFILE = Monitor.GetNChome() +
            Monitor.GetSeparator() +
            "log" +
            Monitor.GetSeparator() +
            "ism" +
            Monitor.GetSeparator() +
            "ismserver.log";
    /**
     * Read once when the class loads; if null, WriteMessage replaces it with kDEFAULTLOGFILE on
     * the first write.
     */
    private static String fErrorFilePath =
            Monitor.GetProperty("logfile");
   /**
    * Null means not yet opened or already closed; the next write then opens the file again in
    * append mode.
    */
   private static FileWriter fErrorFileWriter;
    private static File fErrorFile;
    /**
     * Compared with File.length(), so it is in bytes; zero or less turns rollover off. It is
     * fetched again each time the writer is opened.
     */
    private static long fLogFileSize;
    /**
     * A static int starts at 0, which is kDEBUGLEVEL, until SetErrorLevel is called.
     */
    private static int fErrorLevel;
    /**
     * Starts false, so every message is discarded until SetWriteMessages(true) is called.
     */
    private static boolean fWriteMessages;
    private static String fCurrentMessage = "";

    public static void setCurrentMessage(String msg) {
        fCurrentMessage = msg;
    }

    public static String getCurrentMessage() {
        return fCurrentMessage;
    }

    /**

	 * This function determines where exceptions etc will be written. If this
	 * function is called with false, then nothing will be written, if called
	 * with true, then yes it will write, any errors.
	 *
	 */
    public static void SetWriteMessages(boolean bWriteMessages) {
        fWriteMessages = bWriteMessages;
    }

    /**

	 * This function allows you to set the level of error messages stored in the
	 * errorlog.
	 *
	 * If this is set to kDEBUGLEVEL, then all messages will be sent, if it is
	 * set to kWARNINGLEVEL, then only warnings, errors and fatals will be
	 * sent. A null or unrecognised level selects kWARNINGLEVEL.
	 *
	 * @param ErrorLevel
	 *            The error level to set.
	 */
    public static void SetErrorLevel(String ErrorLevel) {
        // Only debug, info, warning and error are matched, ignoring case; for example, "FATAL"
        // matches no branch and selects kWARNINGLEVEL.
        if (null == ErrorLevel)
            fErrorLevel = kWARNINGLEVEL;

        else if (ErrorLevel.equalsIgnoreCase("debug"))
            fErrorLevel = kDEBUGLEVEL;
        else if (ErrorLevel.equalsIgnoreCase("info"))
            fErrorLevel = kINFOLEVEL;
        else if (ErrorLevel.equalsIgnoreCase("warning"))
            fErrorLevel = kWARNINGLEVEL;
        else if (ErrorLevel.equalsIgnoreCase("error"))
            fErrorLevel = kERRORLEVEL;
        else
            fErrorLevel = kWARNINGLEVEL;
    }

    /**

	 * add a error message to the errorlog, along with the error exception.
	 *
	 * @param Error
	 *            The error message to add, a time stamp will be added to it
	 *            before it is written, and a line separator after it.
	 * @param e
	 *            The exception to write to the errorlog, may be null.
	 * @param level
	 *            The level of the message.
	 */
    public static synchronized void Add(String Error, Throwable e, int level) {
        // The lock guards the shared writer, so concurrent callers cannot interleave lines or race
        // on the lazy open and the rollover.
        WriteMessage(Error, e, level);
    }

    private static void WriteMessage(String Error, Throwable e, int level) {
        // This check runs before any buffers are built, so disabled logging does almost no work.
        if (false == fWriteMessages)
            return;

        StringWriter backtrace = new StringWriter();
        PrintWriter print = new PrintWriter(backtrace);
        String sLineSep = null;
        String sPrefix = null;

        sLineSep = System.getProperty("line.separator");

        // Example: with fErrorLevel at kWARNINGLEVEL (2), an info message (1) returns here, while
        // an error (3) goes on to be written.
        if (level < fErrorLevel)
            return;

        // Any level outside 0 to 4 still passes the filter when it is high enough; for example, 7
        // is written with the Debug prefix.
        if (level == kINFOLEVEL)
            sPrefix = " Information: ";

        else if (level == kWARNINGLEVEL)
            sPrefix = " Warning: ";

        else if (level == kERRORLEVEL)
            sPrefix = " Error: ";

        else if (level == kDEBUGLEVEL)
            sPrefix = " Debug: ";

        else if (level == kFATALLEVEL)
            sPrefix = " Fatal: ";

        else
            sPrefix = " Debug: ";

        // The trace is captured as text so it can go to the file or to stdout, whichever path is
        // taken.
        if (null != e)
            e.printStackTrace(print);

        try {
            if (null == fErrorFilePath)
                fErrorFilePath = kDEFAULTLOGFILE;

            // The file's size threshold is read only here, so a change in the monitor's setting
            // takes effect after close or a rollover reopens the writer.
            if (null == fErrorFileWriter) {
                fErrorFileWriter = new FileWriter(fErrorFilePath, true);
                fErrorFile = new File(fErrorFilePath);
                fLogFileSize = Monitor.GetLogFileSize();

               if (null == fErrorFileWriter || null == fErrorFile) {
                    System.out.println("Could not write to errorlog : " + fErrorFilePath + ", check file permissions and disk space");
                    System.out.println("Error message : " + Error);
                    if (null != e)
                        System.out.println("Backtrace : " + backtrace.toString());
                    return;
                }
            }

            // Example: with a threshold of 1000, a file of 1200 bytes rolls over before the write,
            // while one of 800 bytes is written to directly.
            if (fLogFileSize <= 0 || fLogFileSize > fErrorFile.length()) {
                // write to file
            } else {
                // erase existing file and roll back all oldfiles
                System.out.println("Rolling over ismserver.log file ...........");
                // The field is cleared before close, so if close or RollOver throws, the next call
                // opens a new writer instead of reusing the closed one.
                FileWriter oldWriter = fErrorFileWriter;
                fErrorFileWriter = null;
                oldWriter.close();
                // The file is closed before RollOver handles its path, and a fresh writer is then
                // opened on the same path.
                UtilityFileFunction.RollOver(fErrorFilePath);
                fErrorFileWriter = new FileWriter(fErrorFilePath, true);
                if (null == fErrorFileWriter) {
                    System.out.println("Could not write to errorlog : " + fErrorFilePath + ", check file permissions and disk space");
                    System.out.println("Error message : " + Error);
                    if (null != e)
                        System.out.println("Backtrace : " + backtrace.toString());
                    return;
                }
            }

            // The line is the timestamp, then the prefix, the message and the platform line
            // separator; when the system property "jufis.said.debug" is true, it is echoed to
            // stdout as well.
            fErrorFileWriter.write(UtilityCalendar.GetLocalTimeString() + sPrefix + Error + sLineSep);
            if (Boolean.getBoolean("jufis.said.debug"))
                System.out.print(UtilityCalendar.GetLocalTimeString() + sPrefix + Error + sLineSep);
            if (null != e) {
                fErrorFileWriter.write("Backtrace : " + backtrace.toString());
                if (Boolean.getBoolean("jufis.said.debug"))
                    System.out.println("Backtrace : " + backtrace.toString());
            }
            // Flushing after every message gets each line to the file even if the process ends
            // without close.
            fErrorFileWriter.flush();
        } catch (IOException ex) {
            // The message is reported on stdout instead; the writer field is left as it stands, so
            // the next call either reuses it or reopens the file if it was cleared.
            System.out.println("Could not write to errorlog, check file permissions and disk space");
            System.out.println("Error message : " + Error);
            if (null != e)
                System.out.println("Backtrace : " + backtrace.toString());
        }
    }

    /**
     * Shares the lock with Add; the finally block clears the field even when close throws, so a
     * later Add reopens the file.
     */
    public static synchronized void close() {

        if (null == fErrorFileWriter)
            return;

        try {
            fErrorFileWriter.close();
        } catch (IOException ex) {
            System.out.println("Error closing ismserver.log");
        } finally {
            fErrorFileWriter = null;
        }
    }

    /**
     * The Exception overload logs at error level, while the message-only overload below logs at
     * debug level and so is dropped unless the level is debug.
     */
    public static void Add(String Error, Exception e) {
        Add(Error, e, kERRORLEVEL);
    }

    public static void Add(String Error) {
        Add(Error, null, kDEBUGLEVEL);
    }

    public static void Add(String Error, int level) {
        Add(Error, null, level);
    }

    // ////////////////////////////////////////////
    // Display page
    // ////////////////////////////////////////////
    public static void Html(InputString input) {

        // When the request asks to close on error, the close-window page is rendered instead of
        // this one.
        if (input.getCloseOnError()) {
            DismissHtml(input);
            return;
        }

        input.clearBuffer(); // don't return old stuff

        UtilityGenerateHtml.PageStart("Netcool/ISM Error", false, 0, input, false);

        // table starts
        UtilityGenerateHtml.TableStart(90, input);

        // form starts
        UtilityGenerateHtml.FormStart(input);

        // DismissHtml writes this same list of values and adds the grandparent window name, so
        // both pages submit the same request context.
        input.outputProfile();
        input.outputMonitor();
        input.outputValue("ElementNumber");
        input.outputValue("OIDGroupName");
        input.outputValue("ComparativeGroupName");
        input.outputValue("LocationNumber");
        input.outputNextPage();
        input.outputWindowName();



        UtilityGenerateHtml.PageName(1, "Error Message", input);

        // display error message if possible
        UtilityGenerateHtml.BlankLine(input);

        UtilityGenerateHtml.TableRowStart(input);
        // When no error message is set, a fixed text telling the user to check the log is shown
        // instead.
        if (null != input.getErrorMessage())
            UtilityGenerateHtml.TableCell("center", input.getErrorMessage(), 1, input);
        else
            UtilityGenerateHtml.TableCell("center", "Unknown reason for error, check errorlog", 1, input);

        UtilityGenerateHtml.TableRowEnd(input);

        UtilityGenerateHtml.BlankLine(input);
        UtilityGenerateHtml.TableRowStart(input);
        UtilityGenerateHtml.TableCellStart("center", input);

        UtilityGenerateHtml.ImageButton("ok", "OK", 46, 46, "fixedbutton", input);

        UtilityGenerateHtml.TableCellEnd(input);

        UtilityGenerateHtml.TableRowEnd(input);

        UtilityGenerateHtml.FormEnd(input);
        UtilityGenerateHtml.TableEnd(input);

        UtilityGenerateHtml.PageEnd(input);
    }

    // ////////////////////////////////////////////
    // Dismiss window page
    // ////////////////////////////////////////////
    public static void DismissHtml(InputString input) {
        input.clearBuffer(); // don't return old stuff

        // Unlike Html, this calls the PageStart overload that takes an extra boolean argument.
        UtilityGenerateHtml.PageStart("Netcool/ISM Error", false, 0, false, input, false);

        // table starts
        UtilityGenerateHtml.TableStart(90, input);

        // The dismiss handler script is written before DismissFormStart opens the form.
        UtilityGenerateHtml.JSStart(input);
        UtilityGenerateHtml.JSDismissHandler(input);
        UtilityGenerateHtml.JSEnd(input);

        UtilityGenerateHtml.DismissFormStart(input);

        input.outputProfile();
        input.outputMonitor();
        input.outputValue("ElementNumber");
        input.outputValue("OIDGroupName");
        input.outputValue("ComparativeGroupName");
        input.outputValue("LocationNumber");
        input.outputNextPage();

        input.outputGrandParentWindowName();
        input.outputWindowName();

        UtilityGenerateHtml.PageName(1, "Error Message", input);

        // display error message if possible
        UtilityGenerateHtml.BlankLine(input);
        UtilityGenerateHtml.Bar(1, input);

        UtilityGenerateHtml.TableRowStart(input);
        if (null != input.getErrorMessage())
            UtilityGenerateHtml.TableCell("center", input.getErrorMessage(), 1, input);
        else
            UtilityGenerateHtml.TableCell("center", "Unknown reason for error, check errorlog", 1, input);

        UtilityGenerateHtml.TableRowEnd(input);
        UtilityGenerateHtml.Bar(1, input);

        UtilityGenerateHtml.BlankLine(input);
        UtilityGenerateHtml.BlankLine(input);

        UtilityGenerateHtml.TableRowStart(input);
        UtilityGenerateHtml.TableCellStart("center", input);
        // This button is named "dismiss", whereas the one in Html is named "ok", so submitting
        // each page sends a different button name.
        UtilityGenerateHtml.ImageButton("dismiss", "Close this window", input);
        UtilityGenerateHtml.TableCellEnd(input);
        UtilityGenerateHtml.TableRowEnd(input);

        UtilityGenerateHtml.FormEnd(input);
        UtilityGenerateHtml.TableEnd(input);

        UtilityGenerateHtml.PageEnd(input);
    }
}
