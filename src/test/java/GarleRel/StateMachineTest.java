/*
 * Checks three behaviours of StateMachine: the events it sends to state and transition listeners
 * while it is built and then cut down, the guard that keeps alphabet symbols and transition
 * symbols consistent, and reset. The Recorder turns each event into a short line of text, so whole
 * sequences can be compared as one string.
 */
package GarleRel;

import static org.junit.Assert.*;

import java.util.ArrayList;
import org.junit.Test;

public class StateMachineTest {

    //records what the machine tells its listeners
    static class Recorder implements StateListener, TransitionListener {
        ArrayList told= new ArrayList();
        public void stateAdded(StateEvent e) { told.add("added " + e.getState().getKey()); }
        public void stateRemoved(StateEvent e) { told.add("removed " + e.getState().getKey()); }
        public void startStateChange(StateEvent e) { told.add("start " + e.getState().getKey()); }
        public void finalStateChange(StateEvent e) { told.add("final " + e.getState().getKey()); }
        public void statePropertyChanged(StatePropertyEvent e) { told.add("property " + e.getPropertyName()); }
        public void transitionAdded(TransitionEvent e) { told.add("added " + e.getTransition().getKey()); }
        public void transitionRemoved(TransitionEvent e) { told.add("removed " + e.getTransition().getKey()); }
        public void transitionMoved(TransitionMovedEvent e) { }
        public void transitionSymbolsChanged(TransitionEvent e) { told.add("symbols " + e.getTransition().getKey()); }
    }

    @Test
    public void editingAMachineTellsListeners() throws Exception {
        StateMachine m= new StateMachine();
        Recorder r= new Recorder();
        m.addStateListener(r);
        // The alphabet symbol is added after the listeners are registered, and it logs nothing in
        // the expected list.
        m.addTransitionListener(r);
        m.getAlphabet().addSymbol('a');

        State p= new State(), q= new State();
        m.addState(p);
        m.addState(q);
        p.setStartState(true);
        q.setFinalState(true);
        q.setProperty("label", "end");
        Transition t= new Transition(p, q);
        m.addTransition(t);
        t.getSymbolSet().addSymbol('a');

        assertSame(p, m.getStartState());
        assertTrue(p.isStartState());
        assertSame(t, m.transitionFunction(p, new Character('a')).next());
        assertTrue(Machines.accepts(m, "a"));
        // Setting the start, final and property values on a state that is already in the machine
        // reaches the machine's listeners, in the same order as the calls.
        assertEquals("[added " + p.getKey() + ", added " + q.getKey() + ", start " + p.getKey()
                     + ", final " + q.getKey() + ", property label, added " + t.getKey()
                     + ", symbols " + t.getKey() + "]", r.told.toString());

        r.told.clear();
        // Removing the start state first clears the start, then removes its transition t, and only
        // then removes p itself.
        m.removeState(p);
        assertNull(m.getStartState());
        assertFalse(m.transitionExists(p, q));
        assertEquals("[start " + p.getKey() + ", removed " + t.getKey() + ", removed " + p.getKey() + "]",
                     r.told.toString());
    }

    @Test
    public void alphabetAndTransitionSymbolsAreGuarded() throws Exception {
        StateMachine m= new StateMachine();
        m.getAlphabet().addSymbol('a');
        State p= new State(), q= new State();
        m.addState(p);
        m.addState(q);
        Transition t= new Transition(p, q);
        m.addTransition(t);
        t.getSymbolSet().addSymbol('a');

        // A symbol that a transition still carries cannot leave the alphabet; the exception names
        // it and the alphabet keeps it.
        try {
            m.getAlphabet().removeSymbol('a');
            fail("a used symbol was removed");
        }
        catch (SymbolChangeException e) {
            assertTrue(e.getMessage().contains("a is being used"));
        }
        assertTrue(m.getAlphabet().contains('a'));

        // A transition may carry only alphabet symbols, so adding b throws and leaves t's symbols
        // unchanged.
        try {
            t.getSymbolSet().addSymbol('b');
            fail("a symbol outside the alphabet was taken");
        }
        catch (SymbolChangeException e) {
            assertEquals("b not in alphabet", e.getMessage());
        }
        assertFalse(t.getSymbolSet().contains('b'));

        //once no transition uses it, the symbol can go
        t.getSymbolSet().removeSymbol('a');
        assertFalse(m.symbolInUse(new Character('a')));
        m.getAlphabet().removeSymbol('a');
        assertFalse(m.getAlphabet().contains('a'));
    }

    @Test
    public void resetEmptiesTheMachine() throws Exception {
        StateMachine m= Machines.parse("(a|b)*c");
        // After reset the machine has no states, transitions or start state, and its alphabet
        // holds only the empty symbol.
        m.reset();
        assertFalse(m.getStates().hasNext());
        assertFalse(m.getTransitions().hasNext());
        assertNull(m.getStartState());
        assertEquals(StateMachine.EMPTY_SYMBOL.toString(), m.getAlphabet().getSymbolString());
    }
}
