package GarleRel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.jdom.Attribute;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The <CODE>FSAFile</CODE> class encapsulates
 * reading and writing the finite state machine
 * XML text files.
 */
public class FSAFile
{
	private Document _doc;
	private DocType _docType;
	private Element _alphabetElement = null;
	private Element _descriptionElement = null;
	private Element _finalStatesElement;
	private Element _initialStateElement;
	private Element _root;
	private Element _statesElement = null;
	private Element _transitionsElement = null;
	/**
	 * Maps each State to its state element.
	 */
	private HashMap _stateToElementMap;
	/**
	 * Maps each Transition to a map from single-character symbol string to its transition element.
	 */
	private HashMap _transitionToElementMap;
	/**
	 * Maps each State to a map from property name to its property element.
	 */
	private HashMap _statePropertyMap;
	private SAXBuilder _builder;
	private StateListener _stateListener;
	private StateMachine _machine;
	private String _systemId;
	private SymbolListener _alphabetListener;
	private SymbolSet _alphabet;
	private TransitionListener _transitionListener;
	/**
	 * Never filled, so its iterator yields nothing; shared by the lookups that find no mapping.
	 */
	private static final HashSet _empty = new HashSet();

/**
 * Creates a new <CODE>FSAFile</CODE> object.
 *
 * @param machine The machine whose data we are reading/writing to/from the file.
 */
	public FSAFile(StateMachine machine)
	{
		_machine = machine;
		_alphabet = _machine.getAlphabet();
		_stateToElementMap = new HashMap();
		_transitionToElementMap = new HashMap();
		_statePropertyMap = new HashMap();
		// Validating parser, so a document that fails its DTD is reported as a JDOMException.
		_builder = new SAXBuilder(true);
		// Whitespace is recognised as ignorable only through the DTD content model, so this relies
		// on validation being on.
		_builder.setIgnoringElementContentWhitespace(true);
		_systemId = getClass().getResource("/xml/fsa.dtd").toString();
		// Keeps only the directory part with its trailing slash, e.g. ".../xml/fsa.dtd" becomes
		// ".../xml/", so the relative "fsa.dtd" in a DOCTYPE resolves beside the bundled DTD.
		_systemId = _systemId.substring(0, _systemId.lastIndexOf('/')+1);
		//Only entities and DTDs located beside fsa.dtd are read; others resolve to empty content
		_builder.setEntityResolver(new EntityResolver()
		{
			public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException
			{
				// A null system id also falls through to the empty content below.
				if(systemId != null && systemId.startsWith(_systemId))
				{
					return null;
				}
				return new InputSource(new StringReader(""));
			}
		});
		_stateListener = new FileStateListener();
		_transitionListener = new FileTransitionListener();
		//Make a symbol listener to keep the alphabet element up to date
		_alphabetListener = new FileAlphabetListener();
		//Set up a new document
		createDocument();
	}

/**
 * Loads an FSA machine configuration from an XML
 * input stream.
 *
 * @param inputStream The stream to read from.
 * @throws SAXException The input could not be parsed.
 * @throws IOException The input could not be read.
 */
	public void loadFile(InputStream inputStream) throws SAXException, IOException
	{
		//Clear the machine and listeners
		reset();
		//Parse the file into the FSAFile
		parseFile(inputStream);
		//Remove listeners because we don't want rebuilding
		//the machine data structures to change the document.
		_machine.removeStateListener(_stateListener);
		// Listeners come off only after parseFile, because _root now points into the new document
		// while _statesElement and the other element fields still point into the old one until
		// each load step reassigns them; with listeners attached, rebuilding the machine would
		// write into the stale elements.
		_machine.removeTransitionListener(_transitionListener);
		_alphabet.removeSymbolListener(_alphabetListener);
		//Rebuild the data structures in the FA machine
		loadDescription();
		loadAlphabet();
		HashMap stateIDMap = loadStates();
		loadInitialState(stateIDMap);
		loadFinalStates(stateIDMap);
		loadTransitions(stateIDMap);
		//Now done, enable listeners again
		_machine.addStateListener(_stateListener);
		_machine.addTransitionListener(_transitionListener);
		_alphabet.addSymbolListener(_alphabetListener);
	}

/**
 * Writes the current FSA to an output stream
 * in XML FSA format.  The DTD typically would
 * use the file fsa.dtd as its URI.
 *
 * @param outputStream The stream we should be writing to.
 */
	public void saveFile(OutputStream outputStream) throws IOException
	{
		XMLOutputter outputter = new XMLOutputter();
		outputter.setEncoding("UTF-8");
		outputter.setIndent(true);
		outputter.setNewlines(true);
		// Writes the current document; after loadFile that is the parsed document with its ids
		// rewritten to the new keys.
		outputter.output(_doc, outputStream);
	}

/**
 * Reinitializes the output document so that it represents
 * the current state machine.
 */
	private void createDocument()
	{
		//Create new XML doc
		_root = new Element("fsa");
		_docType = new DocType("fsa", "fsa.dtd");
		_doc = new Document(_root, _docType);
		//Copy the stateMachine information into the XML document
		//First add the description
		_descriptionElement = new Element("description");
		_descriptionElement.setText(_machine.getDescription());
		_root.addContent(_descriptionElement);
		//Next add the alphabet
		_alphabetElement = new Element("alphabet");
		_alphabetElement.setText(_alphabet.getSymbolString());
		_root.addContent(_alphabetElement);
		//Save all the states
		_statesElement = new Element("states");
		_root.addContent(_statesElement);
		// Listeners are called directly before they are registered below, so each existing state
		// and transition is written exactly once.
		Iterator iterator = _machine.getStates();
		while(iterator.hasNext())
		{
			State state = (State)iterator.next();
			StateEvent se = new StateEvent(this, StateEvent.ADDED, state);
			_stateListener.stateAdded(se);
		}
		//Update the initial state
		_initialStateElement = new Element("initial_state");
		_root.addContent(_initialStateElement);
		_stateListener.startStateChange(null);
		//Update the final states
		_finalStatesElement = new Element("final_states");
		_root.addContent(_finalStatesElement);
		_stateListener.finalStateChange(null);
		//Finally, save the transitions
		_transitionsElement = new Element("transitions");
		_root.addContent(_transitionsElement);
		iterator = _machine.getTransitions();
		while(iterator.hasNext())
		{
			Transition transition = (Transition)iterator.next();
			TransitionEvent te = new TransitionEvent(this, TransitionEvent.ADDED, transition);
			_transitionListener.transitionAdded(te);
		}
		//Now that everything is enabled, set the listeners to listen
		_machine.addStateListener(_stateListener);
		_machine.addTransitionListener(_transitionListener);
		_alphabet.addSymbolListener(_alphabetListener);
	}

/**
 * Reset the file to the empty set.
 */
	private void reset()
	{
		//Clear the current machine
		_machine.reset();
		//Remove listeners before recreating structures
		_machine.removeStateListener(_stateListener);
		_machine.removeTransitionListener(_transitionListener);
		_alphabet.removeSymbolListener(_alphabetListener);
		//We can clear all the maps now as the machine is empty
		_stateToElementMap.clear();
		_transitionToElementMap.clear();
		//Now add all the listeners back
		_machine.addStateListener(_stateListener);
		_machine.addTransitionListener(_transitionListener);
		_alphabet.addSymbolListener(_alphabetListener);
	}

/**
 * Destructively parses an XML format FSA file
 * to fill this FSAFile object.  Destructive
 * in that it will overwrite the previous data
 * in the FSAFile object.
 *
 * @param inputStream The stream we should be reading from.
 * @throws SAXException The input could not be parsed.
 * @throws IOException The input could not be read.
 */
	private void parseFile(InputStream inputStream) throws SAXException, IOException
	{
		try
		{
			// The directory base from the constructor is the system id, so a relative DOCTYPE
			// reference resolves to a URL the entity resolver lets through.
			_doc = _builder.build(inputStream, _systemId);
			_root = _doc.getRootElement();
		}
		catch(JDOMException jde)
		{
			//The input could not be parsed or did not validate: report it to the caller.
			throw new SAXException(jde);
		}
	}

/**
 * Loads the description of the loaded configuration.
 */
	private void loadDescription()
	{
		_descriptionElement = _root.getChild("description");
		_machine.setDescription(_descriptionElement.getText());
	}

/**
 * Loads the alphabet of the loaded configuration.
 */
	private void loadAlphabet()
	{
		_alphabetElement = _root.getChild("alphabet");
		// Trimming stops surrounding whitespace from being added as symbols; the contains check
		// skips repeated characters.
		String symbols = _alphabetElement.getTextTrim();
		for(int i=0;i < symbols.length(); ++i)
		{
			if(!_alphabet.contains(symbols.charAt(i)))
			{
				try
				{
					_alphabet.addSymbol(symbols.charAt(i));
				}
				catch(Exception e) //caught per earlier test, shouldn't ever be thrown
				{
					e.printStackTrace();
				}
			}
		}
	}

/**
 * Loads the state of the loaded configuration into the machine.
 * Ensures that each state has proper, unique keys.
 *
 * @return A <CODE>HashMap</CODE> that gives a mapping from the keys in the file saved
 * configuration to the newly created states.
 */
	private HashMap loadStates()
	{
		Attribute idAttribute = null;
		HashMap stateMap = new HashMap();
		_statesElement = _root.getChild("states");
		Iterator states = _statesElement.getChildren("state").iterator();
		while(states.hasNext())
		{
			Element stateElement = (Element)states.next();
			idAttribute = stateElement.getAttribute("id");
			//Get a state to work with
			State state = new State();
			//Map between the old ID from the saved file and the new state in the machine
			stateMap.put(idAttribute.getValue(), state);
			//Add the state to the machine
			_machine.addState(state);
			//load all the properties
			Iterator properties = stateElement.getChildren("property").iterator();
			while(properties.hasNext())
			{
				Element propertyElement = (Element)properties.next();
				// Mapping the loaded element means later property edits update it instead of
				// adding a second property element.
				mapStateProperty(state, propertyElement);
				String propName = propertyElement.getAttributeValue("name");
				String propVal = propertyElement.getText();
				state.setProperty(propName, propVal);
			}
			//Make sure the ID ends up as the state ID so that it doesn't get reallocated elsewhere
			//afterwards.
			//The idea behind this manipulation is to ensure unique keys if the first state
			//saved in the file has a high key, and the second has a low one.
			idAttribute.setValue("s"+ state.getKey());
			//Map the state to the element for future reference
			mapStateElement(state, stateElement);
		}
		return(stateMap);
	}

/**
 * Loads the initial state from the saved configuration into
 * machine.
 *
 * @param stateMap The mapping between the file-saved keys and the states.
 */
	private void loadInitialState(HashMap stateMap)
	{
		_initialStateElement = _root.getChild("initial_state");
		Attribute attribute = _initialStateElement.getAttribute("stateid");
		State initialState = (State)stateMap.get(attribute.getValue());
		if(!(initialState == null))
		{
			initialState.setStartState(true);
		}
		// Called directly because listeners are detached; rewrites stateid in the new "s"+key
		// form. An empty or unknown id leaves no start state and writes "".
		_stateListener.startStateChange(null);
	}

/**
 * Loads the final states from the saved configuration into
 * the machine.
 *
 * @param stateMap The mapping between the file-saved keys and the states.
 */
	private void loadFinalStates(HashMap stateMap)
	{
		_finalStatesElement = _root.getChild("final_states");
		Attribute attribute = _finalStatesElement.getAttribute("stateids");
		// The list is space separated, matching what finalStateChange writes.
		StringTokenizer strtok = new StringTokenizer(attribute.getValue()," ");
		while(strtok.hasMoreTokens())
		{
			String stateID = strtok.nextToken();
			//Ids that name no loaded state are skipped
			State finalState = (State)stateMap.get(stateID);
			if(!(finalState == null))
			{
				finalState.setFinalState(true);
			}
		}
		// Rewrites the list with the new keys, since the file ids no longer match the rewritten
		// state elements.
		_stateListener.finalStateChange(null);
	}

/**
 * Loads the transitions from the saved configuration into
 * the machine.
 *
 * @param stateMap The mapping between the file-saved keys and the states.
 */
	private void loadTransitions(HashMap stateMap)
	{
		Attribute stateAttribute = null;
		Attribute idAttribute = null;
		Attribute symbolAttribute = null;
		Attribute nextAttribute = null;
		State startState, endState;
		Transition transition;
		String symbol;
		_transitionsElement = _root.getChild("transitions");
		Iterator transitions = _transitionsElement.getChildren("transition").iterator();
		while(transitions.hasNext())
		{
			Element transitionElement = (Element)transitions.next();
			idAttribute = transitionElement.getAttribute("id");
			stateAttribute = transitionElement.getAttribute("state");
			symbolAttribute = transitionElement.getAttribute("symbol");
			nextAttribute = transitionElement.getAttribute("next_state");
			// The state and next_state values are read under the old file ids before the rewrite
			// below replaces them.
			startState = (State)stateMap.get(stateAttribute.getValue());
			endState   = (State)stateMap.get(nextAttribute.getValue());
			// Several transition elements with the same source and destination collapse into one
			// Transition, each adding its symbol to that transition's symbol set.
			transition = _machine.getTransition(startState, endState);
			if(transition == null)
			{
				transition = new Transition(startState, endState);
				_machine.addTransition(transition);
			}
			//Most of this information needs to be replaced whether we added a new transition or not
			//Destroy the old ID values and make them the same as the new ones
			//to avoid ID conflict problems
			symbol = symbolAttribute.getValue();
			// The id is "e" + transition key + first character of the symbol, e.g. key "3" and
			// symbol "a" give "e3a"; only the first character of the symbol attribute is used.
			idAttribute.setValue("e"+ transition.getKey() + symbol.charAt(0));
			stateAttribute.setValue("s"+ startState.getKey());
			nextAttribute.setValue("s"+ endState.getKey());
			SymbolSet transitionSymbols = transition.getSymbolSet();
			try
			{
				transitionSymbols.addSymbol(symbol.charAt(0));
			}
			catch(Exception e)
			{
				//Can't be thrown here as it would have been tested earlier
				e.printStackTrace();
			}
			//Map the transition to the Element for future reference
			mapTransitionElement(transition, transitionElement);
		}
	}

/**
 * Keep track of the mapping between each state and its corresponding
 * XML element in the file.
 *
 * @param state The state we are mapping to an element.
 * @param element The XML element the state maps to.
 */
	private void mapStateElement(State state, Element element)
	{
		_stateToElementMap.put(state, element);
	}

/**
 * Remove the mapping between a state and its XML element.
 * 
 * @param state The state we are unmapping from an element.
 */
	private void unmapStateElement(State state)
	{
		_stateToElementMap.remove(state);
	}

/**
 * Gets the XML element that corresponds to a particular state.
 *
 * @param state The state corresponding to the element we want.
 * @return The mapped XML element for this state or <CODE>null</CODE> if none.
 */
	private Element getStateElement(State state)
	{
		return((Element)_stateToElementMap.get(state));
	}

/**
 * Keep track of the mapping between each transition and its corresponding
 * XML element in the file.
 *
 * @param transition The transition we are mapping to an element.
 * @param element The corresponding XML element which the transition maps to.
 */
	private void mapTransitionElement(Transition transition, Element element)
	{
		Attribute symbolAttribute = element.getAttribute("symbol");
		String symbol = symbolAttribute.getValue();
		HashMap elements = (HashMap)_transitionToElementMap.get(transition);
		if(elements == null)
		{
			elements = new HashMap();
			_transitionToElementMap.put(transition, elements);
		}
		// A later element for the same transition and symbol replaces the earlier one in the map.
		elements.put(symbol, element);
	}

/**
 * Remove the mapping between a transition element symbol and its XML element.
 *
 * @param transition The transition element we are unmapping from an element.
 * @param symbol The symbol we are unmapping the XML element for.
 */
	private void unmapTransitionElement(Transition transition, String symbol)
	{
		HashMap elements = (HashMap)_transitionToElementMap.get(transition);
		// Only call for a transition that has mappings; a missing entry makes this throw
		// NullPointerException.
		elements.remove(symbol);
	}

/**
 * Remove the mappings between a transition element and all
 * its XML elements.
 *
 * @param transition The transition element we are unmapping elements from.
 */
	private void unmapTransitionElements(Transition transition)
	{
		_transitionToElementMap.remove(transition);
	}

/**
 * Gets the XML element that corresponds to a particular transition for a specific symbol.
 *
 * @param transition The transition corresponding to the element we want.
 * @param symbol The symbol we want to get the mapping for.
 * @return The mapped XML element for this pair or <CODE>null</CODE> if none.
 */
	private Element getTransitionElement(Transition transition, String symbol)
	{
		HashMap elements = (HashMap)_transitionToElementMap.get(transition);
		if(elements == null)
		{
			return null;
		}
		else
		{
			return (Element)elements.get(symbol);
		}
	}

/**
 * Returns all the XML elements mapped to a specific transition.
 *
 * @param transition The transition we want to access all elements for.
 * @return An iterator to the XML elements for the transition.
 */
	private Iterator getTransitionElements(Transition transition)
	{
		HashMap elements = (HashMap)_transitionToElementMap.get(transition);
		if(elements == null)
		{
			return _empty.iterator(); // return a no-op iterator
		}
		else
		{
			return elements.values().iterator();
		}
	}

/**
 * Returns all the symbols we have an XML element mapped to for a specific transition.
 *
 * @param transition The transition we want to access all elements for.
 * @return An iterator to the symbols that are mapped.
 */
	private Iterator getTransitionMapSymbols(Transition transition)
	{
		HashMap elements = (HashMap)_transitionToElementMap.get(transition);
		if(elements == null)
		{
			return _empty.iterator(); // return a no-op iterator
		}
		else
		{
			//Iterate over a copy so mappings can be removed while iterating
			return new HashSet(elements.keySet()).iterator();
		}
	}

/**
 * Maps an XML state property element with its corresponding state.
 *
 * @param state The state we are mapping to the property.
 * @param element The XML element the state maps to.
 */
	private void mapStateProperty(State state, Element element)
	{
		Attribute nameAttribute = element.getAttribute("name");
		String propertyName = nameAttribute.getValue();
		HashMap elements = (HashMap)_statePropertyMap.get(state);
		if(elements == null) //First time added for this state
		{
			elements = new HashMap();
			_statePropertyMap.put(state, elements);
		}
		elements.put(propertyName, element);
	}

/**
 * Gets the XML property element that corresponds to a particular state.
 *
 * @param state The state we are searching the properties on.
 * @param propertyName The name of the property we are looking for.
 * @return The mapped XML element for this property (null if none).
 */
	 private Element getPropertyElement(State state, String propertyName)
	{
		Element element = null;
		HashMap elements = (HashMap)_statePropertyMap.get(state);
		if(elements != null)
		{
			element = (Element)elements.get(propertyName);
		}
		return(element);
	}

/**
 * Removes all state property mappings (used when the state is being removed).
 *
 * @param state The state we are unmapping the properties from.
 */
	 private void unmapStateProperties(State state)
	{
		_statePropertyMap.remove(state);
	}

