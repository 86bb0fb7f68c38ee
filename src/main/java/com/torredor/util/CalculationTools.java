/*
 * Static helpers for normalising angles, looking up sectors, comparing doubles loosely, rounding
 * away from zero, and packing or unpacking big-endian integers as bytes.
 */
package com.torredor.util;

import com.ellator.measures.Angle;
import com.ellator.measures.Measure;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.List;

public class CalculationTools
{

    /**
     * Returns a 1-based sector. With 4 sectors, 100° gives floor(4×100/360) = 1, plus 1 = sector
     * 2. The result stays within 1..numSectors only for deg in [0, 360).
     */
    public static int getSectorFromAngle( int numSectors, double deg )
    {
        return ( int ) Math.floor( numSectors * ( deg / 360 ) ) + 1;
    }

    /**
     * The result lies in [-180, 180] with both ends kept; for example, 190 becomes -170.
     */
    public static double normalizeAngleZeroCenter( double angle )
    {
        while( angle > 180 ) angle -= 360;
        while( angle < -180 ) angle += 360;
        return angle;
    }

    public static Measure<Angle> normalizeAngleZeroCenter( Measure<Angle> angle )
    {
        while( angle.getValueIn( Angle.DEGREES ) > 180 ) angle = angle.subtract( new Measure<Angle>( 360d, Angle.DEGREES ) );;
        while( angle.getValueIn( Angle.DEGREES ) < -180 ) angle = angle.add( new Measure<Angle>( 360d, Angle.DEGREES ) );;
        return angle;
    }

    /**
     * The result lies in [0, 360); 360 becomes 0 and -90 becomes 270.
     */
    public static double normalizeAngleFull360( double angle )
    {
        while( angle >= 360 ) angle -= 360;
        while( angle < 0 ) angle += 360;
        return angle;
    }

    /**
     * The upper test is > 360, so here 360 itself is returned unchanged, unlike in the double
     * overload.
     */
    public static Measure<Angle> normalizeAngleFull360( Measure<Angle> angle )
    {
        while( angle.getValueIn( Angle.DEGREES ) > 360.0d ) angle = angle.subtract( new Measure<Angle>( 360d, Angle.DEGREES ) );;
        while( angle.getValueIn( Angle.DEGREES ) < 0.0d ) angle = angle.add( new Measure<Angle>( 360d, Angle.DEGREES ) );;
        return angle;
    }

    /**
     * Uses an absolute tolerance of 0.1, so 1.05 equals 1.0 but 1.1 does not.
     */
    public static boolean doubleEquals( double a, double b )
    {
        return Math.abs( a - b ) < 0.1;
    }

    /**
     * Rounds away from zero: 1.2 gives 2 and -1.2 gives -2.
     */
    public static int getFurthestFromZero( double d )
    {
        if( d < 0 )
        {
            return ( int ) Math.floor( d );
        }
        if( d > 0 )
        {
            return ( int ) Math.ceil( d );
        }
        return 0;
    }

    //returns a collection of Bytes corresponding to the parameter
    public static Collection<Byte> getBytes( long num, int numBytes )
    {
        //lowest byte is pushed first, so the most significant byte ends up at the head (big-endian)
        ArrayDeque<Byte> q = new ArrayDeque<>();
        // For num 258 and numBytes 2, the pushes are 2 then 1, giving [1, 2].
        for( int i = 0; i < numBytes; i++ )
        {
            q.push( ( byte ) ( num % 256 ) );
            num /= 256;
        }
        return q;
    }

    //converts a bigendian segment of a byte array to an integer
    public static int parseBytes( List<Integer> raw, int firstByte, int lastByte )
    {
        if( raw == null || firstByte < 0 || lastByte >= raw.size() ) return 0;
        int out = 0;
        int total = lastByte - firstByte;
        // Weights each byte by 256 raised to its distance from lastByte: raw [1, 2] with range
        // 0..1 gives 1×256 + 2 = 258. Null input or a range outside the list returns 0, the same
        // as an all-zero segment.
        for( int i = total; i >= 0; i-- )
        {
            final int b = raw.get( lastByte - i );
            final int m = ( int ) ( b * Math.pow( 256, i ) );
            out += m;
        }
        return out;
    }

}
