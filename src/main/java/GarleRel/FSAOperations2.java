package GarleRel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Static operations on StateMachine; every method except complement and addDeadState builds a new
 * machine. None of them changes its inputs, except addDeadState, which changes the given one.
 */
public final class FSAOperations2
{

/*
 * Takes a nondeterministic FSA and returns a deterministic equivalent.
 * @param nfsa nondeterministic fsa
 * @return deterministic fsa
 */
    public static StateMachine makeDeterministic(StateMachine nfsa) {

// Lookup state of the dfsa given the set of states in the nfsa.
        HashMap n2dMap = new HashMap();

// Used to track whether a state set for the nfsa has been a vist
// destination..
        HashSet stateSets = new HashSet();

// Create a new fsa.
        StateMachine dfsa = new StateMachine();

// Place nfas state sets in a queue. Used to find all the possible destinations of the dfsa.
// All elements(state sets) are of Type HashSet.
        Vector stateSetQueue = new Vector();

// Get alphabet.
        SymbolSet alphabet = nfsa.getAlphabet();


// Add alphabet to dfsa.
        try { dfsa.getAlphabet().addSymbols( nfsa.getAlphabet().getSymbolArray() ); }
        catch( SymbolChangeException e ) { System.exit(1); }

// Get start state of nfsa.
        State nfsaStartState = nfsa.getStartState();

// Create dfa start state.
        State dfsaStartState = new State();
        // The DFA start state stands for the empty-closure of the NFA start state. For example,
        // with q0 -ε-> q1 it stands for {q0, q1}.
        dfsa.addState(dfsaStartState);
        dfsaStartState.setStartState(true);

// Get set of states accessible from start state of nfsa through empty symbol transitions.
        HashSet startStateSet = new HashSet();
        startStateSet.add(nfsaStartState);
        // The returned closure already contains the start state itself, so adding it above changes
        // nothing.
        Iterator states = FSAOperations2.getEmptyTransitionSet(nfsaStartState);
        State state;
        while( states.hasNext() ) {
            state = (State)states.next();
            startStateSet.add(state);
        }

// Determine if start state should be set as a final state.
        dfsaStartState.setFinalState( hasFinalState(startStateSet) );

// Add state set <-> state relation
        n2dMap.put(startStateSet, dfsaStartState);

// Add start state set to set of state sets that have been a destination.
        stateSets.add(startStateSet);

// Add state set to queue.
        stateSetQueue.add(startStateSet);

// Build dfsa, adding new states and transitions until no new states are added.
// The processing is breadth first.
       while( !stateSetQueue.isEmpty() ) {

// Remove first statet set from queue.
           startStateSet = (HashSet)stateSetQueue.remove(0);

// Get start State.
           State startState = (State)n2dMap.get(startStateSet);

// In nfsa, get all legal transitions from start state.
// Only iterate over the alphabet to build destination sets.
          Iterator symbols = alphabet.getSymbols();

          // The alphabet comes from the NFA. The empty symbol is skipped because empty moves are
          // already folded in through the closures.
          while( symbols.hasNext() ) {
              Character symbol = (Character)symbols.next();
// Skip empty symbol.
              if( symbol.equals(StateMachine.EMPTY_SYMBOL) ) continue;

              // A fresh set is needed for every symbol. Sets that differ only by object identity
              // still compare equal by content.
              HashSet endStateSet = new HashSet();

// The destination set consists of the start state set and all its derivatives.
// over each state and symbol combination.

              states = startStateSet.iterator();
              while( states.hasNext() ) {
                  state = (State)states.next();

// For each start state, get the legal transitions associated to it.
// and place destinations into hash set.
                   Iterator transitions = nfsa.transitionFunction(state, symbol);
                   while( transitions.hasNext() ) {
                       Transition transition = (Transition)transitions.next();
                       State endState = transition.getDestination();
                       endStateSet.add(endState);

// Get set of states accessible from destination state of nfsa through empty symbol transitions.
                       Iterator emptyStates = FSAOperations2.getEmptyTransitionSet(endState);
                       while( emptyStates.hasNext() ) {
                           State emptyState = (State)emptyStates.next();
                           endStateSet.add(emptyState);
                       }
                  }
              }

// Check if destination set is empty/dead.
              if( endStateSet.isEmpty() ) continue;

              State endState;

// Check if destination state set has been a source state.
              if( !stateSets.contains(endStateSet) ) {

// Create destination state if it does not exist.
                     endState = new State();
                      dfsa.addState(endState);
                      endState.setFinalState( hasFinalState(endStateSet) );

// Add to relation and data structures.
                      n2dMap.put(endStateSet, endState);
                      stateSets.add(endStateSet);

// Add state set to queue.
                      stateSetQueue.add(endStateSet);

            } else {

// Destination state set found, set end state.
                      endState = (State)n2dMap.get(endStateSet);
            }

// Create transitions and add symbol set.
                Transition transition = null;
                // Symbols leading to the same destination share one transition. For example, 'a'
                // and 'b' from S to T give one transition labelled {a, b}.
                if ( dfsa.transitionExists(startState, endState) )
                            transition = dfsa.getTransition(startState, endState);
                else    {
                            transition = new Transition(startState, endState);
                            dfsa.addTransition(transition);
                }

// Add symbol to transition.
               try { transition.getSymbolSet().addSymbol(symbol); }
               catch( SymbolChangeException sce ) { System.exit(1); }

           }
       }

  return dfsa;

}
    /** Returns a set of states accessible through empty transitions.
    */
    protected static Iterator getEmptyTransitionSet( State startState ) {

          // The closure follows transitions of the machine that owns the state, so the state must
          // already belong to a machine.
          StateMachine fsa = startState.getOwner();

          // Create a queue.
          Vector stateQueue = new Vector();

          // Create a set to handle visited states.
          HashSet stateSet = new HashSet();

          // Add the start state to the visited set.
          stateSet.add(startState);

          // Add the start state to the queue.
          stateQueue.add(startState);

          while ( !stateQueue.isEmpty() ) {

             // Remove the first element from the queue.
              State state = (State)stateQueue.remove(0);

              // Process all outgoing edges from each state
              Iterator transitions = fsa.transitionFunction( state, StateMachine.EMPTY_SYMBOL );

              while ( transitions.hasNext() ) {
                 Transition transition = (Transition)transitions.next();
                 State destination = transition.getDestination();

                 // The visited check stops looping on empty-symbol cycles, such as q1 -ε-> q2 -ε->
                 // q1.
                 if ( !stateSet.contains(destination) ) {
                    stateQueue.add(destination);
                    stateSet.add(destination);
                }
             }
          }

    // The result always includes startState, even when it has no empty transitions.
    return stateSet.iterator();

   }
    /** Returns true if one of the nfa states is a final state of the nfsa.
    * 
    * @return boolean.
    */
    protected static boolean hasFinalState(HashSet stateSet) {
        // An empty set yields false.
        Iterator states = stateSet.iterator();
        while( states.hasNext() ) {
            State state = (State)states.next();
            if( state.isFinalState() ) return true;
        }
        return false;
    }
/**
  * Returns of complement of input.
  */
  public static StateMachine complement(StateMachine fsa) {

    // copy original
    StateMachine comp_fsa = copy(fsa);

    // get states
    Iterator states = comp_fsa.getStates();

    // reverse the final status of the each state.
    while(states.hasNext()) {
      State state = (State) states.next();
      // Flipping final states gives the complement language only when the machine is deterministic
      // and has a transition for every symbol from every state. addDeadState supplies the missing
      // transitions.
      state.setFinalState(!state.isFinalState());
    }
    return comp_fsa;
  }
/**
  * Duplicates the input FSA.
  */
  public static StateMachine copy(StateMachine fsa) {

    // Maps each original state to its copy so transitions can be rebuilt between the copies.
    HashMap statesMap = new HashMap();
    StateMachine copy_fsa = new StateMachine();

    // Add alphabet to fsa.
    Character[] symbols = fsa.getAlphabet().getSymbolArray();
    try { copy_fsa.getAlphabet().addSymbols(symbols); }
    catch( SymbolChangeException sce ) { System.exit(1); }

    Iterator states = fsa.getStates();
    while( states.hasNext() ) {
      State state = (State)states.next();
      State newState = new State();
      statesMap.put(state, newState);
      copy_fsa.addState(newState);
      newState.setPosition(state.getPosition());
      if( state.isStartState() ) newState.setStartState(true);
      if( state.isFinalState() ) newState.setFinalState(true);
    }

    // Transitions are copied only after every state, so both endpoints are already in statesMap.
    Iterator transitions = fsa.getTransitions();
    while( transitions.hasNext() ) {
      Transition transition = (Transition)transitions.next();
      State startState = transition.getSource();
      State endState = transition.getDestination();
      Transition newTransition =
                     new Transition((State)statesMap.get(startState),
                                     (State)statesMap.get(endState));

// Add to fsa the set of symbols in the same order in which they
// were entered initially

      symbols = transition.getSymbolSet().getSymbolArray();
      try { newTransition.getSymbolSet().addSymbols(symbols); }
      catch(SymbolChangeException sce) { System.exit(1); }
      copy_fsa.addTransition(newTransition);
    }
  return copy_fsa;
  }

/** Adds a dead state to the provided DFA.
  */
  public static void addDeadState(StateMachine fsa) {

// Create dead state.
    State deadState = new State();
    // The dead state is never final, so any input that reaches it is rejected.
    fsa.addState(deadState);

// Create dead transitions.
    Transition deadLoop = new Transition(deadState, deadState);
    try {
        // The self-loop takes every alphabet symbol, so input stays in the dead state once there.
        deadLoop.getSymbolSet().addSymbols(fsa.getAlphabet().getSymbolArray() );
// Remove empty symbol.
        deadLoop.getSymbolSet().removeSymbol( StateMachine.EMPTY_SYMBOL );
    }
    catch(SymbolChangeException sce) { System.exit(1); }
    fsa.addTransition(deadLoop);


    // This state iterator is obtained after the dead state is added, so the dead state is skipped
    // explicitly below.
    Iterator states = fsa.getStates();
    // A single set is reused for every state and is cleared at the end of each pass. Without the
    // clear, symbols missing from one state would leak into the next.
    SymbolSet deadSymbols = new SymbolSet(null);

// Process all the non dead states, adding dead symbols to
// dead transitions incrementally.
    while(states.hasNext()) {
      State state = (State)states.next();
      if(state == deadState) continue;

      Iterator symbols = fsa.getAlphabet().getSymbols();
      while(symbols.hasNext()) {
      Character symbol = (Character)symbols.next();

// Check is symbol is the empty symbol.
      if( symbol.equals(StateMachine.EMPTY_SYMBOL) ) continue;

// If symbol is missing from transitions coming from this node then add to symbol set.
      if(!fsa.transitionFunction(state, symbol).hasNext()) {
         try { deadSymbols.addSymbol(symbol); }
         catch(SymbolChangeException sce) { System.exit(1); }
      }
     }

// Create a new dead transition if there were any dead symbols.
      if(!deadSymbols.isEmpty()) {
        Transition transition = new Transition(state, deadState);
        try { transition.getSymbolSet().addSymbols(deadSymbols.getSymbolArray()); }
        catch(SymbolChangeException sce) { System.exit(1); }
        fsa.addTransition(transition);
     }

// Reset dead symbol set to start using it again.
    try { deadSymbols.clear(); }
    catch(SymbolChangeException sce) { System.exit(1); }
   }
  }
/**
  * Returns intersection of fsa1 and fsa2.
  * The intersection is defined as the language which is
  * described by both fsa1 and fsa2.
  */
  public static StateMachine intersect(StateMachine fsa1, StateMachine fsa2) {

// The following HashMap allows finding which new state corresponds to which
// pair of states. The new states correspond to the cross product of the
// two fsas' states.

HashMap statesMap = new HashMap();

// This is the intersection fsa returned by intersect(..).
  StateMachine intersection = new StateMachine();

// Add the symbols of fsa1 and fsa2 to the new intersection fsa.
// If the symbols already exist then the addSymbols will ignore them.
  SymbolSet alphabet = intersection.getAlphabet();
  // Symbols missing from either machine still get a pass below, but they produce no transitions.
  try {
       alphabet.addSymbols(fsa1.getAlphabet().getSymbolArray());
       alphabet.addSymbols(fsa2.getAlphabet().getSymbolArray());
  } catch(SymbolChangeException sce) { System.exit(1); }

// Find the cross product
  Vector pair = null;
  State state1, state2;
  Iterator states1 = fsa1.getStates();
  while(states1.hasNext()) {
      state1 = (State)states1.next();
      Iterator states2 = fsa2.getStates();
      while(states2.hasNext()) {
          state2 = (State)states2.next();
          // Vector equality is element-wise, so a new pair holding the same two states finds the
          // same entry later.
          pair = new Vector();
          pair.add(state1);
          pair.add(state2);
          // Every pair gets a state, including unreachable ones. For example, 3 and 4 states give
          // 12.
          State newState = new State();
          intersection.addState(newState);
          statesMap.put(pair, newState);
// Set as start state.
          if(state1.isStartState() && state2.isStartState())
              newState.setStartState(true);
// Set as final state.
          if(state1.isFinalState() && state2.isFinalState())
              newState.setFinalState(true);
      }
  }

// Scan the hash of state pairs and find the new fsa state which will
// be the source of the new fsa transition.
  State source, dest;
  Iterator symbols = alphabet.getSymbols();
  while(symbols.hasNext()) {
      Character symbol = (Character)symbols.next();
      Iterator pairs = statesMap.keySet().iterator();
      while(pairs.hasNext()) {
          pair = (Vector)pairs.next();
          state1 = (State)pair.elementAt(0);
          state2 = (State)pair.elementAt(1);
          source = (State)statesMap.get(pair);
// Continue if there is no destination transition for the first state in the vector.
          Iterator dests = fsa1.transitionFunction(state1, symbol);
          if(!dests.hasNext()) continue;

// Get the destination fsa state.
          state1 = ((Transition)dests.next()).getDestination();
// Continue if there is no destination transition for the second state in the vector.
          dests = fsa2.transitionFunction(state2, symbol);
          if(!dests.hasNext()) continue;

// Get the destination fsa state.
          state2 = ((Transition)dests.next()).getDestination();

// Get the new fsa state associated with the pair of destination states.
// found above.
           pair = new Vector();
           pair.add(state1);
           pair.add(state2);
           dest = (State)statesMap.get(pair);

// Make a transition between the source and destination states.
           Transition transition = intersection.getTransition(source, dest);

// Get an existing transition or add a new one.
           if(transition == null) {
                       transition = new Transition(source, dest);
                       intersection.addTransition(transition);
                }

// Add the symbol to the new transition.
          try { transition.getSymbolSet().addSymbol(symbol); }
          catch(SymbolChangeException sce) { System.exit(1); }
       }
  }
return intersection;
  }
    /** Return string accepted by intersection of two DFA/NFA's.
    */
    public static String getIntersectString(StateMachine fsa1, StateMachine fsa2) {

        StateMachine dfsa1 = null;
        StateMachine dfsa2 = null;

        // Create equivalent DFA if NFA.
        if( !fsa1.isDeterministic() )  { 
            dfsa1 = FSAOperations2.makeDeterministic(fsa1);
        }else{
            dfsa1 = fsa1;
        }

        // Create equivalent DFA if NFA.
        if( !fsa2.isDeterministic() ) {
            dfsa2 = FSAOperations2.makeDeterministic(fsa2);
        }else{
            dfsa2 = fsa2;
        }

        StateMachine intersection = intersect(dfsa1,dfsa2);

        // Returns null when the intersection accepts nothing reachable.
        return getAcceptedString(intersection);
    }

/**
  * Returns a string that can be generated by the fsa or null.
  * Depth-first search and backtracking are used for finding a route from
  * the start state to a final state.
  * @param fsa dfa
  * @return accepted string or null if there is no path to a final state.
  */
  public static String getAcceptedString(StateMachine fsa) {

        StringBuffer returnValue = null;

// Get start state. Null pointer exceptions are not handled and should be caught by calling method.
        State startState = fsa.getStartState();
        // The start state is read without a null check, so a machine with no start state throws
        // here.
        if(startState.isFinalState()) return "";	// Empty string if fsa accepts empty string.

// Used to avoid loops. Initialize.
        HashSet visitedStates = new HashSet();
        // The visited set is shared by every branch and is never emptied. Each state is therefore
        // entered at most once, which also ends the search on cycles.
        visitedStates.add(startState);

        returnValue = getAcceptedString(fsa, startState, visitedStates);
        if(returnValue != null) return returnValue.toString();
        return null;
  }
    /** Helper method of getAcceptedString(StateMachine).
      */
    protected static StringBuffer getAcceptedString(StateMachine fsa, State fromState, HashSet visitedStates) {

        // Reaching any final state ends this branch, returning an empty suffix.
        if(fromState.isFinalState() ) {
           return new StringBuffer();
        }

// Get a set of transitions that originate from the current state.
        Iterator transitions = fsa.getTransitionsStartingFrom(fromState);

// Select a transition and iterate down the decision tree looking for a final state.
      Transition transition;
      Character symbol;
      State nextState;
      StringBuffer acceptedString;
      while(transitions.hasNext()) {
          transition = (Transition)transitions.next();


// Ensure that the symbol is defined. Don't choose empty symbol.
          nextState = transition.getDestination();
          if(!visitedStates.contains(nextState) ) {
             visitedStates.add(nextState);
              // A transition labelled only with the empty symbol is not followed. The returned
              // string therefore never contains the empty symbol.
              if((symbol = getRealSymbol( transition.getSymbolSet() )) != null){
                 acceptedString = getAcceptedString(fsa, nextState, visitedStates);
                 // Symbols are prepended as the recursion unwinds. For example, start -a-> s1 -b->
                 // final gives "ab".
                 if(acceptedString != null) return acceptedString.insert(0, symbol);
              }
         }
      }
      // Null means no final state can be reached from here through unvisited states.
      return null;
  }
/**
  * Returns the first defined symbol in the symbol set or NULL if not defined.
  * Empty symbol are ignored.
  */
  protected static Character getRealSymbol(SymbolSet symbolSet) {

// Get symbols.
    Iterator symbols = symbolSet.getSymbols();
    Character symbol;
    // Returns the first non-empty symbol in iteration order. It returns null for an empty set or
    // for a set holding only the empty symbol.
    while(symbols.hasNext()) {
       symbol = (Character)symbols.next();
// Check is symbol is defined.
       if( StateMachine.EMPTY_SYMBOL.equals(symbol) ) continue;
// Symbol exists.
       return symbol;
    }
 return null;
 }

/** Returns a new FSA representing the union of the two.
  */
   public static StateMachine union(StateMachine fsa1, StateMachine fsa2){

     HashMap statesMap = new HashMap();
     StateMachine unionFSA = new StateMachine();


     // Merge the alphabets
     SymbolSet unionAlphabet = unionFSA.getAlphabet();
     // A new start state with an empty transition to each input's start state lets a string be
     // accepted by either input.
     State unionStart = new State();
     unionFSA.addState(unionStart);

     try {
         unionAlphabet.addSymbols( fsa1.getAlphabet().getSymbolArray() );
        unionAlphabet.addSymbols( fsa2.getAlphabet().getSymbolArray() );
     }
     catch(SymbolChangeException sce) { System.exit(1); }

     Iterator states1 = fsa1.getStates();
     while(states1.hasNext() ) {
        State state1 = (State)states1.next();

       //Duplicate state and update hash table.
        State newState = new State();
        // Keys are the original states of both inputs. Transitions are copied through this one
        // map, so each input must keep its own State objects.
        statesMap.put(state1, newState);
        unionFSA.addState(newState);

        if(state1.isStartState()) {
           Transition t = new Transition(unionStart, newState);
           SymbolSet symbols = t.getSymbolSet();
           try {
             symbols.addSymbol( StateMachine.EMPTY_SYMBOL );
           } catch(SymbolChangeException sce) { System.exit(1); }
           unionFSA.addTransition(t);
         }
        if(state1.isFinalState() ) newState.setFinalState(true);
   }


     Iterator states2 = fsa2.getStates();
     while(states2.hasNext() ) {
        State state1 = (State)states2.next();

       //Duplicate state and update hash table.
        State newState = new State();
        statesMap.put(state1, newState);
        unionFSA.addState(newState);

        if(state1.isStartState()) {
           Transition t = new Transition(unionStart, newState);
           SymbolSet symbols = t.getSymbolSet();
           try {
             symbols.addSymbol( StateMachine.EMPTY_SYMBOL );
           } catch(SymbolChangeException sce) { System.exit(1); }
           unionFSA.addTransition(t);
         }

        if(state1.isFinalState() ) newState.setFinalState(true);
   }

   // Set the start state
     unionStart.setStartState(true);

     Iterator trans = fsa1.getTransitions();
     for( ; trans.hasNext(); ) {
        Transition transition = (Transition)trans.next();
        State startState, endState,  newSourceState, newDestState;
        startState = transition.getSource();
        endState = transition.getDestination();
        newSourceState = (State)statesMap.get(startState);
        newDestState = (State)statesMap.get(endState);
        Transition newTransition = new Transition(newSourceState, newDestState);
        try {
          newTransition.getSymbolSet().addSymbols( transition.getSymbolSet() );
        } catch(SymbolChangeException sce) { System.exit(1); }
        unionFSA.addTransition(newTransition);
     }

     trans = fsa2.getTransitions();
     for( ; trans.hasNext(); ) {
        Transition transition = (Transition)trans.next();
        State startState, endState,  newSourceState, newDestState;
        startState = transition.getSource();
       endState = transition.getDestination();
       newSourceState = (State)statesMap.get(startState);
       newDestState = (State)statesMap.get(endState);
       Transition newTransition = new Transition(newSourceState, newDestState);
       try {
         newTransition.getSymbolSet().addSymbols( transition.getSymbolSet() );
       } catch(SymbolChangeException sce) { System.exit(1); }
        unionFSA.addTransition(newTransition);
    }

     return unionFSA;
  }
/**
  * Returns a FSA which can generate the concatenation of the two input FSA's.
  * The order of fsa1 followed by fsa2 is maintained.
  */
  public static StateMachine concatenation(StateMachine fsa1, StateMachine fsa2) {

// Used to keep track of which new states correspond to the original states.
     HashMap statesMap = new HashMap();

// The concatenation automta.
     StateMachine catFSA = new StateMachine();

// Alphabet used by the operation.
     SymbolSet catAlphabet = catFSA.getAlphabet();

     try {
         catAlphabet.addSymbols( fsa1.getAlphabet().getSymbolArray() );
         catAlphabet.addSymbols( fsa2.getAlphabet().getSymbolArray() );
     }
     catch(SymbolChangeException sce) { System.exit(1); }

// Copy fsa2 into catFSA;
     Iterator states1 = fsa2.getStates();
     State state1, newState;
     while(states1.hasNext() ) {
        state1 = (State)states1.next();

       //Duplicate state and update hash table.
        newState = new State();
        statesMap.put(state1, newState);
        catFSA.addState(newState);

// fsa2 start node is not the concatenation start node
// in this state 'if' the new state will not be set
// as start stae.
	if(state1.isStartState()) ;
        // Only fsa2's final states stay final, so a string must pass through both machines.
        if(state1.isFinalState() ) newState.setFinalState(true);
   }


// Add fsa1 to catFSA;
     states1 = fsa1.getStates();
     while(states1.hasNext() ) {
       state1 = (State)states1.next();

       //Duplicate state and update hash table.
       newState = new State();
       statesMap.put(state1, newState);
       catFSA.addState(newState);

// Set the fsa1 as a the initial state of the new concatenated fsa.
       if(state1.isStartState()) newState.setStartState(true);

// The empty symbol transition enforces the concatenation.
       if(state1.isFinalState() ) {
           // fsa2 must have a start state, or the lookup yields null as the destination.
           Transition t = new Transition( newState, (State)statesMap.get( fsa2.getStartState() ) );
           SymbolSet symbols = t.getSymbolSet();
           try {
             symbols.addSymbol( StateMachine.EMPTY_SYMBOL );
           } catch(SymbolChangeException sce) { System.exit(1); }
           catFSA.addTransition(t);
       }
     }

// Add transitions associated with fsa1 to catFSA.
     Iterator trans = fsa1.getTransitions();
     while(trans.hasNext()) {
        Transition transition = (Transition)trans.next();
        State startState, endState,  newSourceState, newDestState;
        startState = transition.getSource();
        endState = transition.getDestination();
        newSourceState = (State)statesMap.get(startState);
        newDestState = (State)statesMap.get(endState);
        Transition newTransition = new Transition(newSourceState, newDestState);
        try {
          newTransition.getSymbolSet().addSymbols( transition.getSymbolSet() );
        } catch(SymbolChangeException sce) { System.exit(1); }
        catFSA.addTransition(newTransition);
     }

// Add transitions associated with fsa2 to catFSA.
     trans = fsa2.getTransitions();
     while(trans.hasNext()) {
       Transition transition = (Transition)trans.next();
       State startState, endState,  newSourceState, newDestState;
       startState = transition.getSource();
      endState = transition.getDestination();
      newSourceState = (State)statesMap.get(startState);
      newDestState = (State)statesMap.get(endState);
      Transition newTransition = new Transition(newSourceState, newDestState);
      try {
        newTransition.getSymbolSet().addSymbols( transition.getSymbolSet() );
      } catch(SymbolChangeException sce) { System.exit(1); }
       catFSA.addTransition(newTransition);
   }

return catFSA;
  }

/**
  * Returns an FSA with star-closure of input.
  */
  public static StateMachine star(StateMachine fsa1){

// Will be used to keep track of which new states correspond to old states.
    HashMap statesMap = new HashMap();
// The automata operator
    StateMachine starFSA = new StateMachine();

// Achor operation alphabet.
    SymbolSet starAlphabet = starFSA.getAlphabet();

    try { starAlphabet.addSymbols( fsa1.getAlphabet().getSymbolArray() ); }
    catch(SymbolChangeException sce) { System.exit(1); }

// Create special start node.
    State starStart = new State();
    starFSA.addState(starStart);
    starStart.setStartState(true);

// Make the new automa accept the empty string.
    starStart.setFinalState(true);

    Iterator states1 = fsa1.getStates();
    while(states1.hasNext() ) {
        State state1 = (State)states1.next();

       //Duplicate state and update hash table.
        State newState = new State();
        statesMap.put(state1, newState);
        starFSA.addState(newState);

// Add transition to original start state.
      if(state1.isStartState()) {
           Transition t = new Transition(starStart, newState);
           SymbolSet symbols = t.getSymbolSet();
           try {
             symbols.addSymbol( StateMachine.EMPTY_SYMBOL );
           } catch(SymbolChangeException sce) { System.exit(1); }
           starFSA.addTransition(t);
       }

// Add transitions back to special start node from oringal.
       if(state1.isFinalState() ) {
           newState.setFinalState(true);
           // The empty transition back to the new start allows another repetition after any
           // accepted part.
           Transition t = new Transition(newState, starStart);
           SymbolSet symbols = t.getSymbolSet();
           try {
             symbols.addSymbol( StateMachine.EMPTY_SYMBOL );
           } catch(SymbolChangeException sce) { System.exit(1); }
           starFSA.addTransition(t);
       }
   }

 // Add transitions from input.
    Iterator trans = fsa1.getTransitions();
    while( trans.hasNext() ) {
       Transition transition = (Transition)trans.next();
       State startState, endState,  newSourceState, newDestState;
       startState = transition.getSource();
      endState = transition.getDestination();
      newSourceState = (State)statesMap.get(startState);
      newDestState = (State)statesMap.get(endState);
      Transition newTransition = new Transition(newSourceState, newDestState);
      try {
        newTransition.getSymbolSet().addSymbols( transition.getSymbolSet() );
       } catch(SymbolChangeException sce) { System.exit(1); }
       starFSA.addTransition(newTransition);
   }
  return starFSA;
  }
/**
  * Returns a simple fsa which accepts the symbol ch.
  */
public StateMachine createSimple(char ch) {

StateMachine FSA1 = new StateMachine();
State one = new State();
State two = new State();
FSA1.addState(one);
FSA1.addState(two);

Transition t1 = new Transition(one, two);

FSA1.setStartState(one);
two.setFinalState(true);

FSA1.addTransition(t1);

try {
      // The symbol goes into both the alphabet and the transition. A transition symbol missing
      // from the alphabet would be skipped by the operations that iterate the alphabet.
      FSA1.getAlphabet().addSymbol( new Character(ch) );
      t1.getSymbolSet().addSymbol( new Character(ch) );
    } catch(SymbolChangeException sce) { System.exit(1); }

return FSA1;
 }
}
