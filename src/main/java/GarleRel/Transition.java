/*
 * An edge of a state machine from a source state to a destination state, carrying its own symbol
 * set built with a reference back to this edge. Both keys are rebuilt from the states on each
 * call. States "3" and "7" give the edge key "3-7", and source "3" with symbol 'a' gives the
 * function key "3:a" for one state-and-symbol step.
 */
package GarleRel;

import java.io.Serializable;

public class Transition implements Serializable {

    private State source;
    private State destination;
    private SymbolSet symbols;
    private StateMachine owner;

    public Transition(State source, State destination) {
        this.source= source;
        this.destination= destination;
        symbols= new SymbolSet(this);
    }

    public static String generateKey(State source, State destination) {
        return source.getKey() + "-" + destination.getKey();
    }

    public static String generateFunctionKey(State source, Character symbol) {
        return source.getKey() + ":" + symbol;
    }

    public String getKey() { return generateKey(source, destination); }

    public String functionKey(Character symbol) {
        return generateFunctionKey(source, symbol);
    }

    public State getSource() { return source; }

    public State getDestination() { return destination; }

    public SymbolSet getSymbolSet() { return symbols; }

    public void setOwner(StateMachine owner) { this.owner= owner; }
}
