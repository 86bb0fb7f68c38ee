/*
 * Holds an 84-by-56 grid of on/off cells as a BitSet and a map of named VMDRegion polygons, and
 * converts the grid to and from a 588-byte packed form. Cells are read and written by flat index,
 * and in the packed bytes index n sits in byte n/8, bit n%8, following BitSet byte order. Regions
 * are added, renamed and removed by name, and areRegionsReady reports whether every stored region
 * has enough points. XML persistence uses the XStream built by getConfiguredXStream.
 */
package com.torredor.surveillanceplans;

import com.ellator.actorframework.AbstractXMLObject;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Summary: Stores information of Video Motion Detection Mask.
 * Responsibility: Store information of Video Motion Detection Mask.
 */
public class VMDMask extends AbstractXMLObject
{

    /** Serial Version UID */
    private static final long serialVersionUID = 97860948514L;

    private BitSet mask;
    private static final int bitMaksWidth = 84;
    private static final int bitMaskHeight = 56;

    public VMDMask()
    {
        // The size hint is 84 * 56 = 4704 bits.
        mask = new BitSet(bitMaksWidth*bitMaskHeight);
        clearBitMask();
    }

    /**
     * Indices are not checked against 4704: reading past the grid returns false, and a negative
     * index throws IndexOutOfBoundsException.
     */
    public boolean bitMaskElementAt(int index) {
        return mask.get(index);
    }

    public void setBitMaskElementAt(int index, boolean state)
    {
        // BitSet grows to fit an index beyond 4703, so such a bit is stored outside the grid.
        mask.set(index, state);

    }

     /**
      * Clears the bit mask.
      */
    public final void clearBitMask()
    {
        // Only bits 0 to 4703 are cleared, so a bit set beyond the grid stays set.
        mask.clear(0, bitMaksWidth * bitMaskHeight);
    }

    /**
     * Get the Bit Mask size (84 x 56 bit mask = 4704).
     * @return the Bit Mask size
     */
    public int getBitMaskSize()
    {
        return bitMaksWidth * bitMaskHeight;
    }

    /**
     * Get the Bit Mask width.
     * @return the Bit Mask width
     */
    public int getMaskWidth()
    {
        return bitMaksWidth;
    }

    /**
     * Get the Bit Mask height.
     * @return the Bit Mask height
     */
    public int getMaskHeight()
    {
        return bitMaskHeight;
    }

    /**
     * Gets the packed bytes for this bit mask, zero-padded to 588 bytes.
     * @return the packed bytes for this bit mask.
     */
    public byte[] getPackedBytes()
    {
            // toByteArray stops at the highest set bit, so copyOfRange pads with zeros up to 588
            // (4704 / 8) bytes and drops any bytes past 588. For example, with only index 10 set,
            // toByteArray gives 2 bytes and the result is those 2 bytes plus 586 zeros.
            return Arrays.copyOfRange(mask.toByteArray(), 0, 588);
    
    }

    /**
     * Sets the packed bytes for this bit mask.
     * @param byteArray the bytes for this bit mask.
     */
    public void setPackedBytes(byte[] byteArray)
    {
         // BitSet.valueOf copies the array, so later changes to byteArray do not reach the mask.
         // Bytes past 588 are kept.
         mask = BitSet.valueOf(byteArray);
    }
    
    /**
     * Keyed by region name, so putting a name that already exists replaces its region.
     */
    private final HashMap<String, VMDRegion> regions 
                        = new HashMap<String, VMDRegion>();
    
    public void setRegion(String name, VMDRegion region)
    {
        regions.put(name, region);
    }
    
    public void removeRegion(String name)
    {
        regions.remove(name);
    }
    
    public void renameRegion(String oldname, String newname)
    {
        // A missing oldname leaves the map unchanged. If newname already names a region, that
        // region is overwritten.
        VMDRegion region = regions.get(oldname);
        if (region != null)
        {
            regions.remove(oldname);
            regions.put(newname, region);
        }
    }
    
    public VMDRegion getRegion(String name)
    {
        return regions.get(name);       
    }
    
    public boolean areRegionsReady()
    {
        if (regions == null || regions.isEmpty())
        {
           return false;
        }
        // The empty case returned false above. Here the result is true only if each region has at
        // least three points.
        return regions.values().stream().noneMatch((region) ->
                            (!region.isRegionReady()));
    }
    
    public Set<String> getRegionNames()
    {
        if(regions != null)
        {
            // This is the map's live key view, so removing a name from it also removes that
            // region.
            return regions.keySet();
        }
        
        return null;
    }

    @Override
    public String toString()
    {

        StringBuilder sb = new StringBuilder();
        sb.append("BitMask=");
        sb.append(mask.toString());
        sb.append(System.lineSeparator());
        if (regions != null && !regions.isEmpty())
        {
            sb.append("Regions:");
            sb.append(System.lineSeparator());
            for (String key : regions.keySet())
            {
                sb.append(key);
                sb.append('=');
                sb.append(regions.get(key).toString());
                sb.append(System.lineSeparator());
            }
        }

        return sb.toString();
    }


    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        } // end of if block
        if (getClass() != obj.getClass())
        {
            return false;
        } // end of if block

        final VMDMask other = (VMDMask) obj;
        // BitSet equality compares only the set bits, so two masks that differ only in capacity
        // still match.
        if (!Objects.equals(this.mask, other.mask))
        {
            return false;
        } // end of if block
        if (this.regions != null && other.regions != null)
        {
            // VMDRegion.equals ignores the enabled flag and the color, so regions that differ only
            // in those compare equal.
            return this.regions.equals(other.regions);
        }
        else if (this.regions != other.regions)
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        int hash = 7;
        hash = 13 * hash + Objects.hashCode(this.mask);
        hash = 13 * hash + Objects.hashCode(this.regions);
        return hash;
    }

    @Override
    public XStream getConfiguredXStream()
    {
        XStream stream = new XStream();
        // Starts by denying every type, then allows nulls, primitives, arrays, String, BitSet, any
        // Collection or Map, and classes under the two listed package trees.
        stream.addPermission(NoTypePermission.NONE);
        stream.addPermission(NullPermission.NULL);
        stream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        stream.addPermission(ArrayTypePermission.ARRAYS);
        stream.allowTypes(new Class[] {String.class, BitSet.class});
        stream.allowTypeHierarchy(Collection.class);
        stream.allowTypeHierarchy(Map.class);
        stream.allowTypesByWildcard(new String[] {
            "com.torredor.**",
            "com.ellator.actorframework.**"
        });
        // Unknown XML elements are skipped instead of failing the load.
        stream.ignoreUnknownElements();
        return stream;
    }

    @Override
    public boolean isValidToSave()
    {
        return true;
    }
}
