/*
 * Callback interface that receives each parsed file and the latest error flag.
 */
package com.torredor.tcpfilesystem;

public interface TCPFileClientInfo {
    void onNewFileReceived(TCPFileData incomingFile);

    void setErrorState(boolean state);

}
