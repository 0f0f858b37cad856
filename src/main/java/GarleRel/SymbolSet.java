package GarleRel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * This is an augmented Set which is designed to hold the set of possible
 * domain values for an FSA.  It is intended to focus usage on discrete
 * character types, keeps them in sorted order and lets listeners watch
 * (and veto) changes to the set.
 */
public class SymbolSet implements SymbolUser, Serializable {

	/**
	 * TreeSet keeps the symbols unique and in ascending char order, which the string and array
	 * methods below rely on. Adding null throws NullPointerException.
	 */
	TreeSet _delegate;
	transient HashSet _listeners; // make sure to re-init on read
	Object _owner;

	public SymbolSet(Object owner) {
		_owner = owner;
		_delegate = new TreeSet();
		_listeners = new HashSet();
	}

	/**
	 * Construction adds directly, firing no events, since no listener can be registered yet.
	 */
	public SymbolSet(Object owner, char[] chars) {
		this(owner);
		for (int i = 0; i < chars.length; i++) {
			_delegate.add(new Character(chars[i]));
		}
	}

	public SymbolSet(Object owner, Iterator iterator) {
		this(owner);
		while (iterator.hasNext()) {
			// Every element must be a Character, or the cast throws ClassCastException.
			_delegate.add((Character) iterator.next());
		}
	}

	/*
	 * SET METHODS - delegates
	 * (event type 0 = added, 1 = removed)
	 */

	public boolean contains(Character c) {
		return _delegate.contains(c);
	}

	public boolean contains(char c) {
		return _delegate.contains(new Character(c));
	}

	/**
	 * Listeners may veto first, so a veto leaves the set unchanged. Events fire even when the
	 * symbol is already present.
	 */
	public void addSymbol(Character symbol) throws SymbolChangeException {
		Character[] symbols = new Character[1];
		symbols[0] = symbol;

		fireVetoableSymbolEvent(SymbolEvent.ADD, symbols);
		_delegate.add(symbol);
		fireSymbolEvent(SymbolEvent.ADD, symbols);
	}

	public void addSymbol(char symbol) throws SymbolChangeException {
		this.addSymbol(new Character(symbol));
	}

	public void addSymbols(Character[] symbols) throws SymbolChangeException {

		// dispatch the event to all listeners
		fireVetoableSymbolEvent(SymbolEvent.ADD, symbols);

		// if no exception, add the symbols
		for (int i = 0; i < symbols.length; i++) {
			_delegate.add(symbols[i]);
		}

		// report the symbols as added
		fireSymbolEvent(SymbolEvent.ADD, symbols);
	}

	public void addSymbols(SymbolSet symbols) throws SymbolChangeException {
		// Copying to an array first lets a set add its own symbols without iterating while it
		// changes.
		this.addSymbols(symbols.getSymbolArray());
	}

	public void removeSymbol(char symbol) throws SymbolChangeException {
		this.removeSymbol(new Character(symbol));
	}

	public void removeSymbol(Character symbol) throws SymbolChangeException {

		// wrap the symbol in an array for the event
		Character[] symbols = new Character[1];
		symbols[0] = symbol;

		// dispatch the event to all listeners
		fireVetoableSymbolEvent(SymbolEvent.REMOVE, symbols);

		// if no exception, remove the symbol
		_delegate.remove(symbol);

		// report the symbol was removed
		fireSymbolEvent(SymbolEvent.REMOVE, symbols);
	}

	public void removeSymbols(Character[] symbols) throws SymbolChangeException {

		// dispatch the event to all listeners
		fireVetoableSymbolEvent(SymbolEvent.REMOVE, symbols);

		// if no exception, remove the symbols
		for (int i = 0; i < symbols.length; i++) {
			_delegate.remove(symbols[i]);
		}

		// report the symbols as removed
		fireSymbolEvent(SymbolEvent.REMOVE, symbols);
	}

	/**
	 * Snapshot the contents before clearing so both events can report what was removed. An empty
	 * set still fires both events, with an empty array.
	 */
	public void clear() throws SymbolChangeException {

		int i = 0;
		Character[] symbols = new Character[_delegate.size()];

		for (Iterator iterator = _delegate.iterator(); iterator.hasNext();) {
			symbols[i++] = (Character) iterator.next();
		}

		fireVetoableSymbolEvent(SymbolEvent.REMOVE, symbols);

		_delegate.clear();

		fireSymbolEvent(SymbolEvent.REMOVE, symbols);
	}

	public boolean isEmpty() {
		return _delegate.isEmpty();
	}
	
	/*
	 * UTILITY METHODS
	 */
	public String getSymbolString () {
		Iterator i = this._delegate.iterator();
		StringBuffer sb = new StringBuffer();
		while (i.hasNext())
			sb.append ((Character)i.next());
		return sb.toString();
	}
	
