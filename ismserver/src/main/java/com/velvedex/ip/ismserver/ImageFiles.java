package com.velvedex.ip.ismserver;

import com.velvedex.ip.gd.GDImage;
import com.velvedex.ip.gd.GDImageColorException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Hashtable;

/**
 * The static images the pages name, kept in memory by file name. They are read once at start-up
 * and shared by every connection thread, which only read them afterwards.
 */
public final class ImageFiles implements Serializable
{
    /**
     * The plain backgrounds of the report calendar (ISMCalendar): one per status in the colours of
     * the location keys (LocationKeyButton: 0 white, 1 green, 2 yellow, 3 red), and the day-name
     * header in the keys' light border grey.
     */
    private static final String[] kLEGENDNAMES = { "white-box-table", "green-box-table", "yellow-box-table", "red-box-table", "day-box-table" };
    private static final int[][] kLEGENDCODES = { { 255, 255, 255 }, { 0, 255, 0 }, { 255, 255, 0 }, { 255, 0, 0 }, { 189, 197, 204 } };
    private static final int kLEGENDSIDE = 8;

    private final String fDirectory;
    private final String fExtension;
    private final Hashtable fImages = new Hashtable();

    public ImageFiles(String directory, String extension)
    {
        fDirectory = directory;
        fExtension = extension;
    }

    /**
     * Reads every file of the directory that ends with the extension; a missing directory leaves
     * no images.
     */
    public void loadImages()
    {
        File[] files = new File(fDirectory).listFiles();
        if(null == files)
        {
            UtilityErrorlog.Add("Could not read image directory " + fDirectory, 3);
            return;
        }
        for(int i=0; i<files.length; i++)
        {
            if(false == files[i].isFile() || false == files[i].getName().endsWith(fExtension))
                continue;
            try
            {
                fImages.put(files[i].getName(), Files.readAllBytes(files[i].toPath()));
            }
            catch(IOException e)
            {
                UtilityErrorlog.Add("Could not read image " + files[i].getPath(), e);
            }
        }
        UtilityErrorlog.Add(fImages.size() + " images loaded from " + fDirectory, 1);
    }

    /**
     * Draws the calendar backgrounds that the directory does not hold.
     */
    public void createLegendImages()
    {
        for(int i=0; i<kLEGENDNAMES.length; i++)
        {
            String name = kLEGENDNAMES[i] + fExtension;
            if(fImages.containsKey(name))
                continue;
            try
            {
                GDImage image = new GDImage(kLEGENDSIDE, kLEGENDSIDE);
                image.gdImageColorAllocate(kLEGENDCODES[i][0], kLEGENDCODES[i][1], kLEGENDCODES[i][2]);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                image.gdImageGif(out);
                fImages.put(name, out.toByteArray());
            }
            catch(GDImageColorException e)
            {
                UtilityErrorlog.Add("Error creating color", e, 3);
            }
            catch(IOException e)
            {
                UtilityErrorlog.Add("Could not create image " + name, e);
            }
        }
    }

    /**
     * The bytes of the named image, or null when there is none.
     */
    public byte[] getImage(String name)
    {
        return (byte[])fImages.get(name);
    }
}
