package com.torredor.regions;

import com.torredor.alarms.AlarmData;
import com.torredor.config.ZoneManager;

/**
 * Some static utilities relating to Region class.
 *
 */
public class RegionUtils {


    /**
     * Sync the enabled/disabled states of the zones in the input zoneManager with
     * the Zone-centric Regions in the passed regionDirectory that are associated
     * with the specified nodeName.
     * 
     * @param nodeName         Name of node containing zones to be sync'ed
     * @param zoneManager      Source of truth for zone enabled states
     * @param regionDirectory  Regions whose enabled states are updated
     * @return boolean True if any Region instance was updated by this method.
     */
    public static boolean syncZoneRegionEnabledStates(final String nodeName, final ZoneManager zoneManager,
            final RegionDirectory regionDirectory) {
        // Any null argument returns false without touching a region.
        if (nodeName == null || zoneManager == null || regionDirectory == null) {
            return false;
        }
        boolean didChange = false;

        // Every zone is pushed, whether or not its state differs. The result is true when any
        // region matched.
        for (final String zoneName : zoneManager.getZoneNames()) {
            if (regionDirectory.setRegionsActiveStateByZoneName(nodeName, zoneName,
                    zoneManager.isZoneEnabled(zoneName))) {
                didChange = true;
            }
        }
        return didChange;

    }

    /**
     * Find the Region in the regionDirectory that is associated with the passed
     * AlarmData Object.
     * 
     * @param alarm The alarm that should be associated with the region to be found.
     * @return Region reference to the found Region instance or null.
     */
    public static Region getAlarmDataRegionReference(final AlarmData alarm, final RegionDirectory regionDirectory) {
        // Returns the first match in directory order. Every region examined needs a non-null
        // associated node.
        Region foundRegion = null;
        for (int regionIndex = 0; regionIndex < regionDirectory.getNumRegions(); regionIndex++) {
            final Region region = regionDirectory.getNthRegion(regionIndex);
            // Only ZONE regions can match, and only for hard contact alarms whose zone list holds
            // the region's association.
            if (region.getAssociatedNode().equals(alarm.getServer().getName())
                    && Region.associationMatchesAlarmType(region.getAssociationType(), alarm.getAlarmType())
                    && alarm.getZones().contains(region.getAssociation()))

            {
                foundRegion = region;
                break;
            }
        }
        return foundRegion;
    }

}