	/**
	 * Runs of at least three consecutive letters or digits collapse to "first-last", and a run of
	 * two stays listed. For example {a, b, c, x} gives "a-c, x". Other characters are always
	 * listed singly.
	 */
	public String getFormattedSymbolString () {
		
		// sym context holders
		boolean startNewRange = false;
		boolean rangeStarted = false;
		boolean rangeEnded = false;
		char rangeEnd = 0;
		char rangeStart = 0;
		 
		char curChar;
		Iterator i = this._delegate.iterator();
		StringBuffer sb = new StringBuffer();
		while (i.hasNext()) {
			
			// grab the current character
			curChar = ((Character)i.next()).charValue();
			
			// determine range situation
			if (rangeStarted) {
				
				// positive case that a range is ending
				if (!Character.isLetterOrDigit(curChar)) 				
					rangeEnded = true;
				
				// special case for ranges
				else {
					// see if the range remains continuous
					if (rangeEnd + 1 == curChar) 
						rangeEnd = curChar;
					
					else {
						// range ends and the current character represents a new range
						rangeEnded = true;
						// The current char ends the old run and then seeds a new one below.
						startNewRange = true;
					}
				}
			}
			
			// it's possible that the current char begins a new range
			else if (!startNewRange && Character.isLetterOrDigit(curChar)) 
				startNewRange = true;
			
			// if a range has started and ended (by some means)
			if (rangeStarted && (rangeEnded || !i.hasNext())) {
				
				// find out how long the cur range is
				int rangeSize = (rangeEnd - rangeStart + 1);
				
				// add separator
				if (sb.length() > 0)
					sb.append(", ");
				
				// append the start always
				sb.append(rangeStart);
				
				if (rangeSize == 2)  // so we don't get 2-3 instead of 2, 3
					sb.append(", " + rangeEnd);
					
				else if (rangeSize > 2)
					sb.append("-" + rangeEnd);				
					
				// reset to defaults for this range state
				rangeStarted = false;
				rangeEnded = false;
			}
			
			// check if we can begin a new range
			if (startNewRange) {
				
				// if we have a chance to start a range
				if (i.hasNext()) {
					// A run starts only when more symbols follow; the last char is appended on its
					// own.
					rangeStarted = true;
					rangeEnded = false;
					rangeEnd = curChar;
					rangeStart = curChar;
					startNewRange = false;
					
				} else {
					// very last character in a set
					if (sb.length() > 0)
						sb.append(", ");
					
					// just tack on the one char
					sb.append (curChar);
				}
			}
			
			// check if we have a single char thing going on
			if (!Character.isLetterOrDigit(curChar)) {
				
				if (sb.length() > 0)
					sb.append(", ");
				
				sb.append(curChar);
			}
			
		}
		
		return sb.toString();
	}
	
	public Character[] getSymbolArray() {
        // This is a new array in ascending order, so callers may alter it without touching the
        // set.
        Character[] symbolArray = new Character[_delegate.size()];
        Iterator iterator = _delegate.iterator();
        for (int position = 0; iterator.hasNext(); ) {
           symbolArray[position++] = (Character) iterator.next();
        }
        return symbolArray;
	}

	public Iterator getSymbols() {
		// The iterator walks a copy, so later changes to the set don't affect it, and its remove
		// throws UnsupportedOperationException.
		return Arrays.asList(_delegate.toArray()).iterator();
	}

	/*
	 * LISTENER METHODS
	 */

	public synchronized void addSymbolListener(SymbolListener l) {
		_listeners.add(l);
	}

	public synchronized void removeSymbolListener(SymbolListener l) {
		_listeners.remove(l);
	}

	public Object getOwner() {
		return _owner;
	}

	/*
	 * PROTECTED DISPATCH METHODS
	 */

	protected void fireVetoableSymbolEvent(
		int type,
		Character [] symbols)
		throws SymbolChangeException {

		// Copying the listeners under the lock lets them register or unregister during dispatch.
		// It also keeps callbacks outside the lock.
		Object [] listenerArray;
		VetoableSymbolEvent e = null;

		synchronized (this) {
			listenerArray = _listeners.toArray();
		}

		// All listeners share one event. The veto is checked after each listener, so later
		// listeners aren't called. Earlier ones get no notice that the change was cancelled.
		e = new VetoableSymbolEvent(this, type, symbols);

		for (Iterator iterator = Arrays.asList(listenerArray).iterator();
			iterator.hasNext();
			)  {

			// get the current listener
			SymbolListener sl = (SymbolListener)iterator.next();

			// choose the proper method to call
			switch (type) {
				case SymbolEvent.ADD :
					sl.aboutToAddSymbols(e);
					break;

				case SymbolEvent.REMOVE :
					sl.aboutToRemoveSymbols(e);
					break;
			}

			// if vetoed, tell the caller
			if (e.isVetoed()) {
				throw new SymbolChangeException(e.getMessage());
			}
		}
	}

	/**
	 * Fired only after the change is made; listeners here cannot stop it.
	 */
	protected void fireSymbolEvent(
		int type,
		Character [] symbols) {

		Object [] listenerArray;
		SymbolEvent e = null;

		synchronized (this) {
			listenerArray = _listeners.toArray();
		}

		e = new SymbolEvent(this, type, symbols);

		for (Iterator iterator = Arrays.asList(listenerArray).iterator();
			iterator.hasNext();
			)  {

			// get the current listener
			SymbolListener sl = (SymbolListener)iterator.next();

			// choose the proper method to call
			switch (type) {
				case SymbolEvent.ADD :
					sl.symbolsAdded(e);
					break;

				case SymbolEvent.REMOVE :
					sl.symbolsRemoved(e);
					break;
			}
		}
	}
	
	/**
	 * Listeners are not serialized, so a deserialized set starts with none.
	 */
	private void readObject (ObjectInputStream in)
		throws IOException, ClassNotFoundException {
			
		// read in non-transient fields
		in.defaultReadObject();
		
		// the listener set is transient, so re-create it
		_listeners = new HashSet();
	}
}
