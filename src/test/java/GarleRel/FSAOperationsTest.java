/*
 * Runs the same operations on FSAOperations and FSAOperations2 and judges every result only by the
 * strings that Machines.accepts takes or refuses. Machines come from expressions through
 * Machines.parse, and several operations are first given a deterministic input, made with
 * FSAOperations.makeDeterministic. The tests cover the deterministic conversion, compare and its
 * witness strings, copy, adding a dead state, complement, intersection, strings accepted by one
 * machine or by two, and the single-symbol, λ, empty-set, union, concatenation and star builders.
 */
package GarleRel;

import static GarleRel.Machines.accepts;
import static GarleRel.Machines.parse;
import static org.junit.Assert.*;

import java.util.Iterator;
import org.junit.Test;

public class FSAOperationsTest {

    /**
     * Every string in `in` must be accepted and every string in `out` refused; each message names
     * the string that broke the rule.
     */
    private static void assertLanguage(StateMachine m, String[] in, String[] out) {
        for (int i= 0; i < in.length; i++)
            assertTrue("accepts " + in[i], accepts(m, in[i]));
        for (int i= 0; i < out.length; i++)
            assertFalse("rejects " + out[i], accepts(m, out[i]));
    }

    @Test
    public void makeDeterministicKeepsTheLanguageInBothClasses() throws Exception {
        StateMachine nfsa= parse("(a|b)*abb");
        // The parsed machine starts out nondeterministic, so the conversion below has real work to
        // do.
        assertFalse(nfsa.isDeterministic());
        // Both classes convert the same input; the loop asserts determinism and the same accepted
        // and refused strings for each.
        StateMachine[] dfsas= { FSAOperations.makeDeterministic(nfsa), FSAOperations2.makeDeterministic(nfsa) };
        for (int i= 0; i < dfsas.length; i++) {
            assertTrue(dfsas[i].isDeterministic());
            assertLanguage(dfsas[i], new String[] {"abb", "babb", "aabb"}, new String[] {"", "ab", "abba"});
        }
    }

    @Test
    public void compareNamesAStringOnlyOneAccepts() throws Exception {
        StateMachine a= parse("(a|b)*c");
        FSAOperations ops= new FSAOperations();
        // The two expressions describe the same strings, so compare returns null.
        assertNull(ops.compare(a, parse("b*a*c|(a|b)*c")));

        // The language of b lacks strings such as bac, which (a|b)*c accepts, so the result must
        // start with 1.
        StateMachine b= parse("a*c|(a|b)*bc");
        String first= ops.compare(a, b);
        // The first character says which machine accepts the string; the rest is that string.
        assertEquals('1', first.charAt(0));
        assertTrue(accepts(a, first.substring(1)));
        assertFalse(accepts(b, first.substring(1)));

        // With the operands swapped, the machine that accepts the witness is now the second, so
        // the prefix is 2.
        String second= ops.compare(b, a);
        assertEquals('2', second.charAt(0));
        assertFalse(accepts(b, second.substring(1)));

        //alphabets that differ are both completed
        assertEquals("1a", ops.compare(parse("a"), parse("b")));
    }

    @Test
    public void complementDeadStateAndCopyInBothClasses() throws Exception {
        // The loop runs once per class: k 0 uses FSAOperations, k 1 uses FSAOperations2, each on
        // its own copy.
        StateMachine dfsa= FSAOperations.makeDeterministic(parse("ab|b"));
        for (int k= 0; k < 2; k++) {
            StateMachine copy= k == 0 ? FSAOperations.copy(dfsa) : FSAOperations2.copy(dfsa);
            assertLanguage(copy, new String[] {"ab", "b"}, new String[] {"a", "abb"});
            if (k == 0) FSAOperations.addDeadState(copy); else FSAOperations2.addDeadState(copy);
            //now every state moves on every symbol
            Iterator states= copy.getStates();
            while (states.hasNext()) {
                State s= (State)states.next();
                assertTrue(copy.transitionFunction(s, new Character('a')).hasNext());
                assertTrue(copy.transitionFunction(s, new Character('b')).hasNext());
            }
            // Complement needs the dead state added above, so that strings such as a and abb,
            // which have no path in the deterministic machine, end in a state that becomes
            // accepting.
            StateMachine comp= k == 0 ? FSAOperations.complement(copy) : FSAOperations2.complement(copy);
            assertLanguage(comp, new String[] {"", "a", "abb", "ba"}, new String[] {"ab", "b"});
            // The copy keeps its language, so complement builds a new machine rather than flipping
            // the one it is given.
            assertLanguage(copy, new String[] {"ab", "b"}, new String[] {"", "a"});
        }
    }

