package com.velvedex.ip.gd;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class PNGEncoder
{
    public void encode( GDImage image, OutputStream out )
    {
        int width = image.getSX();
        int height = image.getSY();
        BufferedImage img = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
        for( int i=0;i<width;i++ )
        {
            for( int j=0;j<height;j++ )
            {
                int pixel = image.gdImageGetPixel(i, j);

                // Masking keeps each channel in 0..255, as Color requires.
                Color color = new Color( image.getRed(pixel) & 0xff,
                        image.getGreen(pixel) & 0xff,
                        image.getBlue(pixel) & 0xff );

                img.setRGB(i, j, color.getRGB());
            }
        }

        try {
            // ImageIO.write returns false when no PNG writer exists; that and any I/O error are
            // rethrown to the caller as an unchecked exception.
            if( !ImageIO.write(img, "png", out) )
                throw( new Exception( "Error: Could not find a PNG writer." ) );
        }
        catch( Exception ex ) { throw new RuntimeException( ex ); }
    }
}
