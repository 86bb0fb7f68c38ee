/*
 * Holds one snapshot of disk state and space, alarm count, JVM memory figures, and processor count
 * and use, as a serializable value that is compared field by field and printed in a compact tagged
 * form. No method here changes a field after construction. The full constructor supplies every
 * value, and the no-argument one keeps the declared defaults.
 */
package com.ellator.state;

import com.ellator.actors.disk.DiskState;

import java.io.Serializable;
import java.util.Objects;

public class StorageSpaceInfo implements Serializable  {

    private static final long serialVersionUID = 1079649590;
    /**
     * This is the default kept by the no-argument constructor. The full constructor may overwrite
     * it with any value, including null.
     */
    private DiskState diskState=DiskState.GOOD;
    private long diskBytesTotal=0;
    private long diskBytesLeft=0;
    private long numAlarms=0;
    private long maxJVMMemory=0;
    private long totalJVMMemory=0;
    private long memoryFree=0;
    private double processorUse=0.0;
    private int numProcessors=0;
    
    public StorageSpaceInfo(DiskState diskState, long diskBytesTotal, 
            long diskBytesLeft, long numAlarms, long maxJVMMemory, 
            long totalJVMMemory, long memoryFree, double processorUse, 
            int numProcessors) {
        
        this.diskState = diskState;
        
        this.diskBytesTotal=diskBytesTotal;
        this.diskBytesLeft=diskBytesLeft;
        this.numAlarms = numAlarms;
        this.maxJVMMemory = maxJVMMemory;
        this.totalJVMMemory = totalJVMMemory;
        this.memoryFree = memoryFree;
        this.processorUse = processorUse;
        this.numProcessors = numProcessors;
    }
    
    /**
     * Leaves every field at its declared default: disk state GOOD, and all counts, sizes and use
     * at zero.
     */
    public StorageSpaceInfo() {
    }

    @Override
    public String toString() {
        // Builds text whose disk, alarm, memory and processor groups are separated by double
        // semicolons, e.g.
        // {Disk:State:<state>;Total:100;Left:40;;Alarms:2;Memory:Max:...;;Proc:Num:4;Use:0.5;;
        // with no closing brace.
        StringBuilder sb=new StringBuilder();
        sb.append("{Disk:State:");
        sb.append(diskState);
        sb.append(";Total:");
        sb.append(diskBytesTotal);
        sb.append(";Left:");
        sb.append(diskBytesLeft);
        sb.append(";;Alarms:");
        sb.append(numAlarms);
        sb.append(";Memory:Max:");
        sb.append(maxJVMMemory);
        sb.append(";Total:");
        sb.append(totalJVMMemory);
        sb.append(";Free:");
        sb.append(memoryFree);
        sb.append(";;Proc:Num:");
        sb.append(numProcessors);
        sb.append(";Use:");
        sb.append(processorUse);
        sb.append(";;");
        return sb.toString();
    }
    
    public long getDiskBytesTotal() {
        return diskBytesTotal;
    }

    public long getDiskBytesLeft() {
        return diskBytesLeft;
    }

    public long getNumAlarms() {
        return numAlarms;
    }

    public long getMaxJVMMemory() {
        return maxJVMMemory;
    }

    public long getTotalJVMMemory() {
        return totalJVMMemory;
    }

    public long getMemoryFree() {
        return memoryFree;
    }

    public double getProcessorUse() {
        return processorUse;
    }

    public int getNumProcessors() {
        return numProcessors;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final StorageSpaceInfo other = (StorageSpaceInfo) obj;
        // Disk states are compared by reference, so two null states count as equal.
        if (this.diskState != other.diskState) {
            return false;
        }
        if (this.diskBytesTotal != other.diskBytesTotal) {
            return false;
        }
        if (this.diskBytesLeft != other.diskBytesLeft) {
            return false;
        }
        if (this.numAlarms != other.numAlarms) {
            return false;
        }
        if (this.maxJVMMemory != other.maxJVMMemory) {
            return false;
        }
        if (this.totalJVMMemory != other.totalJVMMemory) {
            return false;
        }
        if (this.memoryFree != other.memoryFree) {
            return false;
        }
        // Comparing the raw bits makes NaN equal to NaN and keeps 0.0 apart from -0.0, which is
        // consistent with the hash below.
        if (Double.doubleToLongBits(this.processorUse) != Double.doubleToLongBits(other.processorUse)) {
            return false;
        }
        if (this.numProcessors != other.numProcessors) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Objects.hashCode gives 0 for a null disk state instead of throwing.
        hash = 97 * hash + Objects.hashCode(this.diskState);
        // Each long is folded by XOR of its high and low 32 bits before mixing, e.g. 2^32 + 1
        // folds to the int 0.
        hash = 97 * hash + (int) (this.diskBytesTotal ^ (this.diskBytesTotal >>> 32));
        hash = 97 * hash + (int) (this.diskBytesLeft ^ (this.diskBytesLeft >>> 32));
        hash = 97 * hash + (int) (this.numAlarms ^ (this.numAlarms >>> 32));
        hash = 97 * hash + (int) (this.maxJVMMemory ^ (this.maxJVMMemory >>> 32));
        hash = 97 * hash + (int) (this.totalJVMMemory ^ (this.totalJVMMemory >>> 32));
        hash = 97 * hash + (int) (this.memoryFree ^ (this.memoryFree >>> 32));
        // The double is hashed through its bit pattern, which matches the bit comparison in
        // equals.
        hash = 97 * hash + (int) (Double.doubleToLongBits(this.processorUse) ^ (Double.doubleToLongBits(this.processorUse) >>> 32));
        hash = 97 * hash + this.numProcessors;
        return hash;
    }

    public DiskState getDiskState() {
        return diskState;
    }
    
    
}
