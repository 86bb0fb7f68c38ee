package com.ellator.actorframework.fsm;

import com.ellator.actorframework.Actor;
import com.ellator.actorframework.Message;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Actor whose messages are handled by its current state object; one instance of each state class
 * is built in the constructor and reused for the whole life of the machine.
 */
public abstract class ActorFsm extends Actor {

    private final Map<Class, FsmState> states = new HashMap();
    protected final Logger stateLogger;

    public ActorFsm() {
        // Logger named after the actor's logger plus ".state", so transition logging can be
        // enabled apart from the actor's own logging.
        stateLogger = LoggerFactory.getLogger(actorLogger.getName() + ".state");
        initializeMachine();
    }

/**
 * Class ActorFsm
 *
 * see abstract class Actor.
 * @param pName
 */
    public ActorFsm(final String pName) {
        super(pName);
        stateLogger = LoggerFactory.getLogger(actorLogger.getName() + ".state");
        initializeMachine();
    }

    
/*
 * @return the logger used for state changes
 */
    public Logger getStateLogger() {
        return stateLogger;
    }

    /**
     * Create the state map and set the initial state.
     */
    private void initializeMachine() {
        // Each class is instantiated exactly once, so any field kept in a state survives leaving
        // and re-entering that state.
        for (Class cls : stateClasses()) {
            states.put(cls, instantiate(cls));
        }
        // If initialState() is not listed in stateClasses() this yields null, and initialize()
        // then fails with a NullPointerException.
        state = states.get(initialState());
    }
    /**
     *allocate an instance of the specified class for the 
     * machine to use as a state;  
     * the caller guarantees that cls is a subclass of
     * FSMState so the cast is safe, 
     * and that the FSMState's
     * constructor signature is that of a nested (inner)
     * class that takes as the 
     * first parameter to it's constructor a reference 
     * to the enclosing Class.
     * @param cls
     * @return An instance of the state passed in 
     */
    private FsmState instantiate(final Class cls) {
        try {
            // getDeclaredConstructor matches parameter types exactly, so the state's constructor
            // must take the concrete runtime class of this machine, not a supertype of it.
            final Constructor constructor
                    = cls.getDeclaredConstructor(this.getClass());
            return (FsmState) constructor.newInstance(this);
        } catch (NoSuchMethodException |
                 SecurityException |
                 InstantiationException | 
                 IllegalAccessException | 
                 IllegalArgumentException | 
                 InvocationTargetException ex) {
            actorLogger.error("Error constructing instance of state class " + cls, ex);
            // Any reflection failure aborts construction of the whole machine.
            throw new IllegalStateException("Error constructing instance of state class " + cls, ex);
        }
    }
    
        /**
         * When subclasses override this function they must provide a class 
         * representing the initial machine state.
         * 
         * @return the initial state class for the machine, which must be 
 present in stateClasses();
         */
    protected abstract Class initialState();

/*When subclasses override this function they must provide a list of classes 
* representing the state classes they implement. Each state class 
* must have a constructor which accepts a reference to an instance 
* of the enclosing machine class.
* @return The List of State Classes
*/
    protected abstract List<? extends Class> stateClasses();

    protected FsmState state;

    /** when initializing the state machine the 
     * first event is always an ENTRY event */
    @Override
    protected void initialize() {
        super.initialize();
        // The name is set before onEntry so the entry code can read it; the initial entry always
        // gets "initialize".
        state.setName("initialize");
        state.onEntry();
        // The initial entry is logged as a transition from a state to itself.
        logStateChange(state.getClass(), state.getClass());
    }
    private long startTime    = 0;
        /** 
         *upon recieving a message
         * dispatch the message to the 
         * state for processing.  If the 
         * states's handleMessage
         * function returns a new state, 
         * exit the current state and enter the new state.
        */
        @Override
        protected void onMessage(final Message message) {
            final Class nextStateClass = state.handleMessage(message);
            // Classes are compared by identity; a handler that returns its own state's class stays
            // put, with no exit or entry and the pending timeout left running.
            if (nextStateClass != state.getClass()) {
              logStateChange(state.getClass(), nextStateClass);
               // The returned class must be one of stateClasses(); otherwise this lookup gives
               // null and the setName call below throws.
               final FsmState nextState = states.get(nextStateClass);
                // The leaving state's timer is cancelled before its onExit runs.
                state.cancelTimeout();
                state.onExit();
                // The entered state is named after the triggering message's where-call; for a
                // timeout this is the "#n" tag set in startTimer.
                nextState.setName(message.getWhereCall());
                
                nextState.onEntry();
                // The switch happens only after onEntry returns, so during onEntry the machine's
                // state field still holds the previous state.
                state = nextState;
            }
        }

/**
 * @param fromState
 * @param toState
 * Log the change of state
*/
    private void logStateChange(Class fromState, Class toState) {
        stateLogger.debug("{} -> {}", fromState.getSimpleName(), toState.getSimpleName());	
    }

}
