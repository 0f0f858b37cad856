package GarleRel;

import java.util.Iterator;

/**
 * This interface provides methods which other objects
 * use to reflect their use of a symbolset to determine
 * the context under which they generally operate.
 *
 * It also allows other objects to listen to object which
 * implement this interface and react to changes in that
 * objects symbol set.
 */
public interface SymbolUser {

	/**
	 * SymbolSet returns an iterator over a copy of its symbols.
	 */
	public Iterator getSymbols();

	public void addSymbolListener(SymbolListener l);

	public void removeSymbolListener(SymbolListener l);

	public Object getOwner();
}
