/*
 * Checks how FSAFile writes a StateMachine as XML and reads it back, working on in-memory UTF-8
 * text through the save and load helpers. One test edits the machine after the FSAFile is built,
 * to show that saving reads the machine as it is at save time. Another saves and reloads a parsed
 * machine and compares its description, alphabet, property, state count and accepted strings, then
 * shows that XML without its description element is refused. The last removes a final state and
 * resets the machine under the same FSAFile.
 */
package GarleRel;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import org.junit.Test;
import org.xml.sax.SAXException;

public class FSAFileTest {

    /**
     * Saves into a memory buffer and decodes it as UTF-8, so tests can search the XML with
     * contains.
     */
    private static String save(FSAFile file) throws Exception {
        ByteArrayOutputStream out= new ByteArrayOutputStream();
        file.saveFile(out);
        return out.toString("UTF-8");
    }

    private static StateMachine load(String xml) throws Exception {
        StateMachine m= new StateMachine();
        new FSAFile(m).loadFile(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        return m;
    }

    /**
     * The FSAFile is made while the machine has one state and the symbol a; every later state,
     * symbol, flag, property and transition is added afterwards and must still show in the output.
     */
    @Test
    public void savingShowsEditsMadeAfterTheFileWasMade() throws Exception {
        StateMachine m= new StateMachine();
        m.getAlphabet().addSymbol('a');
        State p= new State();
        m.addState(p);
        FSAFile file= new FSAFile(m);

        State q= new State(), r= new State();
        m.addState(q);
        m.addState(r);
        m.getAlphabet().addSymbol('b');
        p.setStartState(true);
        q.setFinalState(true);
        q.setProperty("label", "end");
        Transition t= new Transition(p, q);
        m.addTransition(t);
        t.getSymbolSet().addSymbol('a');
        t.getSymbolSet().addSymbol('b');
        Transition u= new Transition(q, r);
        m.addTransition(u);
        u.getSymbolSet().addSymbol('a');
        // After this, t carries only b, so the expected transition element has symbol b and an id
        // ending in b.
        t.getSymbolSet().removeSymbol('a');
        // Removing r also drops u, which was the last transition on a, so no symbol="a" may remain
        // and r's id must be absent.
        m.removeState(r);

        String xml= save(file);
        // The alphabet is written as its symbols followed by the ε symbol.
        assertTrue(xml.contains("<alphabet>ab\u03b5</alphabet>"));
        assertTrue(xml.contains("<state id=\"s" + p.getKey() + "\""));
        assertTrue(xml.contains("<property name=\"label\">end</property>"));
        assertFalse(xml.contains("\"s" + r.getKey() + "\""));
        assertTrue(xml.contains("<initial_state stateid=\"s" + p.getKey() + "\""));
        assertTrue(xml.contains("<final_states stateids=\"s" + q.getKey() + "\""));
        assertTrue(xml.contains("<transition id=\"e" + t.getKey() + "b\" state=\"s" + p.getKey()
                                + "\" symbol=\"b\" next_state=\"s" + q.getKey() + "\""));
        assertFalse(xml.contains("symbol=\"a\""));
    }

    @Test
    public void loadingReadsTheSavedMachineBack() throws Exception {
        StateMachine m= Machines.parse("(a|b)*c");
        State start= m.getStartState();
        start.setProperty("x", "1");
        m.setDescription("demo");
        StateMachine loaded= load(save(new FSAFile(m)));

        assertEquals("demo", loaded.getDescription());
        assertEquals("abc\u03b5", loaded.getAlphabet().getSymbolString());
        assertEquals("1", loaded.getStartState().getProperty("x"));
        // Counts states by stepping the iterator in the loop update; the body only adds one.
        int states= 0;
        for (Iterator i= loaded.getStates(); i.hasNext(); i.next())
            states++;
        int before= 0;
        for (Iterator i= m.getStates(); i.hasNext(); i.next())
            before++;
        assertEquals(before, states);
        assertTrue(Machines.accepts(loaded, "abc"));
        assertTrue(Machines.accepts(loaded, "c"));
        assertFalse(Machines.accepts(loaded, "ab"));
        assertFalse(Machines.accepts(loaded, "cc"));

        try {
            // With the description element cut out, loading must throw SAXException; the empty
            // catch is the passing path.
            load(save(new FSAFile(m)).replace("<description>demo</description>", ""));
            fail("a file that the DTD refuses loads");
        } catch (SAXException e) {
        }
    }

    @Test
    public void removedFinalStatesLeaveTheFinalList() throws Exception {
        StateMachine m= Machines.parse("a|b");
        FSAFile file= new FSAFile(m);
        State removed= (State)m.getFinalStates().next();
        m.removeState(removed);
        String xml= save(file);
        // A state id in the stateids list ends in either a space or a closing quote, so both forms
        // are searched.
        assertFalse(xml.contains("s" + removed.getKey() + " ") || xml.contains("s" + removed.getKey() + "\""));
        StateMachine loaded= load(xml);
        // The XOR needs exactly one of a and b to stay accepted once one final state is gone.
        assertTrue(Machines.accepts(loaded, "a") ^ Machines.accepts(loaded, "b"));

        // After reset, the same FSAFile writes an empty final-state list.
        m.reset();
        assertTrue(save(file).contains("<final_states stateids=\"\""));
    }
}