	public StateMachine getStateMachine()
	{
		return(_machine);
	}

/**
 * Listens to changes on the machine for the corresponding changes to
 * maintain and update the XML elements in the file.
 */
	private class FileStateListener implements StateListener
	{
		public void stateAdded(StateEvent se)
		{
			State state = se.getState();
			Element stateElement = new Element("state");
			stateElement.setAttribute("id", "s"+ state.getKey());
			Iterator propertyNames = state.getPropertyNames();
			while(propertyNames.hasNext())
			{
				String propertyName = (String)propertyNames.next();
				Element propertyElement = new Element("property");
				propertyElement.setAttribute("name", propertyName);
				propertyElement.setText(state.getProperty(propertyName));
				stateElement.addContent(propertyElement);
				mapStateProperty(state, propertyElement);
			}
			_statesElement.addContent(stateElement);
			mapStateElement(state, stateElement);
		}

		public void stateRemoved(StateEvent se)
		{
			State state = se.getState();
			Element element = getStateElement(state);
			_statesElement.removeContent(element);
			unmapStateElement(state);
			unmapStateProperties(state);
			// Rebuilds the final state list so the removed state's id no longer appears in it.
			finalStateChange(se);
		}

		public void startStateChange(StateEvent se)
		{
			State state = _machine.getStartState();
			if(state == null)
			{
				// An empty id is written when there is no start state; loading treats it as no
				// match.
				_initialStateElement.setAttribute("stateid", "");
			}
			else
			{
				_initialStateElement.setAttribute("stateid", "s"+ state.getKey());
			}
		}

