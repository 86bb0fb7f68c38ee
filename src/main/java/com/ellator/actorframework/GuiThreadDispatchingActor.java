package com.ellator.actorframework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Base class for GUI-side actors. It reports itself as not a shadowbox and handles handler
 * exceptions itself.
 */
public abstract class GuiThreadDispatchingActor extends AlarmManagingDispatchingActor  {
     /**
     * Create a new actor in the default actor system with the given name.
     *
     * @param name Name to assign the actor.
     * @see ActorSystem#getDefault()
     */
    public GuiThreadDispatchingActor(String name) {
        super(name);
    }

    public GuiThreadDispatchingActor() {
        super();
    }

    /**
     * Create an actor in the given actor system.
     *
     * @param system Actor system containing the actor.
     */
    public GuiThreadDispatchingActor(ActorSystem system) {
        super(system);
    }

    /**
     * Create a named actor in the given actor system.
     *
     * @param name Name to assign the actor.
     * @param system Actor system containing the actor.
     */
    public GuiThreadDispatchingActor(String name, ActorSystem system) {
        super(name, system);
    }
    
    @Override
    protected boolean isShadowbox() {
        return false;
    }
    
    /**
     * Every Exception is caught here, including InvocationTargetException. onMessage therefore
     * never sees handler failures from these actors, and its out-of-memory GC request never runs
     * for them.
     */
    @Override
     protected void invokeHandler(Method handler, Message message)
            throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        try {
            handler.invoke(this, message);
        } catch (Exception ex) {
            actorLogger.error("Error invoking handler", ex);
        }
    }
     
    
}
