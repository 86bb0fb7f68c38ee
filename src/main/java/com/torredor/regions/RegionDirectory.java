/*
 * Keeps an ordered list of Regions and finds, replaces, removes or enables them by position, by id
 * or by zone association. Replacing and removing by id build a new list and swap it in, so a list
 * obtained earlier from getRegionList does not see those changes. Ids come from Region.getID,
 * which may build and cache a region's id on first call.
 */
package com.torredor.regions;

import java.io.Serializable;
import java.util.ArrayList;

public class RegionDirectory implements Serializable {
    private static final long serialVersionUID = 189586394L;
    private ArrayList<Region> regionList = new ArrayList<>();

    /**
     * Rejects null, but the same region may be added more than once.
     */
    public void addRegion(final Region region) {
        if (region == null) {
            throw new IllegalArgumentException("Region is null.");
        }
        regionList.add(region);
    }

    /**
     * ArrayList.remove takes out only the first element matching by equals. Region does not
     * override equals, so only that same instance is removed.
     */
    public void removeRegion(final Region region) {
        regionList.remove(region);
    }

    public int getNumRegions() {
        return regionList.size();
    }

    public Region getNthRegion(final int index) {
        return regionList.get(index);
    }

    public void clear() {
        regionList.clear();
    }

    /**
     * Set the enabled state of every zone-associated region of the specified node
     * whose association matches the specified zone name.
     * 
     * @return true if any region was updated.
     */
    public boolean setRegionsActiveStateByZoneName(final String nodeName, final String zoneName,
            final boolean enabled) {
        boolean didChange = false;
        for (final Region region : getRegionList()) {
            // A region with no associated node throws NullPointerException here. A region with a
            // null association is skipped.
            if (region.getAssociatedNode().equals(nodeName) && region.getAssociationType() == Region.AssociationType.ZONE
                    && region.getAssociation() != null && region.getAssociation().equals(zoneName)) {
                region.setEnabled(enabled);
                // Reports a change for any match, even if that region was already in the requested
                // state.
                didChange = true;
            }
        }
        return didChange;
    }

    public ArrayList<Region> getRegionList() {
        return regionList;
    }

    public void setRegionList(final ArrayList<Region> regionList) {
        this.regionList = regionList;
    }

    /**
     * Drops every region whose id matches, then appends the new one at the end, so order shifts.
     * For example, updating B in [A,B,C] gives [A,C,B']. If no id matches, the region is simply
     * added.
     */
    public void updateRegionByID(final Region updatedRegion) {
        if (updatedRegion == null) {
            throw new IllegalArgumentException("Region is null.");
        }

        // Remove current region and add replacement.
        // Look for matching region id.
        final ArrayList<Region> temp = new ArrayList<>();
        for (final Region reg : getRegionList()) {
            if (!reg.getID().equals(updatedRegion.getID())) {
                temp.add(reg);
            }
        }

        temp.add(updatedRegion);

        setRegionList(temp);
    }

    /**
     * Removes all regions with the given id. A null id matches nothing, because
     * String.equals(null) returns false.
     */
    public void removeRegionByID(final String removedRegionID) {

        final ArrayList<Region> temp = new ArrayList<>();
        for (final Region reg : getRegionList()) {
            if (!reg.getID().equals(removedRegionID)) {
                temp.add(reg);
            }
        }

        setRegionList(temp);
    }

    @SuppressWarnings("unused")
    private Region getRegionByID(final String ID) {
        Region regionReturned = null;
        for (final Region region : getRegionList()) {
            final String regionID = region.getID();
            if (regionID.equals(ID)) {
                regionReturned = region;
                break;
            }
        }
        return regionReturned;
    }

    private String dump() {
        final StringBuffer buff = new StringBuffer();

        for (final Region r : regionList) {
            buff.append("\n").append("REGION=").append(r.getName());
        }

        return buff.toString();
    }

}