		public void finalStateChange(StateEvent se)
		{
			StringBuffer stateList = new StringBuffer();
			Iterator finalStates = _machine.getFinalStates();
			while(finalStates.hasNext())
			{
				State finalState = (State)finalStates.next();
				stateList.append("s"+ finalState.getKey());
				// Separators go only between ids, e.g. "s1 s4" with no trailing space.
				if(finalStates.hasNext())
				{
					stateList.append(" ");
				}
			}
			_finalStatesElement.setAttribute("stateids", stateList.toString());
		}

		public void statePropertyChanged(StatePropertyEvent se)
		{
			State state = se.getState();
			String name = se.getPropertyName();
			Element stateElement = getStateElement(state);
			Element propertyElement = getPropertyElement(state, name);
			// A property set for the first time gets a new element under the state's element; one
			// already present keeps its place.
			if(propertyElement == null)
			{
				propertyElement = new Element("property");
				stateElement.addContent(propertyElement);
				propertyElement.setAttribute("name", name);
				mapStateProperty(state, propertyElement);
			}
			propertyElement.setText(state.getProperty(name));
		}
	}

	private class FileTransitionListener implements TransitionListener
	{
		public void transitionAdded(TransitionEvent te)
		{
			Transition transition = te.getTransition();
			String startKey = transition.getSource().getKey();
			String endKey = transition.getDestination().getKey();
			Iterator symbols = transition.getSymbolSet().getSymbols();
			while(symbols.hasNext())
			{
				Character symbol = (Character)symbols.next();
				Element element = new Element("transition");
				// Writes one element per symbol, so a transition on "a" and "b" gives two elements
				// sharing state and next_state.
				element.setAttribute("id", "e"+ transition.getKey() + symbol.toString());
				element.setAttribute("state", "s"+ startKey);
				element.setAttribute("symbol", symbol.toString());
				element.setAttribute("next_state", "s"+ endKey);
				_transitionsElement.addContent(element);
				mapTransitionElement(transition, element);
			}
		}

