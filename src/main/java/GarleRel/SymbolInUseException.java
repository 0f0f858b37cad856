/*
 * Exception holding the symbol that cannot leave the alphabet because it is in use; getSymbol
 * returns it. A null symbol makes the constructor throw.
 */
package GarleRel;

public class SymbolInUseException extends Exception {
    
    Character symbol;
    
    public SymbolInUseException(Character c) {
        super("The symbol '" +
              c.toString() +
              "'s is being used an cannot be removed from the alphabet!");
        symbol= c;
    }
    
    public Character getSymbol() { return symbol; }
    
}
