package GarleRel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public final class FSAOperations
{

	 /**
	  * Subset construction: each state of the result stands for one set of nfsa states, closed
	  * under empty transitions. The result has no empty transitions, and a symbol with no target
	  * from a set gets no transition, so the result need not be complete.
	  */
	 public static StateMachine makeDeterministic(StateMachine nfsa)
	 {
		// This map allows one to access the corresponding state
		// in the dfsa for a given subset (requires a HashSet as the
		// key)
		HashMap n2dMap = new HashMap();

		// This HashSet is used to keep track of all subsets that
		// have already been found
		HashSet stateSets = new HashSet();

		// This FSA represents the deterministic equivalent of nfsa
		StateMachine dfsa = new StateMachine();
		
		// This queue stores the subsets that must be processed
		Vector stateSetQueue = new Vector();
		
		// Symbols are read from nfsa's alphabet; the copy into dfsa below only fixes dfsa's own
		// alphabet.
		SymbolSet alphabet = nfsa.getAlphabet();

		try
		{		
			//copy alphabet symbols 
			dfsa.getAlphabet().addSymbols(nfsa.getAlphabet().getSymbolArray());
		}
		catch (GarleRel.SymbolChangeException e)
		{			
			// Any SymbolChangeException here or in the other methods ends the whole JVM with
			// status 1 instead of reaching the caller.
			System.exit(1);
		}
		//get the start state of the nfsa
		State nfsaStartState = nfsa.getStartState();
		
		//create a start state for the dfsa
		State dfsaStartState = new State();
		
		//add the new start state
		dfsa.addState(dfsaStartState);
		
		dfsaStartState.setStartState(true);
		
		//create a set of start states
		HashSet startStateSet = new HashSet();
		
		// The start state of the dfsa covers the start state of the nfsa
		// and every state reachable from it by empty transitions
		//add the start of the nfsa to the set
		startStateSet.add(nfsaStartState);
		
		// The closure already contains nfsaStartState, so adding it above is harmless.
		Iterator states = getEmptyTransitionSet(nfsaStartState);
		
		State state;
		
		while (states.hasNext())
		{
			//get one state of the nfsa
			state = (State) states.next();
			//add the state to the working set
			startStateSet.add(state);
		}
		
		// The resulting dfsa state is a final state if at least one of the states
		// in the stateSet is also final
		dfsaStartState.setFinalState(hasFinalState(startStateSet));
		
		// Store the relationship between the start state and the start state
		// set
		n2dMap.put(startStateSet, dfsaStartState);
		// A set must not be changed once it is a key in n2dMap or stateSets. HashSet equality and
		// hash depend on content, so a later lookup with an equal set would miss it.
		stateSets.add(startStateSet);
		
		// Add the start state to the queue so that it is processed
		stateSetQueue.add(startStateSet);

		// Every set enters the queue once, when it is first found, so the loop ends after at most
		// one pass per distinct subset.
		while(!stateSetQueue.isEmpty())
		{
			startStateSet = (HashSet) stateSetQueue.remove(0);
			
			// Find the state that we are supposedly at
			State startState = (State) n2dMap.get(startStateSet);
			
			Iterator symbols = alphabet.getSymbols();
			
			// For each input
			while(symbols.hasNext())
			{
				// The empty symbol is already accounted for by the closures, so it is skipped
				// here.
				Character symbol = (Character) symbols.next();
				
				// Do not include the empty symbol in the DFSA transition function
				if(symbol.equals(StateMachine.EMPTY_SYMBOL))
				{
					continue;
				}
				// If no state in the set moves on this symbol, endStateSet stays empty and no
				// state or transition is made.
				HashSet endStateSet = new HashSet();
				
				//copy of all the states of the working set 
				states = startStateSet.iterator();

				while(states.hasNext())
				{
					//get next state from the working set 
					state = (State) states.next();
					Transition transition = null;
				
					//add all states reachable from all the states that are the working set
					Iterator transitions = nfsa.transitionFunction(state, symbol);
															
					while (transitions.hasNext())
					{
						transition = (Transition) transitions.next();
						
						State endState = transition.getDestination();
						
						//add the destination state of the nfsa to the endStateSet 
						endStateSet.add(endState);
												
						// Each destination is widened by its own empty closure, so endStateSet is
						// itself closed.
						Iterator emptyStates = getEmptyTransitionSet(endState);						
						
						while(emptyStates.hasNext())
						{	
							//get the next state from the empty transation set
							State emptyState = (State) emptyStates.next();
							//add it to the working set
							endStateSet.add(emptyState);
						}
					}
				}
								
				// Create a new dfsa state if it has not be encountered yet
				if(!endStateSet.isEmpty())
				{					
					Transition transition = null;
				
					State endState = null;
					
														
					// Lookup is by set content, so the same set reached from different subsets or
					// symbols maps to one dfsa state.
					if(!stateSets.contains(endStateSet))
					{
						endState = new State();
						dfsa.addState(endState);
						endState.setFinalState(hasFinalState(endStateSet));
						n2dMap.put(endStateSet, endState);
						stateSets.add(endStateSet);
						stateSetQueue.add(endStateSet);
					}
					else
					{
						endState = (State) n2dMap.get(endStateSet);
					}
					
					// If the transition exists grab it otherwise create a new one
					if(dfsa.transitionExists(startState, endState))
					{			
						// Several symbols leading from startState to the same endState share one
						// transition whose symbol set grows.
						transition = dfsa.getTransition(startState, endState);							
					}
					else
					{	
						transition = new Transition(startState, endState);					
						dfsa.addTransition(transition);
					}
					
					try
					{					
						// Create/Expand the corresponding transition
						transition.getSymbolSet().addSymbol(symbol);
					}
					catch(GarleRel.SymbolChangeException e)
					{
						System.exit(1);
					}
				}
			}
		}
		return dfsa;
	}
	
	/**
	 * Breadth-first empty closure of startState. The result always contains startState itself.
	 * Transitions are looked up in the machine returned by getOwner, not in a machine chosen by
	 * the caller.
	 */
	protected static Iterator getEmptyTransitionSet(State startState)
	{
		//get the fsa that the state belongs to
		StateMachine fsa = startState.getOwner();
		Vector stateQueue = new Vector();
		HashSet stateSet = new HashSet();
		stateSet.add(startState);
	
		stateQueue.add(startState);
		
		// Breadth-first iteration across states connected in the fsa by a
		// transition on the empty value
		
		while(!stateQueue.isEmpty())
		{
			State state = (State) stateQueue.remove(0);
			
			Iterator transitions = fsa.transitionFunction(state, StateMachine.EMPTY_SYMBOL);
			
			while(transitions.hasNext())
			{
				Transition transition = (Transition) transitions.next();
				// Get all outgoing transitions whose symbols are the empty value
				State destination = transition.getDestination();
				
				// The visited check keeps empty-transition cycles from looping forever.
				if(!stateSet.contains(destination))
				{
					// Process this new state
					stateQueue.add(destination);
					stateSet.add(destination);
				}
			}
		}
			
		return stateSet.iterator();	
 	}
 	
 	/**
 	 * Returns false for an empty set.
 	 */
 	protected static boolean hasFinalState(HashSet stateSet)
 	{
 		Iterator states = stateSet.iterator();
 		while(states.hasNext())
 		{
 	
 			State state = (State) states.next();			
 			if(state.isFinalState())
 			{
 				return true;
 			}
 		}
 		return false;
 	}
 	
 	/**
 	 * Flipping final flags complements the language only when every state has a transition on
 	 * every non-empty symbol and at most one per symbol. compare runs makeDeterministic and
 	 * addDeadState before calling this.
 	 */
 	public static StateMachine complement(StateMachine fsa)
	{ 
		// Make a copy of the StateMachine so that we don't overwrite 
		// the original DFSA	
		StateMachine comp_fsa = copy(fsa);
		Iterator states = comp_fsa.getStates();
		
		//change accepting states to non-accepting states and vice-versa
		while (states.hasNext())
		{				
			State state = (State) states.next();
			state.setFinalState(!state.isFinalState());
		} 
		
		return comp_fsa;
	} 	

	/**
	 * States and transitions are rebuilt, and statesMap maps each old state to its new one so
	 * transitions point into the copy. Position, start and final flags are carried over.
	 */
	public static StateMachine copy(StateMachine fsa)
	{
		HashMap statesMap = new HashMap();
		StateMachine copy_fsa = new StateMachine();
		
		Character symbols[] = fsa.getAlphabet().getSymbolArray();
		
		try
		{			
			//copy alphabet symbols 
			copy_fsa.getAlphabet().addSymbols(symbols);
		}
		catch (GarleRel.SymbolChangeException sce)
		{
		 	//impossible
		 	System.exit(1);
		}
		
		//copy all fsa states to the new fsa
		Iterator states = fsa.getStates();
		while (states.hasNext())
		{				
			State state = (State)states.next();
			State newState = new State();
			statesMap.put(state, newState);
			copy_fsa.addState(newState);
			newState.setPosition(state.getPosition());
			
			if (state.isStartState())
				newState.setStartState(true);
			
			if (state.isFinalState())
				newState.setFinalState(true);
		}
		
		//copy transitions of the fsa to the new fsa
		Iterator transitions = fsa.getTransitions();
		while (transitions.hasNext())
		{				
			Transition transition = (Transition)transitions.next();
			
			State startState = transition.getSource();
			State endState = transition.getDestination();
			
			Transition newTransition = new Transition(
				(State)statesMap.get(startState),
				(State)statesMap.get(endState));
				
			symbols = transition.getSymbolSet().getSymbolArray();
			
			try
			{			
				//copy symbols of the transition 
				newTransition.getSymbolSet().addSymbols(symbols);
			}
			catch (GarleRel.SymbolChangeException sce)
			{
				//impossible
				System.exit(1);
			}
			copy_fsa.addTransition(newTransition);
		}
		
		return copy_fsa;
	} 	

	/**
	 * Completes fsa over its current alphabet. Every state gets a transition on each non-empty
	 * symbol it lacks, and all of them lead to one new state that loops on every non-empty symbol.
	 */
	public static void addDeadState(StateMachine fsa)
	{
		State deadState = new State();
		fsa.addState(deadState);
		
		//add a loop transition for the dead state
		Transition deadLoop = new Transition(deadState, deadState);
				
		try
		{		
			//add all symbols except the empty symbol to the transition labeled loop  
			deadLoop.getSymbolSet().addSymbols(fsa.getAlphabet().getSymbolArray());
			// The loop must not carry the empty symbol, or the dead state would be its own empty
			// closure target on every step.
			deadLoop.getSymbolSet().removeSymbol(StateMachine.EMPTY_SYMBOL);
		}
		catch (GarleRel.SymbolChangeException sce)
		{
			//impossibe
			System.exit(1);
		}
		
		//add transition to the fsa
		fsa.addTransition(deadLoop);
		
		//get all states of the fsa
		Iterator states = fsa.getStates();
		
		SymbolSet deadSymbols = new SymbolSet(null);
		
		while (states.hasNext())
		{				
			//get a state from the fsa
			State state = (State) states.next();
			
			//Process only non-dead states
			if (state != deadState)
			{
				// The dead state is skipped above because its loop already covers every symbol.
				// getStates includes it, since it was added first.
				Iterator symbols = fsa.getAlphabet().getSymbols();
				while (symbols.hasNext())
				{
					Character symbol = (Character) symbols.next();
					
					//dont process the empty symbol
					if (symbol.equals(StateMachine.EMPTY_SYMBOL))
						continue;
					
					
					//if that state has no outgoing transition on this symbol
					if (!fsa.transitionFunction(state, symbol).hasNext())
					{
						try
						{
							//remember the symbol for the transition to the dead state
							deadSymbols.addSymbol(symbol);
						}
						catch (GarleRel.SymbolChangeException sce)
						{
							System.exit(1);
						}
					}
				}
				// Missing symbols of one state are gathered into a single transition. For example,
				// missing 'a' and 'c' gives one transition labelled {a, c}.
				if (!deadSymbols.isEmpty())
				{
					//if the set is not empty
					//then we need to add a transition to the dead state
					
					{
						Transition transition = new Transition(state, deadState);
						
						try
						{			
							//add the set of the dead symbols to the transition
							transition.getSymbolSet().addSymbols(deadSymbols.getSymbolArray());
						}
						catch (GarleRel.SymbolChangeException sce)
						{
							System.exit(1);
						}
						fsa.addTransition(transition);		
					}
				}
				//make the set empty for the next state
				try
				{
					// deadSymbols is shared across states, so it must be cleared before the next
					// state.
					deadSymbols.clear();
				}
				catch (GarleRel.SymbolChangeException sce)
				{
					System.exit(1);
				}
			}				
		}
	}

	/**
	 * Product construction. With 3 states in fsa1 and 4 in fsa2 the result has 12 states. A pair
	 * is final only if both parts are final, and start only if both are start.
	 */
	public static StateMachine intersect(StateMachine fsa1, StateMachine fsa2)
	{		
		HashMap statesMap = new HashMap();
		
		//create the new state machine which is the intersection fo the two input state machines
		StateMachine intersection = new StateMachine();
		
		SymbolSet alphabet = intersection.getAlphabet();
						
		try
		{			
			//copy alphabet symbols 
			alphabet.addSymbols(fsa1.getAlphabet().getSymbolArray());
			// The alphabet is the union of both. A symbol missing from either machine yields no
			// transition from that pair.
			alphabet.addSymbols(fsa2.getAlphabet().getSymbolArray());
		}
		catch (GarleRel.SymbolChangeException sce)
		{
		 	//impossible
		 	System.exit(1);
		}
		
		//create all states of the new machine i.e the states 
		//that is the cross product of states of the two fsas.
		Iterator states1 = fsa1.getStates();
		while (states1.hasNext())
		{				
			State state1 = (State)states1.next();
			
			Iterator states2 = fsa2.getStates();
			while (states2.hasNext())
			{				
				State state2 = (State)states2.next();
				
				// Vector equality compares elements in order, so a fresh pair with the same two
				// states finds the same map entry below.
				Vector pair = new Vector();
				pair.add(state1);
				pair.add(state2);
				
				State newState = new State();
				intersection.addState(newState);
				
				statesMap.put(pair, newState);
				
				//if two corresponding states of the fsas are start states
				//then the new state is also a start state 
				if (state1.isStartState() && state2.isStartState())
					newState.setStartState(true);

				//if two corresponding states of the fsas are final states
				//then the new state is also a final state 
				if (state1.isFinalState() && state2.isFinalState())
					newState.setFinalState(true);
			}
		}
		
		//create transitions of the new machine
		//i.e. the result of the intersection		
		Iterator symbols = alphabet.getSymbols();
		while (symbols.hasNext())
		{
			Character symbol = (Character)symbols.next();
			
			Iterator pairs = statesMap.keySet().iterator();
			while (pairs.hasNext())
			{
				Vector pair = (Vector)pairs.next();
				
				State state1 = (State) pair.elementAt(0);
				State state2 = (State) pair.elementAt(1);
				State source = (State)statesMap.get(pair);
				
				Iterator dests = fsa1.transitionFunction(state1, symbol);
				if (!dests.hasNext())
					continue;
				// Only the first transition on the symbol is followed, so each input is expected
				// to be deterministic. getIntersectString ensures this first.
				State dest1 = ((Transition)dests.next()).getDestination();
				
				dests = fsa2.transitionFunction(state2, symbol);
				if (!dests.hasNext())
					continue;
				State dest2 = ((Transition)dests.next()).getDestination();
				
				pair = new Vector();
				
				pair.add(dest1);
				pair.add(dest2);
				
				State dest = (State)statesMap.get(pair);
				
				Transition transition = intersection.getTransition(source, dest);
				
				// getTransition yields null when no transition exists yet; symbols leading to the
				// same target are then merged into one transition.
				if (transition == null)
				{			
					transition = new Transition(source, dest);	
					intersection.addTransition(transition);
				}
				
				try
				{			
					// Create/Expand the corresponding transition
					transition.getSymbolSet().addSymbol(symbol);
				}
				catch (GarleRel.SymbolChangeException sce)
				{
					System.exit(1);
				}
			}
		}
		
		return intersection;
	}

	/**
	 * Returns one string accepted by both machines, or null if none exists.
	 */
	public static String getIntersectString(	
		StateMachine fsa1, 
		StateMachine fsa2)
	{		
		StateMachine dfsa1, dfsa2;
				
		//check if the first fsa is deterministic or not 
		//make the determisitic if it is not
		if (!fsa1.isDeterministic())
			dfsa1 = makeDeterministic(fsa1);
		else 
			dfsa1 = fsa1;
		
		//check if the second fsa is deterministic or not 
		//make the determisitic if it is not
		if (!fsa2.isDeterministic())
			dfsa2 = makeDeterministic(fsa2);
		else 
			dfsa2 = fsa2;
		
		StateMachine intersection = intersect(dfsa1, dfsa2);
		
		return getAcceptedString(intersection);
	}
	
	/**
	 * Returns "" when the start state is final and null when no accepted string is found. Callers
	 * must tell these apart, because "" is a real answer.
	 */
	public static String getAcceptedString(StateMachine fsa)
	{
		//get the start state so that we know where to start from
		State startState = fsa.getStartState();
		
		//if the start state is a final state 
		//then the accpeting string is the empty string
		if (startState.isFinalState())
		{
			return "";
		}
		
		// The start state is marked visited before the search, so no path returns to it.
		HashSet visitedStates = new HashSet();
		visitedStates.add(startState);
		
		//process the start state
		StringBuffer returnValue = getAcceptedString(fsa, startState, visitedStates);
		
		//if a value is returned
		//then the result is a string
		//else the result is null, 
		//which means that no string is accepted
		if (returnValue != null)
			return returnValue.toString();
		else
			return null;
	}
	
	//processes a state given as the second argument
	//follows the transitions outgoing from that state
	//depth-first into unvisited destinations
	//returns an accepting string if there are any 
	//otherwise returns null
	protected static StringBuffer getAcceptedString(
		StateMachine fsa, 
		State fromState,
		HashSet visitedStates)
	{
				
		//if the state is a final state
		//then one of the accepting string is the empty string
		if (fromState.isFinalState())
		{
			// The search stops at the first final state found, so the returned string is not
			// necessarily the shortest.
			return new StringBuffer();
		}
		
		//get all outgoing transitions from the state
		Iterator transitions = fsa.getTransitionsStartingFrom(fromState);
		while (transitions.hasNext())
		{
			//get a transition
			Transition transition = (Transition)transitions.next();
			
			//go to the destination of the transition
			State nextState = transition.getDestination();
			
			//check if that state has already been visited or not
			//if yes do not continue
			//if not mark the visited true
			//so that we will not process this state again
			if (visitedStates.contains(nextState))
				continue;
			
			// A state stays marked after its branch fails, so each state is expanded at most once
			// per top-level call.
			visitedStates.add(nextState);
			
			//get a real symbol of the transition
			//real symbol is a symbol which is not empty
			Character symbol = getRealSymbol(transition.getSymbolSet());
			
			if (symbol != null)
			{
				//recursively call takes the 
				//destination state as the second input
				StringBuffer acceptedString = getAcceptedString(fsa, nextState, visitedStates);
				
				// The string is built from the end. For a path a then b to a final state, the
				// deepest call returns "", then "b", then "ab".
				if (acceptedString != null)
				{
					//if an accpeting string found for the destination state
					//prepend the current symbol to the one retrieved as the result of recursion					
					return acceptedString.insert(0, symbol);
				}
			}
		}
		
		return null;
	}
	
	//returns the first real symbols in the symbol set
	//the symbols that is not an empty symbol
	//if no such symbol found returns null 
	protected static Character getRealSymbol(SymbolSet symbolSet)
	{
		// Returns the first non-empty symbol in the set's iteration order, or null if the set
		// holds only the empty symbol or nothing.
		Iterator symbols = symbolSet.getSymbols();
		while (symbols.hasNext())
		{
			Character symbol = (Character)symbols.next();
			
			if (StateMachine.EMPTY_SYMBOL.equals(symbol))
				continue;
				
			return symbol;
		}
		return null;
	}
	
	 /**
	  * The new start state reaches every start state of both machines by an empty transition, so
	  * the result is nondeterministic. States and transitions of fsa1 and fsa2 are added as the
	  * same objects, not copies.
	  */
	 public static StateMachine union(StateMachine fsa1, StateMachine fsa2)
	 {
	
		//create a new fsa which is the union of the two given fsas
		StateMachine unionFSA = new StateMachine();
		
		SymbolSet unionAlphabet = unionFSA.getAlphabet();
		
		//add a new start state for the union fsa
		State unionStart = new State();
		unionFSA.addState(unionStart);
		
		try
		{			
			//add symbols of the union of the alphabets of the given state machines
			unionAlphabet.addSymbols(
				fsa1.getAlphabet().getSymbolArray());

			unionAlphabet.addSymbols(
				fsa2.getAlphabet().getSymbolArray());
		}
		catch (GarleRel.SymbolChangeException sce)
		{
		 	//impossible
		 	System.exit(1);
		}

		Iterator states = null;
		
		//copy all the states of the first fsa to the union fsa
		//also add an empty transition from the new start state to all
		//the start states of the fsa1		
		states = fsa1.getStates();
		
		while (states.hasNext())
		{				
			State state1 = (State) states.next();
					
			if (state1.isStartState())
			{
				//add an empty transition to one of the start states
				Transition transition = new Transition(unionStart, state1);
				SymbolSet symbols = transition.getSymbolSet();

				try
				{
					symbols.addSymbol(StateMachine.EMPTY_SYMBOL);
				}
				catch (GarleRel.SymbolChangeException sce)
				{
					System.exit(1);
				}			
				unionFSA.addTransition(transition);
			}
			
			// The original start flags on fsa1's states are left set.
			unionFSA.addState(state1);
		}
		
		//copy all states of the second fsa to the union fsa
		//also add an empty transition from the new start state to all
		//the start states of the fsa2
		states = fsa2.getStates();
		
		while (states.hasNext())
		{				
			State state1 = (State) states.next();
					
			if (state1.isStartState())
			{
				Transition transition = new Transition(unionStart, state1);
				SymbolSet symbols = transition.getSymbolSet();

				try
				{
					//add an empty transition to one of the start states
					symbols.addSymbol(StateMachine.EMPTY_SYMBOL);
				}
				catch (GarleRel.SymbolChangeException sce)
				{
					System.exit(1);
				}			
				unionFSA.addTransition(transition);
			}
			
			unionFSA.addState(state1);
		}
		
		unionStart.setStartState(true);
		
		
		//copy all transitions of the first fsa to the union fsa
		Iterator trans = fsa1.getTransitions();
		while (trans.hasNext())
		{			
			Transition transition = (Transition) trans.next();
			
			unionFSA.addTransition(transition);
		}
		
		//copy all transitions of the second fsa to the union fsa
		trans = fsa2.getTransitions();
		while (trans.hasNext())
		{			
			Transition transition = (Transition) trans.next();
			unionFSA.addTransition(transition);
		}
		
		return unionFSA;
	}

	 /**
	  * The result accepts a string from fsaA followed by one from fsaB.
	  */
	 public static StateMachine concatenation(StateMachine fsaA, StateMachine fsaB)
	 {
		//copied, as the final states of the first fsa are made non-final below
		StateMachine fsa1 = copy(fsaA);
		// fsaB is not copied. Its states and transitions are shared with the result.
		StateMachine fsa2 = fsaB;	
	
		StateMachine catFSA = new StateMachine();
		
		SymbolSet catAlphabet = catFSA.getAlphabet();
		try
		{			
			catAlphabet.addSymbols(
				fsa1.getAlphabet().getSymbolArray());

			catAlphabet.addSymbols(
				fsa2.getAlphabet().getSymbolArray());
		}
		catch (GarleRel.SymbolChangeException sce)
		{
		 	//impossible
		 	System.exit(1);
		}

		Iterator states = null;
		
		//add all the states of the second fsa to the cat fsa
		states = fsa2.getStates();
		
		while (states.hasNext())
		{				
			State state1 = (State) states.next();
						
			catFSA.addState(state1);
		}
		
		//add all states of the first fsa to the cat fsa
		states = fsa1.getStates();
		
		while (states.hasNext())
		{				
			State state1 = (State) states.next();
					
			//if that state is a final state
			//add an empty transition to the start state
			//of the second fsa
			//and then mark the state as non-final in the cat fsa
			if (state1.isFinalState())
			{
				// This clears the flag on the copy only, which is why fsaA is copied.
				state1.setFinalState(false);
				
				// The empty transition goes to fsa2's start state, so fsa2 must have one.
				Transition transition = new Transition(state1, fsa2.getStartState());
				SymbolSet symbols = transition.getSymbolSet();

				try
				{
					symbols.addSymbol(StateMachine.EMPTY_SYMBOL);
				}
				catch (GarleRel.SymbolChangeException sce)
				{
					System.exit(1);
				}			
				catFSA.addTransition(transition);
			}
			
			catFSA.addState(state1);
		}
		
		//the start state of the first fsa is the start state of concatenation
		catFSA.setStartState(fsa1.getStartState());
		
		//add all transitions of the first fsa to the cat fsa
		Iterator trans = fsa1.getTransitions();
		while (trans.hasNext())
		{			
			Transition transition = (Transition) trans.next();
			catFSA.addTransition(transition);
		}
		
		//add also all transitions of the second fsa to the cat fsa
		trans = fsa2.getTransitions();
		while (trans.hasNext())
		{			
			Transition transition = (Transition) trans.next();
			catFSA.addTransition(transition);
		}

		return catFSA;	 
	}

	 /**
	  * States and transitions of fsa1 are shared with the result, not copied.
	  */
	 public static StateMachine star(StateMachine fsa1)
	 {
	
		StateMachine starFSA = new StateMachine();
		
		SymbolSet starAlphabet = starFSA.getAlphabet();
		try
		{			
			//copy alphabet symbols
			starAlphabet.addSymbols(
				fsa1.getAlphabet().getSymbolArray());
		}
		catch (GarleRel.SymbolChangeException sce)
		{
		 	//impossible
		 	System.exit(1);
		}

		//add a new start state
		State starStart = new State();
		// The new start state becomes final below so the empty string is accepted. Each final
		// state returns to it by an empty transition, so repeats are possible.
		starFSA.addState(starStart);
		
		//copy all states of the fsa1 to the star fsa
		Iterator states = fsa1.getStates();
		while (states.hasNext())
		{			
			State state1 = (State) states.next();

			//if that state is a start state
			//add an empty transition from the new start state
			//to that state
			if (state1.isStartState())
			{
				Transition transition = new Transition(starStart, state1);
				SymbolSet symbols = transition.getSymbolSet();

				try
				{
					symbols.addSymbol(StateMachine.EMPTY_SYMBOL);
				}
				catch (GarleRel.SymbolChangeException sce)
				{
					System.exit(1);
				}			
				
				starFSA.addTransition(transition);
			}
			
			//if that state is a final state
			//add an empty transtion to the new start state
			if (state1.isFinalState())
			{
				Transition transition = new Transition(state1, starStart);
				SymbolSet symbols = transition.getSymbolSet();

				try
				{
					symbols.addSymbol(StateMachine.EMPTY_SYMBOL);
				}
				catch (GarleRel.SymbolChangeException sce)
				{
					System.exit(1);
				}			
				starFSA.addTransition(transition);
			}
			
			starFSA.addState(state1);
		}
		
		//mark the new start state as start state
		starFSA.setStartState(starStart);
		
		//mark the new start state als final state
		starStart.setFinalState(true);
		
		//copy all transitions of the fsa1 to the star fsa
		Iterator trans = fsa1.getTransitions();
		while (trans.hasNext())
		{			
			Transition transition = (Transition) trans.next();
						
			starFSA.addTransition(transition);
		}
		
		return starFSA;
	}

	/**
	 * Two states with one transition on ch. ch is added to both the alphabet and the transition's
	 * symbol set.
	 */
	public StateMachine createSimple(char ch)
	{
		StateMachine FSA1 = new StateMachine();
		// Create the two really basic states
		State one = new State();
		State two = new State();
		
		FSA1.addState(one);
		FSA1.addState(two);
		
		// Create the really basic transition 
		Transition t1 = new Transition(one, two);
		
		// Set up th e really basic state machine
		FSA1.setStartState(one);
		two.setFinalState(true);
		
		// Add the transition to transition vector
		FSA1.addTransition(t1);
		
		// Add the symbol to the alphabet vector and the transition vector
		try
		{
			FSA1.getAlphabet().addSymbol(ch);
			t1.getSymbolSet().addSymbol(ch);
		}
		catch (GarleRel.SymbolChangeException sce)
		{
			System.exit(1);
		}
		
		return FSA1;			
	}
	
	/**
	 * One start state with no transitions and no final flag set.
	 */
	public StateMachine createEmptySet()
	{
		StateMachine FSA1 = new StateMachine();
		
		State one = new State();
		FSA1.addState(one);
		FSA1.setStartState(one);
		
		return FSA1;
	}
	
	/**
	 * Its only state is both start and final and there are no transitions, so it accepts only the
	 * empty string.
	 */
	public StateMachine createLambda()
	{
		StateMachine FSA1 = new StateMachine();
		
		State one = new State();
		FSA1.addState(one);
		FSA1.setStartState(one);
		one.setFinalState(true);
		
		return FSA1;
	}
	
	/**
	 * Returns null when both machines accept the same strings. Otherwise it returns "1" plus a
	 * string accepted by one but not two, or "2" plus a string accepted by two but not one. For
	 * example, "1ab" means "ab" is in one only, and "1" alone means the empty string differs.
	 */
	public String compare(	
		StateMachine one, 
		StateMachine two) throws Exception		
	{
		StateMachine fsa1 = makeDeterministic(one);
	
		StateMachine fsa2 = makeDeterministic(two);
		
		//complete both machines over the union of their alphabets
		fsa1.getAlphabet().addSymbols(fsa2.getAlphabet().getSymbolArray());
		// Alphabets are unified before addDeadState so both machines are completed over the same
		// symbols. Otherwise a complement would miss strings using symbols known only to the other
		// machine.
		fsa2.getAlphabet().addSymbols(fsa1.getAlphabet().getSymbolArray());
		
		addDeadState(fsa1);
		
		addDeadState(fsa2);
		
		//create the complement of the first fsa
		StateMachine compfsa1 = complement(copy(fsa1));

		//create the complement of the second fsa
		StateMachine compfsa2 = complement(copy(fsa2));
	
		//intersect the first machine and the complement of the second machine
		String s = getIntersectString(fsa1, compfsa2);
	
		//if non empty return 1 followed by the the string in the intersection
		if (s != null)
			return new StringBuffer().append("1").append(s).toString();
	
		//intersect the complement of the first machine and the second machine
		s = getIntersectString(compfsa1, fsa2);
	
		//if non empty return 2 followed by the the string in the intersection
		if (s != null)
			return new StringBuffer().append("2").append(s).toString();
	
		//no difference found
		//return null as the result of comparison
		return null;
	}
}
