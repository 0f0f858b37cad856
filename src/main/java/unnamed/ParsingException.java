/*
 * Failure raised by the Parser and Reader, carrying the index reached in the processed input, that
 * input and an error code. printError turns the code into a message.
 */
package unnamed;

public class ParsingException extends Exception{
    int index;
    String inputString;
    int errorNum;
    /** Used when users miss or wrong input. **/

    public ParsingException(){
	index = 0;
	inputString = "";
	errorNum = PARSING_ERROR;
    }
    public ParsingException(int ind, String input, int error){
	index = ind;
	inputString = input;
	errorNum = error;
    }
    /**
     * Maps errorNum to fixed text, with 'Error ' for an unknown code; index and inputString are
     * not used in the message.
     */
    public String printError(){
	String error = "";
	switch (errorNum) {
	case PARSING_ERROR: error += "Syntax Error or Invalid Alphabet Character" ; break;
	case AUX_ERROR:
	    error += "Missing '>' ";
	    break;
	case EOF_ERROR:
	    error += "Missing EOF ($) ";
	    break;
	case EOL_LARGE_ERROR:
	    error += "Missing EOL (,) ";
	    break;
	case RIGHT_PAREN_ERROR:
	    error += "Missing '|' or ')' ";
	    break;
	case CAT_ERROR:
	    error += "Missing '|' or '.' or ')' ";
	    break;
	case STAR_ERROR:
	    error += "Missing '*' or '|' or '.' or ')' or Invalid Alphabet Character ";
	    break;
	case LEFT_PAREN_ERROR:
	    error += "Missing ')' ";
	    break;
	default: error += "Error ";
	}
	return error;
    }
    /**
     * Codes stored in errorNum; each thrower picks the code that names what it expected to find
     * next.
     */
    public static final int PARSING_ERROR = 0;
    public static final int AUX_ERROR = 1;
    public static final int EOF_ERROR = 2;
    public static final int EOL_LARGE_ERROR = 3;
    public static final int RIGHT_PAREN_ERROR = 4;
    public static final int CAT_ERROR = 5;
    public static final int STAR_ERROR = 6;
    public static final int LEFT_PAREN_ERROR = 7;
}
