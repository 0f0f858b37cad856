/*
 * Two-phase symbol callbacks: a vetoable notice before symbols are added or removed, then a plain
 * notice after.
 */
package GarleRel;

import java.util.EventListener;

public interface SymbolListener extends EventListener {
    
    public void aboutToAddSymbols(VetoableSymbolEvent e);
    public void symbolsAdded(SymbolEvent e);
    
    public void aboutToRemoveSymbols(VetoableSymbolEvent e);
    public void symbolsRemoved(SymbolEvent e);
    
}
