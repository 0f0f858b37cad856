/*
 * A symbol event that a listener vetoes by giving a message; veto(null) leaves it unvetoed.
 */
package GarleRel;

public class VetoableSymbolEvent extends SymbolEvent {

    private String message= null;

    public VetoableSymbolEvent(Object source, int type, Character[] symbols) {
        super(source, type, symbols);
    }

    public void veto(String message) { this.message= message; }

    public boolean isVetoed() { return message != null; }

    public String getMessage() { return message; }
}