		public void transitionRemoved(TransitionEvent te)
		{
			Transition transition = te.getTransition();
			// Only elements for symbols still in the set are removed one by one; the whole symbol
			// map for the transition is then dropped.
			Iterator symbols = transition.getSymbolSet().getSymbols();
			while(symbols.hasNext())
			{
				Character symbol = (Character)symbols.next();
				Element element = getTransitionElement(transition, symbol.toString());
				_transitionsElement.removeContent(element);
			}
			unmapTransitionElements(transition);
		}

		public void transitionSymbolsChanged(TransitionEvent te)
		{
			Transition transition = te.getTransition();
			SymbolSet tranSymbols = transition.getSymbolSet();
			String startKey = transition.getSource().getKey();
			String endKey = transition.getDestination().getKey();
			Iterator symbols = getTransitionMapSymbols(transition);
			Element element;
			//Remove unused elements
			while(symbols.hasNext())
			{
				String mappedSymbol = (String)symbols.next();
				// Mapped keys are single-character strings, so the first character is the symbol.
				if(!tranSymbols.contains(mappedSymbol.charAt(0)))
				{
					//Remove element for symbol no longer in set
					element = getTransitionElement(transition, mappedSymbol);
					_transitionsElement.removeContent(element);
					//Remove mapping
					unmapTransitionElement(transition, mappedSymbol);
				}
			}
			//Find or generate elements for new symbols in set
			symbols = tranSymbols.getSymbols();
			while(symbols.hasNext())
			{
				Character symbol = (Character)symbols.next();
				element = getTransitionElement(transition, symbol.toString());
				//Not found, create it
				if(element == null)
				{
					element = new Element("transition");
					element.setAttribute("id", "e"+ transition.getKey() + symbol.toString());
					element.setAttribute("state", "s"+ startKey);
					element.setAttribute("symbol", symbol.toString());
					element.setAttribute("next_state", "s"+ endKey);
					_transitionsElement.addContent(element);
					mapTransitionElement(transition, element);
				}
			}
		}

		public void transitionMoved(TransitionMovedEvent tme)
		{
			//We are just being moved on the screen, not in the file's list.
			//So don't do anything in this routine as the rendered file
			//would not be effected.
		}
	}

/**
 * <CODE>SymbolListener</CODE> to catch changes in the machine alphabet.
 */
	private class FileAlphabetListener implements SymbolListener
	{
		/** Called after the symbols have been added to the set. */
		public void symbolsAdded(SymbolEvent e)
		{
			//Save the change to the file.
			SymbolSet set = (SymbolSet)e.getSource();
			// The whole alphabet text is rewritten from the set rather than patched.
			_alphabetElement.setText(set.getSymbolString());
		}
		/** Called after the symbols have been removed from the set. */
		public void symbolsRemoved(SymbolEvent e)
		{
			//Save the change to the file.
			SymbolSet set = (SymbolSet)e.getSource();
			_alphabetElement.setText(set.getSymbolString());
		}
		/** Ignored; no verification is done before symbols are added. */
		public void aboutToAddSymbols(VetoableSymbolEvent e){}
		/** Ignored; no verification is done before symbols are removed. */
		public void aboutToRemoveSymbols(VetoableSymbolEvent e){}
	}
}
