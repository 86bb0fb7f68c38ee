/*
 * Names ASCII control and framing characters by their standard abbreviations, as char constants
 * for building and parsing serial and other protocol messages.
 */
package com.torredor.util;

/**
 * Select ASCII characters used for performing serial and other
 * communications.
 * 
 *
 */
public class ProtocolASCII {

	public static char NULL = 0x00;
	public static char STX = 0x02;
	public static char ETX = 0x03;
	public static char ETB = 0x17;
	public static char EOT = 0x04;
	public static char ENQ = 0x05;
	public static char ACK = 0x06;
	public static char NAK = 0x15;
	public static char CR = 0x0D;
	public static char LF = 0x0A;
	public static char MOR = 0x3E;
	public static char FS = 0x1C;
	public static char GS = 0x1D;
	public static char RS = 0x1E;
	/**
	 * SFS holds the same code as ETB, so both names compare equal when matching characters.
	 */
	public static char SFS = 0x17;
	public static char VT = 0x0B;

}
