package com.ellator.actorframework.fsm;

import com.ellator.actorframework.Message;
import com.ellator.actorframework.MessageHandler;
import com.ellator.actorframework.ScheduledMessage;
import com.ellator.measures.Duration;
import com.ellator.measures.DurationUtil;
import com.ellator.measures.Measure;
import com.ellator.measures.UtilConcurrentDuration;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for states of a machine of type M; handlers are found by reflection on methods
 * annotated with MessageHandler.
 */
public class FsmState<M extends ActorFsm> {
    private static final Logger logger = LoggerFactory.getLogger(FsmState.class.getName());

/**
 * Maps an input message class to the handler 
 * in the derived class that should be called upon that type reception.
 */
    private final Map<Class<?>, Method> handlers = new HashMap<>();

        
/**
 * A reference to the enclosing type which implements the state machine
 * */
    protected final M fsm;

    /**
     * The timeout should only be set once for a given state; 
     * hence on timeout change do not allow over riding without 
     * resolving the current outstanding timeout . 
     */
    protected ScheduledMessage timeout;

    /**
     * Name given to this state when it is entered.
     */
    protected String name;
    /**
     * Every instance builds its own dispatch map at construction time.
     */
    public FsmState(final M fsm) {
        this.fsm = fsm;
        buildDispatchMap();
    }
    public void setName(String name){
        this.name = name;
    }

    protected void onEntry() {
    }

    protected void onExit() {
    }

    /**
     * Does nothing when no timer is pending, so it can be called unconditionally.
     */
    protected void cancelTimeout() {
        if (timeout != null) {
            timeout.cancel();
            timeout = null;
        }
    }
    /**
     * Static, so the counter is shared by every state of every machine; it is incremented before
     * use, so the first tag is "#1".
     */
    static long serialNumber = 0;
    
/*
 * Starts a timer which sends a StateTimeoutMessage to the machine 
 * after the given delay, replacing any pending timeout.
 * @param duration
 * @param unit
*/
    protected void startTimer(final long duration, final TimeUnit unit) {
        // A state has at most one pending timer; starting a new one drops the previous one.
        cancelTimeout();
        StateTimeoutMessage msg = new StateTimeoutMessage();
         // The "#n" tag becomes the name of the next state if this timeout causes a transition.
         msg.setWhereCall("#"+(serialNumber+=1));
        timeout = fsm.sendDelayed(msg, duration, unit);
    }
    
    protected void startTimer(final Measure<Duration> duration) {
        // Converts the measure into a long and a TimeUnit, then delegates to the overload above.
        final UtilConcurrentDuration uDuration
                = DurationUtil.convertToConcurrent(duration);
        startTimer(uDuration.duration, uDuration.unit);
    }
    
    /** 
     * @param message
     * @return
     * Dispatches the message to its handler, falling back to handlers 
     * for the superclasses of the message type, and returns the class 
     * of the next state.
     */
    protected Class<? extends FsmState<M>> handleMessage(final Message message) {
        // Lookup starts at the exact message class and walks up its superclasses, so the most
        // specific handler wins.
        Class cls = message.getClass();
        Method handler;
        do {
            handler = handlers.get(cls);
            if (handler != null) {
                try {
                    // The handler's return value is taken as the next state class.
                    return (Class<? extends FsmState<M>>) handler.invoke(this, message);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                    final Logger log = LoggerFactory.getLogger(this.
                            getClass().getName());
                    log.error("Error invoking handler", ex);
                    // A handler that fails, including one that throws, is logged and treated as
                    // staying in the current state.
                    return (Class<? extends FsmState<M>>) this.getClass();
                }
            } else {
                // With no handler even for Message itself, the message is dropped and the state is
                // unchanged.
                if (cls.equals(Message.class)) {
                    return (Class<? extends FsmState<M>>) this.getClass();
                } else {
                    // A warning is logged for every level skipped; for example, a
                    // StateTimeoutMessage handled only by a Message handler logs one warning.
                    fsm.stateLogger.warn("Unable to find handler for Message Type " + cls.
                            getSimpleName() + " in " + getClass().getSimpleName());
                    cls = cls.getSuperclass();
                }
            }
        } while (true);
    }

/*
* create the dispatch map.  This is created at run time by 
* introspection of this class searching for methods annotated 
* with MessageHandler that take a single Message and return a Class, 
* and adding them to the dispatch map for dynamic dispatch during 
* run time
*/

    private void buildDispatchMap() {
        // getDeclaredMethods includes private methods, but only those of the concrete class;
        // private superclass handlers are excluded below.
        for (final Method m : this.getClass().getDeclaredMethods()) {
            if (isMessageHandler(m)) {
                m.setAccessible(true);  //  allow calling even if not public
                // If one class has two handlers for the same parameter type, the later one in
                // getDeclaredMethods order replaces the earlier, and that order is not specified.
                handlers.put(m.getParameterTypes()[0], m);
            }
        }
        addSuperclassMethodsToDispatchMap(this.getClass().getSuperclass());
    }
/*
* Recursively add the non-private handlers of the superclasses 
* for message types not already in the map
* @param cls
*/
    private void addSuperclassMethodsToDispatchMap(final Class cls) {
        if (cls == null) {
            return;
        }
        for (final Method m : cls.getDeclaredMethods()) {
            if (isMessageHandler(m)) {
                if (!Modifier.isPrivate(m.getModifiers())) {
                    Class parmType = m.getParameterTypes()[0];
                    // Handlers closer to the concrete class take precedence, because the walk goes
                    // upward and never overwrites an existing entry.
                    if (handlers.containsKey(parmType) == false) {
                        m.setAccessible(true);  //  allow calling even if not public
                        handlers.put(m.getParameterTypes()[0], m);
                    }
                }
            }
        }
        addSuperclassMethodsToDispatchMap(cls.getSuperclass());
    }
/**
 * Determines if the method is an annotated message handler returning a Class
 * @param method
 * @return 
 */
    private static boolean isMessageHandler(final Method method) {
        // An annotated method that does not return Class or does not take one Message is silently
        // ignored.
        return method.isAnnotationPresent(MessageHandler.class)
                && hasMessageParameter(method)
                && Class.class.isAssignableFrom(method.getReturnType());
    }
/**
 * Determines if the method takes exactly one Message parameter
 * @param method
 * @return 
 */
    private static boolean hasMessageParameter(final Method method) {
        final Class<?>[] parmTypes = method.getParameterTypes();
        return parmTypes.length == 1
                && Message.class.isAssignableFrom(parmTypes[0]);

    }
}
