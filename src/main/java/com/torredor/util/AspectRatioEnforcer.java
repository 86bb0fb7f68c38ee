/*
 * Fits the source image's aspect ratio inside a container, centring the result along the axis that
 * has spare room, and exposes the resulting rectangle through four getters.
 */
package com.torredor.util;

import java.math.BigInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AspectRatioEnforcer
{

    private static final Logger logger = LoggerFactory.getLogger( AspectRatioEnforcer.class );

    int x = 0;
    int y = 0;
    int width = 0;
    int height = 0;

    public AspectRatioEnforcer( int sourceImageWidth, int sourceImageHeight, int containerWidth, int containerHeight )
    {

        // These container values stand, at origin 0,0, when neither branch below applies, as with
        // a container already in the exact ratio.
        width = containerWidth;
        height = containerHeight;

        try
        {
            // Reducing by the gcd keeps the ratio, e.g. 1920x1080 becomes 16:9. If both sizes are
            // zero the gcd is 0, so the division throws and all four values become 0.
            int gcd = BigInteger.valueOf( sourceImageWidth ).gcd( BigInteger.valueOf( sourceImageHeight ) ).intValue();
            double rw = sourceImageWidth / gcd;
            double rh = sourceImageHeight / gcd;

            // For 16:9 in an 800x800 container: neededWidth is (int)(800×16/9) = 1422 and
            // neededHeight is 450, so only the fits-height branch runs, giving x 0, y 175, width
            // 800, height 450.
            int neededWidth = ( ( int ) ( containerHeight * ( rw / rh ) ) );
            int neededHeight = ( int ) ( containerWidth / ( rw / rh ) );

            //fits width:
            if( containerWidth >= neededWidth && containerHeight < neededHeight )
            {
                x = ( containerWidth / 2 ) - ( neededWidth / 2 );
                y = 0;
                width = neededWidth;
                height = ( int ) ( neededWidth / ( rw / rh ) );
            }

            //fits height:
            if( containerHeight >= neededHeight && containerWidth < neededWidth )
            {
                x = 0;
                y = ( containerHeight / 2 ) - ( neededHeight / 2 );
                width = ( int ) ( neededHeight * ( rw / rh ) );
                height = neededHeight;
            }

        } catch( Exception e )
        {
            logger.error( e.getMessage() );
            x = 0;
            y = 0;
            width = 0;
            height = 0;
        }

    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

}
