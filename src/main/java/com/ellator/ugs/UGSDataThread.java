/*
 * Lifecycle for a data source that reports to a UGSDataListener: set the listener, start, and end.
 */
package com.ellator.ugs;

public interface UGSDataThread {
    public void setListener(UGSDataListener listener);
    public void start();
    public void end();
}
