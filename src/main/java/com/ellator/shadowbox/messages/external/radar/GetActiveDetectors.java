/*
 * Field-free message; its type alone signals a request for active detectors.
 */
package com.ellator.shadowbox.messages.external.radar;

import com.ellator.actorframework.Message;

public class GetActiveDetectors extends Message {

}
