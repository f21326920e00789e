package com.velvedex.ip.gd;

import java.io.FileInputStream;
import java.io.Serializable;

/**
 * Reads the start of a GIF file into a byte buffer and prints its header, screen descriptor,
 * global colour table and image descriptor.
 */
public class ReadGif implements Serializable
{
    public ReadGif( String filename )
            throws Exception
    {
        FileInputStream in = new FileInputStream( filename );

        // Only this single read is used, so every offset below assumes the headers arrived in the
        // bytes it returned.
        byte[] inbuff=new byte[8096];
        int inbuffSize;
        try {
            inbuffSize = in.read(inbuff);
        } finally {
            in.close();
        }
        int ip=0;
        // read returns -1 only at end of stream, here meaning an empty file.
        if( inbuffSize == -1 )
        {
            System.out.println( "Error: file is empty." );
            System.exit( 2 );
        }
        System.out.println(inbuffSize+" bytes read from "+filename);

        // find signaure and check if this is a GIF file
        // header should be 6 bytes ASCII GIF87a or GIF89a
        byte signature[] = new byte[6];
        System.arraycopy(inbuff, ip, signature, 0, 6);
        ip+=6;
        String strsignature = new String(signature);
        System.out.println("File signature = "+strsignature);

        // screen descriptor
        // 7 bytes
        // widht = 2 bytes, height = 2 bytes, flags = 1 byte
        // background colour index = 1 byte, aspect ratio = 1 byte
        System.out.println("Screen descriptor:");
        // Multi-byte fields are little-endian: bytes 0x40 0x01 give 320.
        int sd_width = ((inbuff[ip+1] & 0xFF) << 8) | (inbuff[ip] & 0xFF);
        ip+=2;
        int sd_height = ((inbuff[ip+1] & 0xFF) << 8) | (inbuff[ip] & 0xFF);
        ip+=2;
        System.out.println("     width="+sd_width+" height="+sd_height);

        // bit 7 of the flags is set if a global colour table is present
        int sd_gct = (inbuff[ip] & 0xFF);
        // Shifting right by 7 leaves only bit 7, so sd_gct is 0 or 1.
        sd_gct = sd_gct >> 7;
        if( sd_gct>0 )
            System.out.println("     Global color map set");

        // bits 4,5,6 are the colour resolution (7 meaning 8 bits per color)

        int cr = (inbuff[ip] & 0xFF);
        cr = cr >> 4;
        cr = cr & 0x07;
        System.out.println("     cr = "+cr+" so colour resolution is "+(cr+1));

        // bits 0,1,2 are the number of bits per pixel - 1
        int pixels = (inbuff[ip] << 5);

        // Shifting left 5, keeping eight bits and shifting back leaves bits 0-2; flags 0xF7 give
        // 7, so 8 bits per pixel.
        pixels = pixels & 0xFF;
        pixels = pixels >> 5;

        System.out.println("     pixels = "+pixels+" so bits per pixel is "+(pixels+1));

        ip++;
        int background = inbuff[ip] & 0xFF;
        System.out.println("     Background colour index is "+background);

        ip++;
        int sd_empty = inbuff[ip] & 0xFF;
        System.out.println("     Empty byte, should be zero, actually: "+ Integer.toBinaryString(sd_empty & 0xFF));
        ip++;

        // global colour table
        System.out.println("Global colour map:");
        if( sd_gct>0 )
        {
            // Each pass reads three bytes as one RGB entry; the table holds 2^(pixels+1) entries.
            int gctEntries = 1 << (pixels + 1);
            for( int i = 0; i < gctEntries; i++ )
            {
                System.out.println("      R="+(inbuff[ip] & 0xff)+"   G="+(inbuff[++ip] & 0xff)+ "   B="+(inbuff[++ip] & 0xff));
                ip++;
            }
        }

        // Without a global table ip is 13 here: 6 signature bytes plus 7 descriptor bytes.
        System.out.println("Image descriptor starts at offset "+ip+" (0x"+Integer.toHexString(ip)+")");

        // The Image data:
        // Image id = 1 byte, = 44 or 2C
        System.out.println("     Image separator: "+Integer.toBinaryString(inbuff[ip] & 0xFF));
        // left = 2 bytes, top = 2 bytes, width = 2 byts, height = 2 bytes, flags = 1 byte

        ip++;
        int left = ((inbuff[ip+1] & 0xFF) << 8) | (inbuff[ip] & 0xFF);
        ip+=2;
        int top = ((inbuff[ip+1] & 0xFF) << 8) | (inbuff[ip] & 0xFF);
        ip+=2;
        System.out.println("     left="+left+" top="+top);

        int width = ((inbuff[ip+1] & 0xFF) << 8) | (inbuff[ip] & 0xFF);
        ip+=2;
        int height = ((inbuff[ip+1] & 0xFF) << 8) | (inbuff[ip] & 0xFF);
        ip+=2;
        System.out.println("     width="+width+" height="+height);

        int eol = (inbuff[ip] & 0xFF);
        System.out.println("     final byte of image descriptor is "+Integer.toBinaryString(eol & 0xFF)+" at offset "+ip+" (0x"+Integer.toHexString(ip)+")");
    }

    /**
     * A missing argument throws and is caught; failures exit with 1, an empty file with 2.
     */
    public static void main( String[] args )
    {
        try {
            new ReadGif( args[0] );
            // Returning skips the exit(1) that follows the catch.
            return;
        }
        catch( Exception e ) {
            System.out.println( "Exception "+e );
            e.printStackTrace();
        }
        System.exit(1);
    }
}
