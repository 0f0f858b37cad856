/*
 * Event listing the symbols added or removed, with ADD or REMOVE as its type. The array is stored
 * by reference and getSymbols wraps it without copying, so later changes to the caller's array
 * show through.
 */
package GarleRel;

import java.util.Arrays;
import java.util.EventObject;
import java.util.Iterator;

public class SymbolEvent extends EventObject {
    
    public static final int ADD= 0;
    public static final int REMOVE= 1;
    
    private int type;
    private Character[] symbols;

    public SymbolEvent(Object source, int type, Character[] symbols) {
        super(source);
        this.type= type;
        this.symbols= symbols;
    }
    
    public int getType() { return type; }
    
    public Iterator getSymbols() {
        return Arrays.asList(symbols).iterator();
    }
    
}
