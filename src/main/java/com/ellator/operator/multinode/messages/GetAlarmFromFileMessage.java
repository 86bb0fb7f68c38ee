/*
 * Message holding only a file name; getFileName returns the string given to the constructor,
 * unchanged.
 */
package com.ellator.operator.multinode.messages;

import com.ellator.actorframework.Message;

public class GetAlarmFromFileMessage extends Message {
  private static final long serialVersionUID = -2044956581L;
  private final String filename;
  
  public GetAlarmFromFileMessage(String filename) {
    this.filename = filename;
  }

  public String getFileName() {
    return filename;
  }
}
