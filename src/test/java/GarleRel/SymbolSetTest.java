package GarleRel;

import static org.junit.Assert.*;

import org.junit.Test;

public class SymbolSetTest {

    @Test
    public void formattedStringShowsRunsAsRanges() {
        // The order of the input does not matter: "ecab" is sorted, and the run a, b, c becomes
        // "a-c".
        assertEquals("a-c, e", new SymbolSet(null, "ecab".toCharArray()).getFormattedSymbolString());
        //a run of two is not a range; other characters stand alone
        assertEquals("!, 0, 1, 5-7, x", new SymbolSet(null, "x6!1057".toCharArray()).getFormattedSymbolString());
    }
}
