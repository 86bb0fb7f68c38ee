package com.ellator.actorframework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation tagging a subclass' method as a message handler for the
 * DispatchingActor class.
 *
 * DispatchingActor will scan the class hierarchy for methods that have this
 * annotation and set that method as the message handler for the method's
 * parameter type. The annotated method must have a return type of void and
 * take exactly one parameter, whose type must be a {@link Message} subclass.
 *
 * If more than one method in a hierarchy handles a particular message type the
 * most specific will be used, as selected by the method's parameter type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MessageHandler {

}
