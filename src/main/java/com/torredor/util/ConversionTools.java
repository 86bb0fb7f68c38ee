/*
 * Converts BufferedImages to and from JPEG bytes, and to and from Base64 strings of an encoded
 * image, using ImageIO. Each method logs an IOException and returns null in place of a result.
 */
package com.torredor.util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConversionTools
{
    private static final Logger logger = LoggerFactory.getLogger( ConversionTools.class );

    public static byte[] convertRawToJPEG( BufferedImage image )
    {

        // Null input gives null output rather than an exception.
        if( image == null ) return null;

        try( ByteArrayOutputStream baos = new ByteArrayOutputStream(); )
        {
            // ImageIO.write returns false when no writer handles the image. The stream then stays
            // empty and a zero-length array comes back, not null.
            ImageIO.write( image, "jpg", baos );
            baos.flush();
            final byte[] data = baos.toByteArray();
            return data;

        } catch( IOException e )
        {
            logger.error( "Error generating JPEG", e );
        }
        return null;
    }

    public static BufferedImage convertJPEGToRaw( byte jpg[] )
    {

        if( jpg == null ) return null;
        BufferedImage image;
        try( ByteArrayInputStream bais = new ByteArrayInputStream( jpg ) )
        {
            // ImageIO.read also returns null when no reader recognises the bytes, so a null result
            // does not always mean an IOException.
            image = ImageIO.read( bais );
            return image;
        } catch( IOException e )
        {
            logger.error( "Error creating raw image", e );
        }

        return null;
    }

    public static String imgToBase64String( final BufferedImage img, final String formatName )
    {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        try
        {
            ImageIO.write( img, formatName, os );
            return Base64.getEncoder().encodeToString( os.toByteArray() );
        } catch( IOException ioe )
        {
            logger.error( "Error creating Base64String from image", ioe );
        }
        return null;
    }

    public static BufferedImage base64StringToImg( final String base64String )
    {
        try
        {
            // Malformed Base64 makes the decoder throw IllegalArgumentException, which passes to
            // the caller.
            return ImageIO.read( new ByteArrayInputStream( Base64.getDecoder().decode( base64String ) ) );
        } catch( IOException ioe )
        {
            logger.error( "Error creating buffered image from base64String", ioe );
        }
        return null;
    }

}
