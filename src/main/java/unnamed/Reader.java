/*
 * Prepares the expression text and serves it to the Parser one character at a time. The
 * constructor first fixes the alphabet, either collected from the input's non-reserved characters
 * or copied from a given array. processInput then strips whitespace, rewrites lambda, inserts '%'
 * concatenation markers and appends the ',' and '$' terminators. The alphabet must exist before
 * processInput, because shouldCat classifies characters through isAlph. The is* predicates define
 * the reserved characters for both stages and for the Parser.
 */
package unnamed;

import GarleRel.StateMachine;

public class Reader{
  private int stringIndex;
  private String inputString;
  private char token;
  private String auxToken;
  private char[] alphabet;

  public Reader(String input, int newAlph, char[] alph) throws Exception{
    stringIndex = 0;
    // Sized for the case where every input character is new, plus slot 0 for EMPTY_SYMBOL;
    // setNewAlph trims it afterwards.
    if(newAlph == SETNEW){
	alphabet = new char[input.length()+1]; // Auxillary regExps will not be added
    	setNewAlph(input);
    }
    else if(newAlph == KEEPOLD){
	alphabet = new char[alph.length];
    	for(int i=0; i<alph.length; i++){
	    alphabet[i] = alph[i];
	}
    }
    inputString = input;
    processInput();
    // The cleaned string always has a first character, because processInput appends at least ',$'.
    token = inputString.charAt(stringIndex);
    auxToken = "";
  }
    /**
     * Scans the raw input once and adds each character that is not reserved, not whitespace and
     * not yet known. Since isAlph checks the growing array, a repeated character is added once:
     * 'ab|a' yields EMPTY_SYMBOL, a, b with count 3.
     */
    public void setNewAlph(String input) throws Exception{
	alphabet[0] = StateMachine.EMPTY_SYMBOL;
	int j=1;
	int count = 1;

	for(int i=0; i < input.length(); i++){

	    // Skip Auxillary names
	    if(isAuxillary(input.charAt(i))){
		// Characters between '<' and '>' are names, not symbols, so they are skipped; reaching the
		// end without '>' raises AUX_ERROR.
		while(!isAuxillaryClose(input.charAt(i))){
		    i++;
		    if(i == (input.length()) )
			throw new ParsingException(i, input, ParsingException.AUX_ERROR );
		}
	    }
	    else if(isReserved(input.charAt(i)) || isAlph(input.charAt(i)) || isLambda(input.charAt(i)) || Character.isWhitespace(input.charAt(i))){
		// reserved, already known or blank characters are not added
	    }
	    else{
		alphabet[j] = input.charAt(i);
		j++;
		count += 1;
	    }
	}
	// Trims the array to the count filled entries, so getAlph and isAlph see only the collected
	// symbols.
	char[] tempalph = new char[count];
	for(int i=0; i < count; i++)
	    tempalph[i] = alphabet[i];
	alphabet = new char[count];
	for(int i=0;i<count;i++)
	    alphabet[i] = tempalph[i];

    }
    public char[] getAlph(){
	return alphabet;
    }
    public void printAlph(){
	for(int i=0; i<alphabet.length; i++)
	    System.out.print(""+alphabet[i]+" ");
	System.out.println();
    }
    /**
     * No bounds check: it must not be called while '$' is current.
     */
    public void NextToken(){
	stringIndex++;
	token = inputString.charAt(stringIndex);
    }
    public void NextAuxToken() throws Exception{//Gets the next Auxillary string. Assumes current is '<' .
	// Collects the characters up to, but not including, '>' and leaves the index on '>' without
	// updating token, so callers follow it with NextToken. '<ab>' gives 'ab', and a ',' before '>'
	// raises AUX_ERROR.
	auxToken = "";
	stringIndex++;
	while( (inputString.charAt(stringIndex)) != '>' ){
	    if(isEOL(inputString.charAt(stringIndex)))
		throw new ParsingException(stringIndex, inputString, ParsingException.AUX_ERROR);
	    auxToken += inputString.substring(stringIndex,stringIndex+1);
	    stringIndex++;
	}
    }
    public String getAuxToken(){
	return auxToken;
    }
    public String getInputString(){
	return inputString;
    }
    public char currentToken(){
      return token;
    }
    public int getStringIndex(){
      return stringIndex;
    }
    /**
     * Looks ahead from the '<' at the current index without moving it. It is true only when the
     * character right after the matching '>' is '=', as in '<x>=a'.
     */
    public boolean isAuxStmt() throws Exception{
	int i = stringIndex + 1;
	while(!isAuxillaryClose(inputString.charAt(i))){
	    if(isEOL(inputString.charAt(i)))
		throw new ParsingException(stringIndex, inputString, ParsingException.AUX_ERROR);
	    i++;
	}i++;
	if(isEquals(inputString.charAt(i)))
	    return true;
	else
	    return false;
    }
    public boolean isReserved(char ch){
	if( isLeftParen(ch) ) return true;
	if( isRightParen(ch) ) return true;
	if( isEmpty(ch) ) return true;
	if( isLambda(ch) ) return true;
	if( isEOL(ch) ) return true;
	if( isEOF(ch) ) return true;
	if( isUnion(ch) ) return true;
	if( isCat(ch) ) return true;
	if( isStar(ch) ) return true;
	if( isAuxillary(ch) ) return true;
	if( isAuxillaryClose(ch) ) return true;
	if( isEquals(ch) ) return true;
	return false;
    }
    public boolean isAlph(char ch){
	for(int i=0;i<alphabet.length;i++){
	    if(ch == alphabet[i])
		return true;
	}
	return false;
    }
    public boolean isLeftParen(char ch){
	if(ch == '(')
	    return true;
	return false;
    }
    public boolean isRightParen(char ch){
	if(ch == ')')
	    return true;
	return false;
    }
    public boolean isEmpty(char ch){
	if(ch == '~')
	    return true;
	return false;
    }
    public boolean isLambda(char ch) {
	if( ch == '`')
	    return true;
	return false;
    }
    public boolean isEOL(char ch){
	if( ch == ',')
	    return true;
	return false;
    }
    public boolean isEOF(char ch){
	if( ch == '$')
	    return true;
	return false;
    }
    public boolean isUnion(char ch){
	if(ch == '|')
	    return true;
	return false;
    }
    public boolean isCat(char ch){
	if(ch == '%')
	    return true;
	return false;
    }
    public boolean isStar(char ch){
	if(ch == '*')
	    return true;
	return false;
    }
    public boolean isAuxillary(char ch){
	if(ch == '<')
	    return true;
	return false;
    }
    public boolean isAuxillaryClose(char ch){
	if(ch == '>')
	    return true;
	return false;
    }
    public boolean isEquals(char ch){
	if(ch == '=')
	    return true;
	return false;
    }
    public void processInput(){
	//eliminates blank characters and fixes issues with lambda. Does not do anything with auxillary regExp.
	char current=' ',next=' ';
	for(int i=0;i<inputString.length();i++){
	    // Removing a character shifts the rest left, so i steps back to examine the character now
	    // at i.
	    if(Character.isWhitespace(inputString.charAt(i))){
		  inputString = inputString.substring(0,i) + inputString.substring(i+1);
		  i--;
		  continue;
	    }
	    if(isLambda(inputString.charAt(i))){
			inputString = inputString.substring(0,i) + StateMachine.EMPTY_SYMBOL.charValue() + inputString.substring(i+1);
	    }
	}
	// The length is reread on each pass, so inserted markers are scanned too, and since '%' never
	// matches in shouldCat no marker is doubled. 'ab*(c)' becomes 'a%b*%(c)'.
	for(int i=0;i<(inputString.length()-1);i++){
	    current = inputString.charAt(i);
	    next = inputString.charAt(i+1);
	    if(shouldCat(current, next)){
			String part1 = inputString.substring(0, i+1);
			String part2 = inputString.substring(i+1);
			inputString = part1 + "%" + part2;
	  	}
	}
	// A ',' is added only when missing, then '$' always; 'a%b*%(c)' ends as 'a%b*%(c),$', and
	// empty input becomes ',$'.
	if(inputString.length() == 0 || inputString.charAt(inputString.length()-1) != ','){
	    inputString = inputString + ",";
	}
	inputString = inputString + "$"; //cleaned string.
    }
    /**
     * Returns true for the listed pairs where the first character ends an operand (symbol, '*',
     * ')', '>', '~') and the second starts one (symbol, '(', '<', '~').
     */
    private boolean shouldCat(char current, char next) {
	if(
	// alph alph
	(isAlph(current) && isAlph(next)) ||
	// alph (
	(isAlph(current) && isLeftParen(next)) ||
	// * alph
	(isStar(current) && isAlph(next)) ||
	// * (
	(isStar(current) && isLeftParen(next)) ||
	// )alph
	(isRightParen(current)&& isAlph(next)) ||
	// )(
	(isRightParen(current)&& isLeftParen(next))||
	// alph <
	(isAlph(current) && isAuxillary(next))||
	// * <
	(isStar(current) && isAuxillary(next))||
	// ) <
	(isRightParen(current) && isAuxillary(next))||
	// > <
	(isAuxillaryClose(current) && isAuxillary(next))||
	// > (
	(isAuxillaryClose(current) && isLeftParen(next))||
	// > alph
	(isAuxillaryClose(current) && isAlph(next))||
	// alph empty
	(isAlph(current) && isEmpty(next))||
	// empty alph
	(isEmpty(current) && isAlph(next))||
	// ) empty
	(isRightParen(current)&& isEmpty(next)) ||
	// empty <
	(isEmpty(current) && isAuxillary(next))||
	// * empty
	(isStar(current)&& isEmpty(next)) ||
	// > empty
	(isAuxillaryClose(current)&& isEmpty(next)) ||
	// empty (
	(isEmpty(current)&& isLeftParen(next))
	){
	  return true;
	}
	else return false;
    }
    /**
     * Values for the constructor's newAlph: SETNEW collects the alphabet from the input, KEEPOLD
     * copies the given array.
     */
    public static final int SETNEW = 1;
    public static final int KEEPOLD = 0;
}
