/*
 * Collects the target positions and error messages gathered under one creation timestamp, and
 * answers whether it holds either, whether any target matches a local name, and a short summary.
 * Both lists start empty and only grow by adding, while the timestamp is fixed at construction.
 */
package com.ellator.state;

import com.torredor.latlon.TargetPosition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class  TargetData implements Serializable {
    private static final long serialVersionUID = -896046049;
    private List<TargetPosition> targets=new ArrayList<>();         // movable objects...
    private List<String> errorMessages=new ArrayList<>();                          // errors on the processor
    private final long timestamp;                             // timestamp of creation
    
    public TargetData(long timestamp) {
        this.timestamp = timestamp;
    }
    
    public TargetData(long timestamp, TargetPosition target) {
        this.timestamp = timestamp;
        targets.add(target);
    }

    public void addError(String message)
    {
        errorMessages.add(message);
    }
    
    public void addTarget(TargetPosition target)
    {
        targets.add(target);
    }
    
    /**
     * Returns the live list, so changes made by the caller alter this object.
     */
    public List<TargetPosition> getTargets()
    {
        return targets;
    }
    
    public boolean containsTargets()
    {
        return !targets.isEmpty();
    }
    
    public boolean containsErrors()
    {
        return !errorMessages.isEmpty();
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }
    
    /**
     * True when either list has an entry, so a result holding only errors still counts as data.
     */
    public boolean hasData()
    {
        return (!errorMessages.isEmpty() || !targets.isEmpty());
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // Prints the first target's unique id, or notargets, then the target count, and the error
        // count if there is one, e.g. notargets 0 Errors 2.
        StringBuilder sb=new StringBuilder();
        if(targets.size()>0)
            sb.append(targets.get(0).getUniqueId());
        else
            sb.append("notargets");
        sb.append(' ');
        sb.append(targets.size());
        if(errorMessages.size()>0) {
            sb.append(" Errors ");
            sb.append(errorMessages.size());
        }
        return sb.toString();
    }
       
    public boolean hasLocalPositionData(String localName)
    {
        // Stops at the first target whose isLocalPosition accepts the name; an empty list gives
        // false.
        for(TargetPosition tp: targets) {
            if(tp.isLocalPosition(localName))
                return true;
        }
        return false;
    }
    
}
