/*
 * Lists the two transport protocols a port can use.
 */
package com.torredor.config;

public enum PortProtocol  {
    TCP,
    UDP
}
