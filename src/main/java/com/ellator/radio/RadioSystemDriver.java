/*
 * Actor subclass of DispatchingActor that adds no fields or methods.
 */
package com.ellator.radio;

import com.ellator.actorframework.DispatchingActor;

public class RadioSystemDriver extends DispatchingActor {
}