    @Test
    public void intersectionAndAcceptedStringsInBothClasses() throws Exception {
        // x takes strings that start with a and y strings that end with b, so their intersection
        // must start with a and end with b.
        StateMachine x= FSAOperations.makeDeterministic(parse("a(a|b)*"));
        StateMachine y= FSAOperations.makeDeterministic(parse("(a|b)*b"));
        StateMachine[] both= { FSAOperations.intersect(x, y), FSAOperations2.intersect(x, y) };
        for (int i= 0; i < both.length; i++)
            assertLanguage(both[i], new String[] {"ab", "abab"}, new String[] {"a", "b", "ba"});

        // getIntersectString takes the parsed machines directly and returns a string both accept,
        // or null when none exists, as with aa and b.
        String s= FSAOperations.getIntersectString(parse("a(a|b)*"), parse("(a|b)*b"));
        assertTrue(accepts(x, s) && accepts(y, s));
        s= FSAOperations2.getIntersectString(parse("a(a|b)*"), parse("(a|b)*b"));
        assertTrue(accepts(x, s) && accepts(y, s));
        assertNull(FSAOperations.getIntersectString(parse("aa"), parse("b")));
        assertNull(FSAOperations2.getIntersectString(parse("aa"), parse("b")));

        //one transition on two symbols keeps both in the intersection
        StateMachine ab= FSAOperations.makeDeterministic(parse("a|b"));
        // The dead state makes ab complete, so its complement accepts everything except a and b,
        // including the empty string.
        FSAOperations.addDeadState(ab);
        StateMachine notAB= FSAOperations.complement(ab);
        // Intersecting a machine with itself must give back the same strings, so a transition that
        // carries both a and b must keep both symbols.
        both= new StateMachine[] { FSAOperations.intersect(notAB, notAB), FSAOperations2.intersect(notAB, notAB) };
        for (int i= 0; i < both.length; i++)
            assertLanguage(both[i], new String[] {"", "aa", "ab", "ba", "bb"}, new String[] {"a", "b"});

        // a* accepts the empty string, and the empty string is the expected answer.
        assertEquals("", FSAOperations.getAcceptedString(parse("a*")));
        assertEquals("ab", FSAOperations2.getAcceptedString(FSAOperations2.makeDeterministic(parse("ab"))));
        // The empty-set machine accepts nothing, so both classes return null.
        assertNull(FSAOperations.getAcceptedString(new FSAOperations().createEmptySet()));
        assertNull(FSAOperations2.getAcceptedString(new FSAOperations().createEmptySet()));
    }

    @Test
    public void buildingBlocks() throws Exception {
        FSAOperations ops= new FSAOperations();
        FSAOperations2 ops2= new FSAOperations2();
        assertLanguage(ops.createSimple('a'), new String[] {"a"}, new String[] {"", "aa"});
        assertLanguage(ops2.createSimple('a'), new String[] {"a"}, new String[] {"", "aa"});
        assertLanguage(ops.createEmptySet(), new String[] {}, new String[] {"", "a"});
        assertLanguage(ops.createLambda(), new String[] {""}, new String[] {"a"});

        String[] unionIn= {"a", "b"}, unionOut= {"", "ab"};
        assertLanguage(FSAOperations.union(ops.createSimple('a'), ops.createSimple('b')), unionIn, unionOut);
        assertLanguage(FSAOperations2.union(ops.createSimple('a'), ops.createSimple('b')), unionIn, unionOut);
        String[] catIn= {"ab"}, catOut= {"a", "b", "ba"};
        StateMachine a= ops.createSimple('a');
        assertLanguage(FSAOperations.concatenation(a, ops.createSimple('b')), catIn, catOut);
        // FSAOperations.concatenation must leave the first operand still accepting a on its own.
        assertTrue("the first operand keeps its final state", accepts(a, "a"));
        assertLanguage(FSAOperations2.concatenation(ops.createSimple('a'), ops.createSimple('b')), catIn, catOut);
        String[] starIn= {"", "a", "aaa"}, starOut= {"b", "ab"};
        assertLanguage(FSAOperations.star(ops.createSimple('a')), starIn, starOut);
        assertLanguage(FSAOperations2.star(ops.createSimple('a')), starIn, starOut);
    }
}
