/*
 * Checks Parser: expressions become machines with the expected accepted and refused strings, and a
 * second parse can reuse an earlier parser's alphabet. It also checks named sub-expressions and
 * the error text for bad input.
 */
package unnamed;

import static GarleRel.Machines.accepts;
import static org.junit.Assert.*;

import GarleRel.StateMachine;
import org.junit.Test;

public class ParserTest {

    @Test
    public void expressionBecomesAMachineAcceptingItsStrings() throws Exception {
        StateMachine m= new Parser().parse("(a|b)*c", Reader.SETNEW, null);
        String[] in= {"c", "abc", "bbac"};
        String[] out= {"", "ab", "ca", "cc", "abcc"};
        for (int i= 0; i < in.length; i++)
            assertTrue(in[i], accepts(m, in[i]));
        for (int i= 0; i < out.length; i++)
            assertFalse(out[i], accepts(m, out[i]));

        //lambda, the empty set, explicit concatenation and white space
        m= new Parser().parse("a % (` | b) ~ | a b", Reader.SETNEW, null);
        assertTrue(accepts(m, "ab"));
        assertFalse(accepts(m, "a"));
    }

    @Test
    public void secondExpressionOverTheKeptAlphabet() throws Exception {
        Parser parser= new Parser();
        // The first parse fills this parser's scanner alphabet with a, b and c; later parsers
        // receive it with KEEPOLD.
        parser.parse("a|b|c", Reader.SETNEW, null);
        StateMachine m= new Parser().parse("a*", Reader.KEEPOLD, parser.getScannerAlph());
        // The whole kept alphabet plus ε is present, even though a* uses only a.
        assertEquals("abc" + StateMachine.EMPTY_SYMBOL, m.getAlphabet().getSymbolString());
        assertTrue(accepts(m, "aa"));

        //kept symbols that the machine already uses keep their use
        m= new Parser().parse("ab", Reader.KEEPOLD, parser.getScannerAlph());
        // Over the kept alphabet, the machine for ab is expected to be nondeterministic, and a
        // must stay because a transition uses it.
        assertFalse(m.isDeterministic());
        try {
            m.getAlphabet().removeSymbol('a');
            fail("a used symbol was removed");
        }
        catch (GarleRel.SymbolChangeException e) {
            assertTrue(m.getAlphabet().contains('a'));
        }
        try {
            // d is outside the kept a, b and c, so parsing fails with a ParsingException.
            new Parser().parse("ad", Reader.KEEPOLD, parser.getScannerAlph());
            fail("d is outside the kept alphabet");
        }
        catch (ParsingException e) {
            assertTrue(e.printError().contains("Invalid Alphabet Character"));
        }
    }

    @Test
    public void auxiliaryNames() throws Exception {
        // <x>=ab defines a name, the comma ends that definition, and the last part uses the name,
        // so c alone is refused.
        StateMachine m= new Parser().parse("<x>=ab,<x>c|<x>", Reader.SETNEW, null);
        assertTrue(accepts(m, "abc"));
        assertTrue(accepts(m, "ab"));
        assertFalse(accepts(m, "c"));
        m= new Parser().parse("<x>=ab,<x><x>", Reader.SETNEW, null);
        assertTrue(accepts(m, "abab"));
        assertFalse(accepts(m, "ab"));

        // Each pair holds an expression and the text its SymTableException must contain: an
        // undefined name, or a name defined twice.
        String[][] wrong= { {"<y>=a,<x>", "<x> not found"}, {"<x>=a,<x>=b,<x>", "<x> defined more than once"} };
        for (int i= 0; i < wrong.length; i++) {
            try {
                new Parser().parse(wrong[i][0], Reader.SETNEW, null);
                fail(wrong[i][0] + " was parsed");
            }
            catch (SymTableException e) {
                assertTrue(e.printError(), e.printError().contains(wrong[i][1]));
            }
        }
    }

    /**
     * Returns the parse error's text and fails the test when the expression parses; the final
     * return only satisfies the compiler.
     */
    private static String error(String exp) throws Exception {
        try {
            new Parser().parse(exp, Reader.SETNEW, null);
        }
        catch (ParsingException e) {
            return e.printError();
        }
        fail(exp + " was parsed");
        return null;
    }

    @Test
    public void syntaxErrorsSayWhatIsMissing() throws Exception {
        // Some expected messages end with a space, so assertEquals needs them exactly as printed.
        assertEquals("Missing ')' ", error("(ab"));
        assertEquals("Syntax Error or Invalid Alphabet Character", error("a|"));
        assertEquals("Syntax Error or Invalid Alphabet Character", error(")a"));
        assertEquals("Missing '>' ", error("<x"));
        assertEquals("Missing EOL (,) ", error("a)"));
    }
}
