/*
 * Describes one drawable map region: an ordered list of RegionNode points, a name, the node it
 * belongs to, an optional zone association, label settings, colours, line width and an enabled
 * flag. The colour getters and the line width fall back to defaults, so callers always get a
 * usable value. The id and the single-line flag are worked out from the nodes on first request and
 * then kept, so node changes made later do not alter them. associationMatchesAlarmType decides
 * which alarm types a region's association responds to.
 */
package com.torredor.regions;

import com.torredor.util.IColor;
import com.ellator.state.AlarmType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.stream.Collectors;

public class Region implements Serializable {

    private static final long serialVersionUID = -750715897L;

    private String name;
    private ArrayList<RegionNode> nodeList = new ArrayList<>();
    private String associatedNode; // Name of node this region is associated with.
    public static final float DEFAULT_LINE_WIDTH = 2.0f;
    private boolean isLabelOnly = false;
    private String labelText = "";
    private RegionNode labelLocation;
    private Boolean isSingleLineRegion = null; // use boxed type to determine that parameters haven't been set yet.
    private AssociationType associationType; // Zone or something else.
    private String association; // Name of zone associated with this region.

    private IColor idleColor;
    private IColor alarmColor;
    private IColor disabledColor;
    private IColor textColor;

    public String getAssociation() {
        return association;
    }

    public void setAssociation(final String association) {
        this.association = association;
    }

    /**
     * Each colour getter returns its default while the field is unset, so setting a colour back to
     * null restores the default.
     */
    public IColor getIdleColor() {
        return idleColor == null ? IColor.DEFAULT_REGION_GREEN : idleColor;
    }

    public void setIdleColor(final IColor idleColor) {
        this.idleColor = idleColor;
    }

    public IColor getAlarmColor() {
        return alarmColor == null ? IColor.DEFAULT_REGION_RED : alarmColor;
    }

    public void setAlarmColor(final IColor alarmColor) {
        this.alarmColor = alarmColor;
    }

    public IColor getDisabledColor() {
        return disabledColor == null ? IColor.DEFAULT_REGION_BLUE : disabledColor;
    }

    public void setDisabledColor(final IColor disabledColor) {
        this.disabledColor = disabledColor;
    }

    public IColor getTextColor() {
        return textColor == null ? IColor.WHITE : textColor;
    }

    public void setTextColor(final IColor textColor) {
        this.textColor = textColor;
    }

    /**
     * Returns the live list, so changes made through it, or a list swapped in by setNodeList, do
     * not reset a cached id or single-line flag.
     */
    public ArrayList<RegionNode> getNodeList() {
        return nodeList;
    }

    public void setNodeList(final ArrayList<RegionNode> nodeList) {
        this.nodeList = nodeList;
    }

    private boolean enabled = true; // Region is enabled/disabled.
    /**
     * Null means the id has not been worked out yet. getID fills it in from the nodes on first
     * call.
     */
    private String id = null;

    /**
     * This is used to specify the width, in pixels, of the lines used to draw this
     * region in a map display.
     **/
    private float lineWidth = DEFAULT_LINE_WIDTH;

    /**
     * Derived from contrast calculation, specifies if region label text color is
     * reversed from the normal contrast corrected color.
     **/
    private boolean isReverseTextColor = false;

    public enum AssociationType {
        NONE, // Region is not associated with anything.
        ZONE, // Region is associated with a Zone.
    }

    /**
     * Rejects null so that getID and isSingleLineRegion can read each node without checks. A node
     * added after getID has run does not change the id.
     */
    public void addNode(final RegionNode regionNode) {
        if (regionNode == null) {
            throw new IllegalArgumentException("regionNode is null!");
        }

        nodeList.add(regionNode);
    }

