/*
 * Callback contract for sensor data: reports each new target per sensor, sensor timeouts, port
 * bind failures and rebinds, parse errors, and CoT resets.
 */
package com.ellator.ugs;

import com.torredor.config.PortProtocol;
import com.ellator.state.TargetData;

import java.net.BindException;

public interface UGSDataListener {
    public void onNewSensorData(int sensorId, TargetData data);
    public void onSensorTimeout(int sensorId);
    public void onBindError(PortProtocol proto, int port, BindException e);
    public void onRebind(PortProtocol proto, int port);

    public void onDataParseError(int sensorId, String errorText);

    public void onCoTReset();
}
