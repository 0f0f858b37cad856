package unnamed;

import java.io.File;
import java.io.FileInputStream;

import GarleRel.FSAFile;
import GarleRel.FSAOperations;
import GarleRel.StateMachine;

/**
 * <p>Main Class: builds the machine of an expression (or loads an fsa XML file)
 * and writes its XML; given a second expression, read over the first's alphabet,
 * it compares the two machines instead.</p>
 */

public class Main{
    public static void main(String[] args) throws Exception{
	try{
	    StateMachine T;
	    char[] alph;
	    // An argument that names an existing file is loaded as fsa XML; anything else is parsed as
	    // an expression.
	    if(new File(args[0]).isFile()){
		T = new StateMachine();
		try(FileInputStream in = new FileInputStream(args[0])){
		    new FSAFile(T).loadFile(in);
		}
		alph = T.getAlphabet().getSymbolString().toCharArray();
	    }
	    else{
		Parser p = new Parser();
		T = p.parse(args[0], Reader.SETNEW, null);
		alph = p.getScannerAlph();
	    }
	    if(args.length == 1){
		new FSAFile(T).saveFile(System.out);
		return;
	    }
	    // KEEPOLD with the first machine's alphabet makes the second expression use the same
	    // symbols, so the two machines can be compared.
	    StateMachine U = new Parser().parse(args[1], Reader.KEEPOLD, alph);
	    // compare gives null when both accept the same strings; otherwise its first character, '1'
	    // or '2', names the accepting machine and the rest is the string.
	    String diff = new FSAOperations().compare(T, U);
	    if(diff == null)
		System.out.println("Both accept the same strings.");
	    else
		System.out.println("Only the " + (diff.charAt(0) == '1' ? "first" : "second") + " accepts \"" + diff.substring(1) + "\"");
	}
	catch(ParsingException pe){
	    System.err.println(pe.printError());
	    // Parse and name errors print their message and end with exit status 1.
	    System.exit(1);
	}
	catch(SymTableException se){
	    System.err.println(se.printError());
	    System.exit(1);
	}
    }
}
