package com.velvedex.ip.ismserver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.Date;

/**
 *  Class encapsulates all CLF processing code.  It stores & records the
 *  details of a request (eg. user, return code, request type, etc...)
 */
 
public final class CLF implements Serializable {

	private String		fRequest;
	private String		fIPAddress;
	private String		fCode;
	private String		fDate;
	private String		fUser;
	private int			fBytes;

	final String fCLFFileName;
	private static FileWriter fFileWriter = null;

	// Need to declare fCLFFile so the file size can be obtained
	// in the write() evaluation.
	//
	private static File fCLFFile;
	
	private final long fCLFFileSize;

	public CLF () {

		fCLFFileSize = Monitor.GetCLFFileSize();
	 	fCLFFileName = Monitor.GetCLFFile();

		try {
			
			if (null != fCLFFileName && null == fFileWriter) {
				fFileWriter = new FileWriter(fCLFFileName, true);
				fCLFFile = new File (fCLFFileName);
			}
		}
		catch (IOException e) {
			UtilityErrorlog.Add("Error while opening file " + fCLFFileName);
			fFileWriter = null;
			fCLFFile  = null;
		}		
	}
	public void initialise (String request, InetAddress address) {
		fRequest = request;

		if (null != address) {
			fIPAddress = address.getHostAddress();
		} else {
			fIPAddress = "-";
		}
		setDate();
		fUser = "-"; 
		fBytes = 0;
	}
	public void setCode(String code) {
		fCode = code;
	}
	private void setDate() {
		long dateTime= ((new Date()).getTime() /1000);
		fDate = UtilityCalendar.ToCLFFormat(dateTime);
		dateTime = 0;
	}
	public void setBytes(int bytes) {
		fBytes = bytes;
	}
	public void setUser(String user) {
		fUser = user;
	}
	public void write() {

		if (null == fCLFFile) {
			return;
		}
		String clfstring = fIPAddress +" - "+ fUser + " [" + fDate + "] \"" +  fRequest 
							+ "\" " + fCode +" " + fBytes;

		
		// Checking the length of each file isn't terribly efficient, but it will 
		// do for now.
		//
		if ((fCLFFileSize > 0) && (fCLFFileSize <= fCLFFile.length())) {
			UtilityErrorlog.Add("Rolling over ismserver.clf file ...........", 0);

			try {
				fFileWriter.close();
				UtilityFileFunction.RollOver(fCLFFileName);
				fFileWriter = new FileWriter(fCLFFileName);	
			} catch (IOException e) {
				UtilityErrorlog.Add("Error while rolling over file" + fCLFFileName);
				fFileWriter = null;
			}
		}
		AppendToFile(clfstring);
	}
	/**
	 *  Adds a line to the CLF file.
	 */
	private void AppendToFile (String string) {

		if (null != fFileWriter) {
			try {
				fFileWriter.write(string + System.getProperty("line.separator"));
				fFileWriter.flush();
			} catch (IOException e) {
				UtilityErrorlog.Add("Error adding line to CLF file", e);
			}
		}
	} 
	public static void close() {
		if (null != fFileWriter) {
			try {
				fFileWriter.close();
			} catch (IOException e) {
				UtilityErrorlog.Add("Error closing CLF file", e);
			}
		}
	}
}
