/*
 * Keeps a finite automaton's states, transitions and alphabet consistent and tells listeners about
 * each change. Transitions are stored once per source/destination pair and also indexed three more
 * ways: by source, by destination, and by a state-plus-symbol key in function, which answers
 * transitionFunction and isDeterministic. Symbol adapters on the alphabet and on each added
 * transition's symbol set call back into the public handler methods here. They keep reference
 * counts and function current when symbols change, and they stop a symbol that some transition
 * still uses from leaving the alphabet. Events are sent to copies of the listener sets, so
 * callbacks may register or remove listeners.
 */
package GarleRel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class StateMachine implements Serializable {

    /**
     * For example, transitions carrying {a,b} and {a} leave a at 2 and b at 1.
     */
    private HashMap refCounts; //used to keep track of symbol usage in transitions
    private SymbolSet alphabet;
    /**
     * Only one transition per source/destination pair is kept, because addTransition ignores a
     * second one with the same key.
     */
    private HashMap transitions;  //key is Transition.generateKey(source, destination)
    private HashSet states;
    /**
     * Maps a key built from a state and a symbol to the set of transitions indexed under it. Empty
     * sets are removed, so a key that is present always has at least one transition.
     */
    private HashMap function;
    /**
     * Maps a state to the set of transitions whose source it is; destinations does the same for
     * destination states, and removeState reads both.
     */
    private HashMap sources;
    private HashMap destinations;

    /**
     * Holds the adapter attached to each transition's symbol set, by transition key, so
     * removeTransition can detach that same adapter.
     */
    private HashMap symbolAdapters;
    private State startState;

    private int stateNum= 0;

    public static final Character EMPTY_SYMBOL= new Character('\u03b5');
    /**
     * Nothing is ever added to this set; it is only cloned to hand out empty iterators.
     */
    private static final HashSet empty_set= new HashSet();

    /**
     * Listeners for one target: state listeners are keyed by the State object itself and
     * transition listeners by a Transition.generateKey string, so a pair can be watched before any
     * transition for it exists.
     */
    private HashMap specificListeners;
    private HashSet transitionListeners;
    private HashSet stateListeners;

    private String description;

    public StateMachine() {
        refCounts= new HashMap();
        alphabet= new SymbolSet(this);
        states= new HashSet();
        transitions= new HashMap();
        function= new HashMap();

        sources= new HashMap();
        destinations= new HashMap();

        startState= null;

        //add epsilon to the alphabet
        try {
            // Epsilon is added before the alphabet adapter is attached below, so
            // alphabetSymbolsAdded never sees it and its count has to be created here by hand.
            alphabet.addSymbol(EMPTY_SYMBOL);
            ReferenceCount rc= new ReferenceCount(EMPTY_SYMBOL);
            refCounts.put(EMPTY_SYMBOL, rc);
        }
        catch(SymbolChangeException sce) {
            System.err.println("This shouldn't have happened!");
            sce.printStackTrace();
        }

        //listen to alphabet
        SymbolAdapter sa= new SymbolAdapter(this, null,
                                            "alphabetSymbolsAdded",
                                            "requestAlphabetSymbolRemoval",
                                            "alphabetSymbolsRemoved");
        // The adapter is given names of handler methods on this object, in add-check, added,
        // remove-check, removed order as in SymbolListener; null leaves the alphabet's add check
        // without a handler here.
        alphabet.addSymbolListener(sa);

        specificListeners= new HashMap();
        symbolAdapters= new HashMap();
        transitionListeners= new HashSet();
        stateListeners= new HashSet();
    }

    //symbols new to the alphabet get a fresh reference count
    public void alphabetSymbolsAdded(SymbolEvent e) {
        Iterator i= e.getSymbols();
        while (i.hasNext()) {
            Character symbol= (Character)i.next();
            // Existing counts are kept, so adding a symbol that is already tracked, such as
            // epsilon, does not reset its usage.
            if (!refCounts.containsKey(symbol))
                refCounts.put(symbol, new ReferenceCount(symbol));
        }
    }

    //check if symbol being removed is being used
    public void requestAlphabetSymbolRemoval(VetoableSymbolEvent e) {
        Iterator i= e.getSymbols();
        while (i.hasNext()) {
            Character symbol= (Character)i.next();
            ReferenceCount rc= (ReferenceCount)refCounts.get(symbol);
            // The first symbol with a positive count vetoes the event and ends the scan, so the
            // message names only that symbol; a symbol with no count passes.
            if (rc != null && rc.getCount() > 0) {
                e.veto("The symbol " + symbol + " is being used and cannot be removed from the alphabet.");
                break;
            }
        }
    }

    public void alphabetSymbolsRemoved(SymbolEvent e) {
        Iterator i= e.getSymbols();
        while (i.hasNext()) {
            // Counts are dropped only after the removal has passed the in-use check in
            // requestAlphabetSymbolRemoval.
            refCounts.remove(i.next());
        }
    }

    public SymbolSet getAlphabet() { return alphabet; }

    public boolean symbolInUse(Character symbol) {
        ReferenceCount rc= (ReferenceCount)refCounts.get(symbol);
        // A symbol with no count, such as one outside the alphabet, reads as unused.
        if (rc != null)
            return rc.getCount() > 0;
        else
            return false;
    }

    public void addState(State state) {
        // A state that is already held is ignored: its owner is not changed and no ADDED event
        // fires.
        if (!states.contains(state)) {
            states.add(state);
            state.setOwner(this);
            fireStateEvent(state, StateEvent.ADDED);
        }
    }

    public void removeState(State s) {
        if (states.contains(s)) {

            if (s.isStartState())
                s.setStartState(false);

            HashSet transitionSet;
            Iterator transitions;

            // The sets are cloned because removeTransition edits sources and destinations and
            // drops a key once its set empties; iterating the live set while doing that would
            // fail.
            if (sources.containsKey(s)) {
                transitionSet= (HashSet)((HashSet)sources.get(s)).clone();
                transitions= transitionSet.iterator();
                while (transitions.hasNext()) {
                    removeTransition((Transition)transitions.next());
                }
            }

            // A self-loop sits in both sets, so the second removeTransition call finds its key
            // already gone and does nothing.
            if (destinations.containsKey(s)) {
                transitionSet= (HashSet)((HashSet)destinations.get(s)).clone();
                transitions= transitionSet.iterator();
                while (transitions.hasNext()) {
                    removeTransition((Transition)transitions.next());
                }
            }

            // The state leaves the set only after its transitions, so listeners handling their
            // REMOVED events still find it among the states.
            states.remove(s);
            s.setOwner(null);
            fireStateEvent(s, StateEvent.REMOVED);
        }
    }

    /**
     * Protected hooks that turn a change on a State into a StateEvent. Each one ignores states
     * this machine does not hold.
     */
    protected void finalStateChange(State s) {
        if (states.contains(s)) {
            fireStateEvent(s, StateEvent.FINAL);
        }
    }

    protected void stateDescriptionChange(State s) {
        if (states.contains(s)) {
            fireStateEvent(s, StateEvent.DESCRIPTION);
        }
    }

    protected void statePositionChange(State s) {
        if (states.contains(s)) {
            fireStateEvent(s, StateEvent.POSITION);
        }
    }

    protected void statePropertyChange(State s, String name) {
        fireStatePropertyEvent(s, name);
    }

    public void addTransition(Transition transition) {
        // Key collisions are ignored, so the first transition for a source/destination pair stays
        // and a later one's symbols are not merged into it.
        if (!transitions.containsKey(transition.getKey())) {
            transitions.put(transition.getKey(), transition);

            addToHashedSet(sources, transition.getSource(), transition);
            addToHashedSet(destinations, transition.getDestination(), transition);

            // Every symbol indexes the transition in function and raises its count. Each symbol
            // must already be in the alphabet, since only alphabet symbols have a ReferenceCount
            // to increment.
            Iterator iterator= transition.getSymbolSet().getSymbols();
            while (iterator.hasNext()) {
                Character symbol= (Character)iterator.next();
                addToHashedSet(function, transition.functionKey(symbol), transition);

                ReferenceCount rc= (ReferenceCount)refCounts.get(symbol);
                rc.incrementCount();
            }

            //set up listeners so we can keep updating function
            SymbolAdapter sa= new SymbolAdapter(this,
                                                "requestTransitionSymbolAddition",
                                                "transitionSymbolsAdded",
                                                null,
                                                "transitionSymbolsRemoved");
            // This adapter keeps counts and function current when this transition's symbols change
            // later. It vetoes added symbols that are outside the alphabet and registers no remove
            // check.
            transition.getSymbolSet().addSymbolListener(sa);
            symbolAdapters.put(transition.getKey(), sa);

            // The owner is set before ADDED fires, so listeners see the transition already
            // attached.
            transition.setOwner(this);
            fireTransitionEvent(TransitionEvent.ADDED, transition);
        }
    }

    public void removeTransition(Transition transition) {
        if (transitions.containsKey(transition.getKey())) {

            // Reverses addTransition: the indexes, then the adapter, then one function entry and
            // one count per symbol, so each of the transition's symbols loses exactly one use.
            transitions.remove(transition.getKey());
            removeFromHashedSet(sources, transition.getSource(), transition);
            removeFromHashedSet(destinations, transition.getDestination(), transition);

            SymbolAdapter sa= (SymbolAdapter)symbolAdapters.get(transition.getKey());
            symbolAdapters.remove(transition.getKey());
            // The adapter is detached before the symbol loop, so later symbol edits on this
            // transition no longer reach this machine.
            transition.getSymbolSet().removeSymbolListener(sa);

            Iterator iterator= transition.getSymbolSet().getSymbols();
            while (iterator.hasNext()) {
                Character symbol= (Character)iterator.next();
                removeFromHashedSet(function, transition.functionKey(symbol), transition);

                ReferenceCount rc= (ReferenceCount)refCounts.get(symbol);
                rc.decrementCount();
            }

            transition.setOwner(null);
            fireTransitionEvent(TransitionEvent.REMOVED, transition);
        }
    }

    /**
     * Creates the set the first time a key is used; being a Set, it keeps only one copy of a
     * repeated value.
     */
    protected void addToHashedSet(HashMap hm, Object key, Object value) {
        Set set;
        if (hm.containsKey(key))
            set= (Set)hm.get(key);
        else {
            set= new HashSet() ;
            hm.put(key, set);
        }
        set.add(value);
    }

    protected void removeFromHashedSet(HashMap hm, Object key, Object value) {
        if (hm.containsKey(key)) {
            Set set= (Set)hm.get(key);
            set.remove(value);

            //make sure if set is empty we get rid of it
            if (set.size() == 0)
                hm.remove(key);
        }
    }

    /**
     * Runs before symbols join a transition. The first symbol outside the alphabet vetoes the
     * addition, so transitionSymbolsAdded only sees symbols that have a count.
     */
    public void requestTransitionSymbolAddition(VetoableSymbolEvent e) {
        Iterator i= e.getSymbols();
        while (i.hasNext()) {
            Character symbol= (Character)i.next();
            if (!alphabet.contains(symbol)) {
                e.veto(symbol + " not in alphabet");
                break;
            }
        }
    }

    public void transitionSymbolsAdded(SymbolEvent e) {
        Iterator i= e.getSymbols();
        // The event source is the transition's symbol set, and its owner is the transition;
        // transitionSymbolsRemoved finds the transition the same way.
        SymbolUser su= (SymbolUser)e.getSource();
        Transition t= (Transition)su.getOwner();

        while (i.hasNext()) {
            Character symbol= (Character)i.next();

            ReferenceCount rc= (ReferenceCount)refCounts.get(symbol);
            rc.incrementCount();

            addToHashedSet(function, t.functionKey(symbol), t);
        }
        // One SYMBOLCHANGE event fires per batch, after all of its symbols are indexed.
        fireTransitionEvent(TransitionEvent.SYMBOLCHANGE, t);
    }

    public void transitionSymbolsRemoved(SymbolEvent e) {
        Iterator i= e.getSymbols() ;
        SymbolUser su= (SymbolUser)e.getSource();
        Transition t= (Transition)su.getOwner();
        while (i.hasNext()) {
            Character symbol= (Character)i.next();

            ReferenceCount rc= (ReferenceCount)refCounts.get(symbol);
            rc.decrementCount();

            removeFromHashedSet(function, t.functionKey(symbol), t);
        }
        fireTransitionEvent(TransitionEvent.SYMBOLCHANGE, t);
    }

    /**
     * Equality covers the alphabet, transitions, states, function and stateNum; the start state,
     * description and listeners are not compared.
     */
    public boolean equals(Object obj) {
        if (obj instanceof StateMachine) {

            StateMachine sm= (StateMachine)obj;
            return alphabet.equals(sm.alphabet) &&
                    transitions.equals(sm.transitions) &&
                    states.equals(sm.states) &&
                    function.equals(sm.function) &&
                    stateNum == sm.stateNum;
        }
        else
            return false;
    }

    /**
     * When two transitions share the key for this state and symbol, both are returned, and a key
     * with no entry gives an empty iterator. The iterator walks an array copy, so changes to the
     * machine during iteration do not affect it.
     */
    public Iterator transitionFunction(State state, Character symbol) {
        String functionKey= Transition.generateFunctionKey(state, symbol);
        HashSet transitions= (HashSet)this.function.get(functionKey);
        if (transitions == null)
            return ((HashSet)empty_set.clone()).iterator();
        else
            return Arrays.asList(transitions.toArray()).iterator();
    }

    public Iterator getStates() {
        // The array copy separates iteration from later changes; the list from Arrays.asList
        // rejects remove through its iterator.
        return Arrays.asList(states.toArray()).iterator();
    }

    public Iterator getTransitions() {
        return Arrays.asList(this.transitions.values().toArray()).iterator();
    }

    public Iterator getTransitionsStartingFrom(State state) {
        HashSet transitions= (HashSet)sources.get(state);
        if (transitions != null) {
            // Cloned, so callers can iterate while removing transitions that start from this
            // state.
            return ((HashSet)transitions.clone()).iterator();
        }
        else {
            return ((HashSet)empty_set.clone()).iterator();
        }
    }

    public State getStartState() { return startState; }

    /**
     * Rebuilt by a fresh scan of all states on each call.
     */
    public Iterator getFinalStates() {
        ArrayList finalStates= new ArrayList();
        Iterator states= getStates();
        while (states.hasNext()) {
            State state= (State)states.next() ;
            if (state.isFinalState())
                finalStates.add(state);
        }
        return finalStates.iterator();
    }

    public void setStartState(State s) {
        // Ignored when s is already the start state or is not held here; null clears the start
        // state.
        if (s != startState &&
                (s == null || states.contains(s))) {
            State oldStart= startState;
            startState= s;

            // Both the old and the new start state get a START event, so moving the start from q0
            // to q1 fires for q0 first and then for q1.
            if (oldStart != null)
                fireStateEvent(oldStart, StateEvent.START);
            if (s != null)
                fireStateEvent(s, StateEvent.START);
        }
    }

    public boolean transitionExists(State start, State end) {
        // Looks up the same pair key that addTransition stores under; symbols are not checked.
        return transitions.containsKey(Transition.generateKey(start, end));
    }

    public Transition getTransition(State source, State destination) {
        String key= Transition.generateKey(source, destination);
        return (Transition)transitions.get(key);
    }

    /**
     * Any transition carrying epsilon makes the machine nondeterministic. Otherwise it is
     * deterministic unless one function key holds two or more transitions; for example, two
     * transitions indexed under the same state-and-'a' key give a set of size 2 and false.
     */
    public boolean isDeterministic() {
        ReferenceCount rc= (ReferenceCount)refCounts.get(EMPTY_SYMBOL);
        if (rc.getCount() > 0)
            return false;

        Iterator iterator= function.values().iterator() ;
        while(iterator.hasNext()) {
            HashSet set= (HashSet)iterator.next();
            if (set.size() > 1)
                return false;
        }
        return true;
    }

    public void setDescription(String description) {
        this.description= description;
    }

    public String getDescription() {
        return description;
    }

    //listener support
    public synchronized void addStateListener(StateListener l, State state) {
        // Stored in specificListeners under the State object itself.
        addToHashedSet(specificListeners, state, l);
    }

    public synchronized void removeStateListener(StateListener l, State state) {
        removeFromHashedSet(specificListeners, state, l);
    }

    public synchronized void addStateListener(StateListener l) {
        stateListeners.add(l);
    }

    public synchronized void removeStateListener(StateListener l) {
        stateListeners.remove(l);
    }

    /**
     * Drops all the listeners registered for this one state at once.
     */
    public synchronized void removeStateListeners(State s) {
        specificListeners.remove(s);
    }

    //type: 0 added, 1 removed, 2 description, 3 start state, 4 final state, 5 position
    private void fireStateEvent(State s, int type) {
        // Specific listeners come first, then general ones, and a listener registered both ways is
        // called twice. The calls happen on a copy, outside the lock, so listeners can change the
        // listener sets without breaking this loop.
        StateEvent se= new StateEvent(this, type, s) ;
        ArrayList listeners= new ArrayList();

        //protect against changes to listener list
        //while we are firing to listeners
        synchronized(this) {
            if (specificListeners.containsKey(s)) {
                listeners.addAll((Collection)specificListeners.get(s));
            }
            listeners.addAll(stateListeners);
        }

        Iterator iterator= listeners.iterator();
        while (iterator.hasNext()) {
            StateListener sl= (StateListener)iterator.next();
            switch(type) {
                case StateEvent.ADDED: sl.stateAdded(se); break;
                case StateEvent.REMOVED: sl.stateRemoved(se); break;
                case StateEvent.START: sl.startStateChange(se); break;
                case StateEvent.FINAL: sl.finalStateChange(se); break;
                // DESCRIPTION and POSITION events reach no listener method.
                case StateEvent.DESCRIPTION: break;
                case StateEvent.POSITION: break;
            }
        }
    }

    public synchronized void addTransitionListener(TransitionListener l,
                                                   State start,
                                                   State end) {
        // Uses the pair key that transitions are stored under, so the listener also hears a
        // transition for this pair that is added later.
        String key= Transition.generateKey(start, end);
        addToHashedSet(specificListeners, key, l);
    }

    public synchronized void addTransitionListener(TransitionListener l, Transition t) {
        addToHashedSet(specificListeners, t.getKey(), l);
    }

    public synchronized void removeTransitionListener(TransitionListener l,
                                                      State start,
                                                      State end) {
        String key= Transition.generateKey(start, end);
        removeFromHashedSet(specificListeners, key, l);
    }

    public synchronized void removeTransitionListener(TransitionListener l, Transition t) {
        removeFromHashedSet(specificListeners, t.getKey(), l);
    }

    public synchronized void addTransitionListener(TransitionListener l) {
        transitionListeners.add(l);
    }

    public synchronized void removeTransitionListener(TransitionListener l) {
        transitionListeners.remove(l);
    }

    //type: 0 added, 1 removed, 2 symbols changed
    private void fireTransitionEvent(int type, Transition t) {
        // Same copy-then-call pattern as fireStateEvent, with specific listeners looked up by the
        // transition's key.
        TransitionEvent te= new TransitionEvent(this, type, t);

        ArrayList listeners= new ArrayList();
        //protect against changes to listener list
        //while we are firing to listeners
        synchronized(this) {
            if (specificListeners.containsKey(t.getKey())) {
                listeners.addAll((Collection)specificListeners.get(t.getKey()));
            }
            listeners.addAll(transitionListeners);
        }

        Iterator iterator= listeners.iterator();
        while (iterator.hasNext()) {
            TransitionListener tl= (TransitionListener)iterator.next();
            switch(type) {
                case TransitionEvent.ADDED: tl.transitionAdded(te); break;
                case TransitionEvent.REMOVED: tl.transitionRemoved(te); break;
                case TransitionEvent.SYMBOLCHANGE: tl.transitionSymbolsChanged(te); break;
            }
        }
    }

    private void fireTransitionMoved(Transition t, State original) {

        TransitionMovedEvent tme= new TransitionMovedEvent(this, t, original);
        // Key of the pair before the move: the same source, with original as the destination.
        String key= Transition.generateKey(t.getSource(), original);

        ArrayList listeners= new ArrayList();
        synchronized(this) {
            // Listeners on the current pair, then on the former pair, then general listeners all
            // receive transitionMoved.
            if (specificListeners.containsKey(t.getKey()))
                listeners.addAll((Collection)specificListeners.get(t.getKey()));
            if (specificListeners.containsKey(key))
                listeners.addAll((Collection)specificListeners.get(key));
            listeners.addAll(transitionListeners);
        }

        Iterator iterator= listeners.iterator();
        while (iterator.hasNext()) {
            TransitionListener tl= (TransitionListener)iterator.next();
            tl.transitionMoved(tme);
        }
    }

    private void fireStatePropertyEvent(State s, String name) {
        // Unlike the state hooks above, this fires whether or not s is held here.
        StatePropertyEvent spe= new StatePropertyEvent(this, s, name);

        ArrayList listeners= new ArrayList();
        synchronized(this) {
            if (specificListeners.containsKey(s))
                listeners.addAll((Collection)specificListeners.get(s));
            listeners.addAll(stateListeners);
        }

        Iterator iterator= listeners.iterator();
        while (iterator.hasNext()) {
            StateListener sl= (StateListener)iterator.next();
            sl.statePropertyChanged(spe);
        }
    }

    /**
     * Order matters: removing transitions first brings every symbol count to zero, then the states
     * go, then every symbol except epsilon. The alphabet's in-use veto would block those symbols
     * while counts were positive. Copies of the transition map and state set are iterated, since
     * the removals change the originals.
     */
    public void reset() {

        //delete transitions
        HashMap cloneMap= (HashMap)transitions.clone();
        Iterator iterator= cloneMap.values().iterator();
        while(iterator.hasNext()) {
            Transition transition= (Transition)iterator.next();
            removeTransition(transition);
        }

        //delete states
        HashSet cloneSet= (HashSet)states.clone();
        iterator= cloneSet.iterator();
        while(iterator.hasNext()) {
            State state= (State)iterator.next();
            removeState(state);
        }

        //delete symbols
        iterator= alphabet.getSymbols();
        while (iterator.hasNext()) {
            Character symbol= (Character)iterator.next();
            // Epsilon stays, as in a newly built machine.
            if (!symbol.equals(EMPTY_SYMBOL)) {
                try {
                    alphabet.removeSymbol(symbol);
                }
                catch (SymbolChangeException sce) {
                    // A failed removal is printed, and reset goes on to the next symbol.
                    sce.printStackTrace();
                }
            }
        }

        stateNum= 0;
    }

}
