/*
 * Lets any object receive symbol events without implementing SymbolListener. Each callback looks
 * up the public one-argument method named for it on the target's class and calls it by reflection
 * with the event.
 */
package GarleRel;

import java.io.Serializable;

/**
 * Hands each symbol event on to the public method of the target
 * named for it; a null name drops that event.
 */
public class SymbolAdapter implements SymbolListener, Serializable {

    private Object target;
    private String aboutToAdd;
    private String added;
    private String aboutToRemove;
    private String removed;

    public SymbolAdapter(Object target, String aboutToAdd, String added,
                         String aboutToRemove, String removed) {
        this.target= target;
        this.aboutToAdd= aboutToAdd;
        this.added= added;
        this.aboutToRemove= aboutToRemove;
        this.removed= removed;
    }

    public void aboutToAddSymbols(VetoableSymbolEvent e) {
        call(aboutToAdd, VetoableSymbolEvent.class, e);
    }

    public void symbolsAdded(SymbolEvent e) {
        call(added, SymbolEvent.class, e);
    }

    public void aboutToRemoveSymbols(VetoableSymbolEvent e) {
        call(aboutToRemove, VetoableSymbolEvent.class, e);
    }

    public void symbolsRemoved(SymbolEvent e) {
        call(removed, SymbolEvent.class, e);
    }

    /**
     * The lookup is repeated on every event. Any failure, including an exception thrown inside the
     * target method, is rethrown unchecked to whoever fired the event.
     */
    private void call(String method, Class type, SymbolEvent e) {
        if (method == null)
            return;
        try {
            // The declared type, not the event's runtime class, picks the signature. For example,
            // a vetoable handler must take VetoableSymbolEvent, and one taking SymbolEvent is not
            // found.
            target.getClass().getMethod(method, new Class[] {type}).invoke(target, new Object[] {e});
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
