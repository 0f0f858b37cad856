/*
 * Checked exception with a message, thrown by alphabet symbol changes and caught in StateMachine.
 */
package GarleRel;

public class SymbolChangeException extends Exception {
    
    public SymbolChangeException(String msg) { super(msg); }
    
}
