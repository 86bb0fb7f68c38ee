package com.ellator.actorframework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Formatter;

/**
 * Actor that can handle messages using a generic method.
 *
 * This actor can handle messages without using a type switching statement.
 * In addition, this actor allows a class to reimplement handlers and the
 * correct version will be used according to the object instances class.
 */
public class DispatchingActor extends Actor {

    /**
     * Class - handler map containing all tagged message handlers found for this
     * class. Handlers are prioritized by class hierarchy: sub-class handlers
     * are used instead of super-class handlers for messages. The handlers use
     * reflection: no annotation processing is performed.
     */
    private final ClassMap<Method> handlers = new ClassMap<Method>();
    private int failureCount = 0;  // track the number of message handlers which have thrown an exception and have not completed successfully since the last reset

    /**
     * Create a named actor in the given actor system.
     *
     * @param name Name to assign the actor.
     * @param system Actor system containing the actor.
     */
    public DispatchingActor(String name, ActorSystem system) {
        super(name, system);
        // getClass() is the runtime subclass here, so the scan starts at the most derived class.
        buildDispatchMap(getClass());
    }

    /**
     * Create an actor in the given actor system.
     *
     * @param system Actor system containing the actor.
     */
    public DispatchingActor(ActorSystem system) {
        this(null, system);
    }

    /**
     * Create a new actor in the default actor system without a name.
     *
     * This is equivalent to calling
     * {@link #DispatchingActor(ActorSystem) this(ActorSystem.getDefault())}.
     *
     * @see ActorSystem#getDefault()
     */
    public DispatchingActor() {
        this(null, ActorSystem.getDefault());
    }

    /**
     * Create a new actor in the default actor system with the given name.
     *
     * This is equivalent to calling
     * {@link #DispatchingActor(String, ActorSystem) this(name, ActorSystem.getDefault())}.
     *
     * @param name Name to assign the actor.
     * @see ActorSystem#getDefault()
     */
    public DispatchingActor(String name) {
        this(name, ActorSystem.getDefault());
    }

    // Performs initialization work after the actor thread has started.
    @Override
    protected void initialize() {
        super.initialize();

        resetFailureCount(); // start every (re)initialization with a clean failure count
    }

    // To be called when an actor cannot handle a message.
    public void monitor(boolean failed) {
        if (failed) {
            onFailure();
        } else {
            resetFailureCount();
        }
    }

    private void resetFailureCount() {
        failureCount = 0;
    }

    /**
     * The 41st consecutive failure shuts the actor down. Any call of monitor(false) in between
     * starts the count again.
     */
    private void onFailure() {
        failureCount++;
        if (failureCount > 40) {
            Formatter f = new Formatter();
            f.format("Actor %1s shutting down from excess failures", getName());
            actorLogger.warn(f.toString());
            processShutdown();
            f.close();
        }
    }

    // Build dispatch map from all tagged message handlers in this class.
    private void buildDispatchMap(Class c) {
        // Recursion ends after Object, whose superclass is null.
        if (c == null) {
            return;
        }
        for (Method m : c.getDeclaredMethods()) {
            if (isMessageHandler(m)) {
                // This lets private and protected handlers be invoked from here.
                m.setAccessible(true);
                // Handlers are keyed by their parameter type. Subclasses are scanned before
                // superclasses, so putIfAbsent keeps the most derived handler for each type.
                handlers.putIfAbsent(m.getParameterTypes()[0], m);
            }
        }
        buildDispatchMap(c.getSuperclass());
    }

    // Determine if a method is a message handler.
    private static boolean isMessageHandler(Method method) {
        // Methods that fail any check are skipped silently; a non-void return is one example.
        return (method.isAnnotationPresent(MessageHandler.class)
                && hasMessageParameter(method)
                && (method.getReturnType().equals(Void.TYPE)));
    }

    // Determine whether the method takes exactly one Message parameter.
    private static boolean hasMessageParameter(Method method) {
        Class<?>[] parmTypes = method.getParameterTypes();
        return ((parmTypes.length == 1)
                && Message.class.isAssignableFrom(parmTypes[0]));
    }

    // Handle a message.
    @Override
    protected void onMessage(Message message) {
        // The search tries the message class, then each superclass, up to Message. cnt counts the
        // attempts and appears in the error log.
        Class cls = message.getClass();
        int cnt = 0;
        do {
            cnt++;
            Method handler = handlers.getClosest(cls);
            if (handler != null) {
                try {
                    invokeHandler(handler, message);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                    actorLogger.error("Error invoking handler (" + cnt + "): ", ex);
                    // Anything a handler throws arrives wrapped in InvocationTargetException. A GC
                    // is requested only when the wrapped cause is OutOfMemoryError.
                    if (ex.getCause() != null) {
                        if (ex.getCause() instanceof OutOfMemoryError) {
                            actorLogger.error("Invoking GC becuase out of memory on Actor");
                            System.gc();
                        }
                    }
                }
                // At most one handler runs per message, even when that handler threw.
                return;
            }
            // Every message extends Message, so the upward walk always ends here.
            if (cls.equals(Message.class)) {
                actorLogger.error("No Handler for " + message.getClass().
                        toString() + " in " + getClass().toString());
                return;       // no handler
            }
            cls = cls.getSuperclass();
        } while (true);
    }

    // invoke handler.invoke(this, message)
    protected void invokeHandler(Method handler, Message message)
            throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Subclasses override this to change how handlers are called. onMessage logs any exception
        // that escapes it.
        handler.invoke(this, message);
    }
}
