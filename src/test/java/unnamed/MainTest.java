/*
 * Runs Main.main in-process and reads what it prints. One test saves the XML printed for one
 * expression to a temporary file. It then passes that file with a second expression and checks the
 * reported witness string against both expressions. Two expressions that accept the same strings
 * must produce the sameness message.
 */
package unnamed;

import static GarleRel.Machines.accepts;
import static GarleRel.Machines.parse;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class MainTest {

    /**
     * Swaps System.out for a UTF-8 buffer and puts the old stream back in finally, even when main
     * throws.
     */
    private static String run(String[] args) throws Exception {
        PrintStream old= System.out;
        ByteArrayOutputStream out= new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            Main.main(args);
        }
        finally {
            System.setOut(old);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void savesAMachineThenComparesTheFileWithAnExpression() throws Exception {
        File file= File.createTempFile("fsa", ".xml");
        file.deleteOnExit();
        FileOutputStream out= new FileOutputStream(file);
        // With one argument Main prints the machine's XML; written to a file, it makes the next
        // run take the file-loading branch.
        out.write(run(new String[] {"(a|b)*c"}).getBytes("UTF-8"));
        out.close();

        String said= run(new String[] {file.getPath(), "a*c|(a|b)*bc"});
        assertTrue(said, said.startsWith("Only the first accepts \""));
        // The witness is the text between the first and the last double quote of the message.
        String s= said.substring(said.indexOf('"') + 1, said.lastIndexOf('"'));
        assertTrue(accepts(parse("(a|b)*c"), s));
        assertFalse(accepts(parse("a*c|(a|b)*bc"), s));

        // trim drops the line separator that println adds.
        assertEquals("Both accept the same strings.", run(new String[] {"(a|b)*c", "b*a*c|(a|b)*c"}).trim());
    }
}
