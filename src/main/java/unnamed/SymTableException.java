/*
 * Symbol-table failure carrying the auxiliary name involved and a code. printError builds the
 * message, showing the name in angle brackets.
 */
package unnamed;

public class SymTableException extends Exception{
    int errorNum;
    String name;

    public SymTableException(){
	errorNum = NAME_NOT_FOUND;
	name = "";
    }
    public SymTableException(String s, int error){
	name = s;
	errorNum = error;
    }
    public String printError(){
	String error = "";
	switch (errorNum) {
	case NAME_NOT_FOUND:
	    error = "Error: Auxiliary name <"+name+"> not found in symbol table." ;
	    break;
	case DUPLICATE_AUX_NAME:
	    error = "Error: Auxiliary name <"+name+"> defined more than once in symbol table.";
	    break;
	default: error = "Error";
	}
	return error;
    }
    /**
     * Codes thrown by SymTable.lookUp and SymTable.insert respectively.
     */
    public static final int NAME_NOT_FOUND = 0;
    public static final int DUPLICATE_AUX_NAME = 1;
}
