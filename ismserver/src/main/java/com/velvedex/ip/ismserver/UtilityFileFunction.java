/*
 * Reads, writes, moves and deletes files for the server, logging failures through UtilityErrorlog
 * and returning null or false instead of throwing. The line readers share GetReader, which opens a
 * BufferedReader with a 50000-character buffer or returns null. GetFileWithStatus and
 * GetFile(filename, true) put header entries in front of the file's lines. MoveFileOrDir clears
 * any existing target before renaming, recursively for a directory, and RollOver retries that move
 * up to ten times.
 */
package com.velvedex.ip.ismserver;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public final class UtilityFileFunction implements Serializable
{

	private static final int	kBUFFERSIZE	= 50000;


	/**
	 * Returns null after logging when the file can't be opened, so callers must check for null and
	 * close the reader they get back.
	 */
	private static BufferedReader GetReader (String filename)
	{
		File file = null;
		FileReader filereader = null;
		BufferedReader reader = null;
		try
		{

			file = new File(filename);
			filereader = new FileReader(file);
			reader = new BufferedReader(filereader,kBUFFERSIZE);
			return reader;
		}
		catch (NullPointerException nullexc)
		{
			UtilityErrorlog.Add("Could not open file : " + filename, 3);
		}
		catch (FileNotFoundException ex)
		{
			UtilityErrorlog.Add(filename + " : file not found", 3);
		}
		catch (IOException exc)
		{
			UtilityErrorlog.Add("Error while reading from file : " + filename, 3);
		}
		catch (Exception generr)
		{
			UtilityErrorlog.Add("Error in getting info: ", generr);
		}
		// Reached only after one of the catches, so each failure is logged twice: once with the
		// specific message and once with this general one.
		UtilityErrorlog.Add("Could not access file : " + filename, 3);
		return null;
	}


	public static boolean MoveFileOrDir (String from, String to)
	{
		File file1 = null;
		File file2 = null;
		file1 = new File(from);
		// A missing source counts as success, so a move with nothing to move returns true.
		if (false == file1.exists())
			return true;
		file2 = new File(to);
		if (null == file2)
			return false;
		// The target is cleared first so that the rename finds a free path; a directory target is
		// emptied and removed recursively.
		if (file2.exists())
		{
			if (file2.isDirectory())
				DeleteFiles(file2);
			else
				file2.delete();
		}

		return file1.renameTo(file2);
	}

	public static boolean MoveFile (String from, String to)
	{
		return UtilityFileFunction.MoveFileOrDir(from, to);
	}


	/**
	 * Deletes depth-first, so that each directory is already empty when its own delete runs; for a
	 * plain file list() gives null and only the delete runs.
	 */
	private static void DeleteFiles (File dir)
	{
		String names[];
		String base = null;
		if (null == dir)
			return;
		names = dir.list();
		if (null != names)
		{
			base = dir.getAbsolutePath();
			for (int x = 0 ; x < names.length ; x++)
				UtilityFileFunction.DeleteFiles(new File(base + "/" + names[x]));
			names = null;
		}
		dir.delete();
		return;
	}


	public static void deleteFile (String fullpath)
	{
		if (null == fullpath)
			return;
		File f = new File(fullpath);
		f.delete();
		return;
	}


	public static ArrayList GetFile (String filename)
	{
		return GetFile(filename, false);
	}



	/**
	 * Returns null if the file can't be opened or read; otherwise the status string sits in front
	 * of the lines, and the size goes in front of that when getfilesize is true.
	 */
	public static ArrayList GetFileWithStatus (String filename, boolean getfilesize, boolean status)
	{
		BufferedReader lineReadingBuffer = null;
		ArrayList results = new ArrayList();
		String newLine = null;
		int filesize = 0;
		String statusString = Boolean.toString(status);


		lineReadingBuffer = GetReader(filename);
		if (lineReadingBuffer == null)
		{
			UtilityErrorlog.Add("Could not read from " + filename);
			return null;
		}

		try
		{
			while ((newLine = lineReadingBuffer.readLine()) != null)
			{
				results.add(newLine);
				if (true == getfilesize)
					filesize += newLine.length();
			}
			lineReadingBuffer.close();
			lineReadingBuffer = null;

			// Example with getfilesize true, status false and lines "ab" and "c": filesize is 3,
			// plus 5 for "false", so the result is ["8", "false", "ab", "c"]; line breaks are not
			// counted.
			results.add(0, statusString);
			if (true == getfilesize)
			{
				filesize+=statusString.length();
				results.add(0, new Integer(filesize).toString());
			}

			return results;
		}
		catch (IOException expIO)
		{
			UtilityErrorlog.Add("Could not read from " + filename);
			return null;
		}
	}



	/**
	 * With getfilesize true, index 0 holds the summed character count of the lines, without line
	 * breaks, and the lines follow, so callers must skip that entry.
	 */
	public static ArrayList GetFile (String filename, boolean getfilesize)
	{
		BufferedReader lineReadingBuffer = null;
		ArrayList results = new ArrayList();
		String newLine = null;
		int filesize = 0;

		lineReadingBuffer = GetReader(filename);
		if (lineReadingBuffer == null)
		{
			UtilityErrorlog.Add("Could not read from " + filename);
			return null;
		}

		try
		{
			while ((newLine = lineReadingBuffer.readLine()) != null)
			{
				results.add(newLine);
				if (true == getfilesize)
					filesize += newLine.length();
			}
			lineReadingBuffer.close();
			lineReadingBuffer = null;
			if (true == getfilesize)
			{
				results.add(0, new Integer(filesize).toString());
			}

			return results;
		}
		catch (IOException expIO)
		{
			UtilityErrorlog.Add("Could not read from " + filename);
			return null;
		}
	}



	public static boolean PutFile (ArrayList dataBuffer, String filename)
	{
		Iterator inputIterator = null;
		FileWriter  writer = null;
		String line = null;
		String linebreak = null;

		// A null or empty list is refused before the FileWriter is created, so an existing file is
		// left untouched.
		if (
			(null == dataBuffer) ||
			((dataBuffer != null) && (dataBuffer.size() == 0)))
		{
			UtilityErrorlog.Add("No DATA Content to write to file.");
			return false;
		}

		inputIterator = dataBuffer.iterator();

		try{

			// Every line, the last included, is followed by the platform separator.
			linebreak = System.getProperty("line.separator");

			writer = new FileWriter(filename);

			while (inputIterator.hasNext())
			{
				// Every element must be a String; any other type throws ClassCastException, which
				// this method doesn't catch.
				line = (String) inputIterator.next();
				writer.write(line + linebreak);
			}
		}
		catch (IOException ex)
		{
			UtilityErrorlog.Add("Error while writing to file " +  filename);
			return false;
		}
        finally
        {
            // Runs after a write error as well, closing the stream; the method still returns false
            // on that path.
            if (writer != null)
            {
                try
                {
                    writer.flush();
                    writer.close();
                }
                catch (IOException e)
                {
                    UtilityErrorlog.Add("Error while trying to close file stream " +  filename);
                }

            }
        }
		return true;
	}


	/**
	 * Returns the text from the last occurrence of Pattern to the end of the file, reading only
	 * the final length bytes. It returns null if the file can't be read or the pattern isn't in
	 * the file at all.
	 */
	public static String GetLastLineWithPattern (File file, String Pattern, int length)
	{
		String last_pattern = null;
		FileInputStream fis = null;
		int filelength = 0;

		byte[] last;

		last =  new byte[length];
		try {
			fis = new FileInputStream(file);
			filelength = (int)file.length();
			fis.skip(Math.max(0, filelength - length));
			fis.read(last);
			fis.close();
		} catch (FileNotFoundException fne) {
			return null;
		} catch (IOException ioe) {
			return null;
		}

		// Example: a 300-byte file with length 100 skips 200 bytes and decodes 100. If Pattern is
		// missing there, lastIndexOf gives -1 and substring throws, so the call repeats with 200,
		// then with 400, which covers the whole file.
		last_pattern = new String(last, 0, Math.min(length, filelength));
		int occurance = 0;
		try {
			occurance = last_pattern.lastIndexOf(Pattern);
			last_pattern = last_pattern.substring(occurance);
		}
		catch (IndexOutOfBoundsException iae)
		{
			// Pattern not found in the tail read; retry with a larger tail unless the whole file was read
			return (length >= filelength) ? null : GetLastLineWithPattern(file, Pattern, length*2);
		}

		return last_pattern;
	}


	/**
	 * For each line that starts with filter, returns the rest of the line after it, so filter
	 * "id=" turns "id=42" into "42". A null filter throws at filter.length() before the file is
	 * opened.
	 */
	public static ArrayList GetLinesWith (String filename, String filter)
	{
		BufferedReader lineReadingBuffer = null;
		ArrayList results = new ArrayList();
		String newLine = null;
		int start = filter.length();

		lineReadingBuffer = GetReader(filename);
		if (lineReadingBuffer == null)
		{
			UtilityErrorlog.Add("Could not read from " + filename);
			return null;
		}

		try
		{
			while ((newLine = lineReadingBuffer.readLine()) != null)
			{
				if (newLine.startsWith(filter))
					results.add(newLine.substring(start));
			}
			lineReadingBuffer.close();

			return results;
		}
		catch (IOException expIO)
		{
			UtilityErrorlog.Add("Could not read from " + filename);
			return null;
		}
	}



	/**
	 * Reads the whole file with a single read call; if that returns fewer bytes than the file
	 * length, the method logs and returns null.
	 */
	public static byte[] GetByteArray (String fullpath)
	{
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		File tmpfile = null;
		byte data[] = null;
		DataInputStream in = null;
		int len = 0;

		try
		{
			tmpfile = new File(fullpath);
			// The array is sized before the existence check, which is harmless because a missing
			// file's length() is 0.
			data = new byte[(int)tmpfile.length()];
			if (false == tmpfile.exists())
				return null;
			fis = new FileInputStream(tmpfile);
			bis = new BufferedInputStream(fis);
			in = new DataInputStream(bis);

			len = in.read(data);

			if (len != data.length)
			{
				UtilityErrorlog.Add("Error reading contents of file " + fullpath, 3);
				return null;
			}

			in.close();

			return data;
		}
		catch (IOException e)
		{
			UtilityErrorlog.Add("Error reading contents of file " + fullpath, 3);
			return null;
		}
	}


	/**
	 * The method Rollsover a log file.
	 * @param path path.
	 *
	 */
    public static void RollOver(final String path)
    {
        // Renames path to path + "_old", replacing any earlier rolled file, and pauses 250 ms
        // after each failed attempt. After ten failures it gives up, leaving only the console
        // messages.
        final StringBuffer rolledFile = new StringBuffer(path);
        rolledFile.append("_old");

        for (int i = 0; i < 10; i++)
        {
            if (UtilityFileFunction.MoveFile(path, rolledFile.toString()) != false)
            {
                System.out.println("Logfile rolled-over successfully!");
                break;
            }
            System.out.println
                ("[" + (i + 1) + "] Failed to rollover log file [" + path
                + "] to [" + rolledFile.toString() + "]...");

            try
            {
                Thread.sleep(250);
            }
            catch (Exception os)
            {
            }
        }

    }
}