    public int getNumNodes() {
        return nodeList.size();
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException for any index outside 0 to getNumNodes() - 1.
     */
    public RegionNode getNthNode(final int index) {
        return nodeList.get(index);
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAssociatedNode(final String associatedNode) {
        this.associatedNode = associatedNode;
    }

    public String getAssociatedNode() {
        return associatedNode;
    }

    public void setAssociationType(final AssociationType associationType) {
        this.associationType = associationType;

    }

    public AssociationType getAssociationType() {
        return associationType;
    }

    /**
     * This is true only when a ZONE association meets a HARD_CONTACT_ALARM. Every other pair,
     * including null for either argument, gives false.
     */
    public static boolean associationMatchesAlarmType(final AssociationType associationType,
            final AlarmType alarmType) {

        return ((associationType == AssociationType.ZONE) && ((alarmType == AlarmType.HARD_CONTACT_ALARM)));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public void setID(final String id) {
        this.id = id;
    }

    /**
     * With no id set, the id is built from the nodes' coordinates as lat:lon pairs joined by
     * underscores. For example, two nodes give "lat1:lon1_lat2:lon2".
     */
    public String getID() {
        if (id == null) {
            final StringBuilder build = new StringBuilder();
            if (getNumNodes() == 0) {
                build.append("0"); // Region has no nodes, name it 0
            } else {
                for (final RegionNode r : nodeList) {
                    build.append(r.getLatLon().getLat());
                    build.append(":");
                    build.append(r.getLatLon().getLon());
                    build.append("_");
                }
                // Drops the underscore left after the last pair.
                build.deleteCharAt(build.length() - 1);
            }

            // The result is cached, so later node changes keep the old id. setID(null) makes the
            // next call build it again.
            id = build.toString();
        }
        return id;
    }

    /**
     * Widths below 2.0 are raised to 2.0. For example, 1.0 becomes 2.0, while 3.5 is kept.
     */
    public void setDrawingLineWidth(final float newWidth) {
        lineWidth = newWidth;
        if (newWidth < DEFAULT_LINE_WIDTH) {
            lineWidth = DEFAULT_LINE_WIDTH;
        }
    }

    public float getDrawingLineWidth() {
        // The minimum is applied again on read, so a smaller width that reached the field some
        // other way, such as Java deserialization, still reads as 2.0.
        if (lineWidth < DEFAULT_LINE_WIDTH) {
            return DEFAULT_LINE_WIDTH;
        }
        return lineWidth;
    }

    public void setIsLabelOnly(final boolean isLabelOnlyRegion) {
        isLabelOnly = isLabelOnlyRegion;
    }

    public boolean getIsLabelOnly() {
        return isLabelOnly;
    }

    public boolean isReverseTextColor() {
        return isReverseTextColor;
    }

    public void setIsReverseTextColor(final boolean isReverse) {
        this.isReverseTextColor = isReverse;
    }

    public void setLabelText(final String text) {
        labelText = text;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelLocation(final RegionNode r) {
        labelLocation = r;
    }

    public RegionNode getLabelLocation() {
        return labelLocation;
    }

    /**
     * Caches its answer in the boxed field, which is null until the first call.
     */
    public boolean isSingleLineRegion() {

        if (isSingleLineRegion == null) {
            // false is stored before the checks, so every early return below leaves false cached.
            isSingleLineRegion = new Boolean(false);

            if (isLabelOnly || nodeList == null || nodeList.isEmpty() || nodeList.size() < 3) {
                // single line regions can't be label only, can't be null/empty nodes and must
                // have more than 2 nodes
                return isSingleLineRegion;
            }

            int count = 0;
            // Nodes are grouped by RegionNode equality, and RegionNode defines no equals, so only
            // the same instance added twice counts as repeated. Two separate nodes with equal
            // coordinates do not.
            final Map<RegionNode, Long> counts = nodeList.stream()
                    .collect(Collectors.groupingBy(e -> e, Collectors.counting()));

            for (final Map.Entry<RegionNode, Long> pair : counts.entrySet()) {

                if (pair.getValue().longValue() > 1) {
                    count++;
                }

                // For example, nodes A,B,A,B give two repeated nodes, so the result is true.
                // A,B,C,A has only A repeated, so it stays false.
                if (count > 1) {
                    isSingleLineRegion = true; // More than one distinct node appears repeatedly.
                    break;
                }
            }
        }

        return isSingleLineRegion;
    }

}
