/*
 * Turns an expression string into a StateMachine by recursive descent, building machines bottom-up
 * as each construct is recognised. The input is any number of definitions of the form
 * <name>=expression, each ended by ',', then one final expression and '$'. The Reader supplies the
 * tokens, and its preprocessing adds the ',' and '$' terminators and the explicit '%'
 * concatenation markers. Each definition's machine is stored in the SymTable and copied into later
 * expressions that name it. Precedence runs from union (lowest) through concatenation to star
 * (highest), and parse rebuilds the scanner and table on every call.
 */
package unnamed;

import GarleRel.FSAOperations;
import GarleRel.FSAOperations2;
import GarleRel.StateMachine;

/**
 * <p>Parser Class: Recursive Descent Parser. Parses the input string and
 * creates a StateMachine out of it, combining machines when it encounters
 * operators (OR,CAT,STAR).</p>
 */

public class Parser{
    /**
     * Shared cursor: every grammar method reads currentToken() and advances it, so the methods
     * must run in the order the grammar dictates.
     */
    private Reader scanner;
    SymTable symbolTable;
    FSAOperations f;
    FSAOperations2 f2;

    public StateMachine parse(String exp, int newAlph, char[] alph) throws Exception{

	scanner = new Reader(exp, newAlph, alph);
	// An eleventh definition makes insert index past the table and throw
	// ArrayIndexOutOfBoundsException.
	symbolTable = new SymTable(10); //room for 10 auxillary names
	f = new FSAOperations();
    	f2 = new FSAOperations2();
	StateMachine T = start();
	// With the old alphabet kept, its symbols are added to the result even when the expression
	// never uses them; an exception from addSymbol is ignored, so the loop goes on to the next
	// symbol.
	if( newAlph == Reader.KEEPOLD){//old alphabet, add its symbols to the machine
	    for(int i=0; i<alph.length; i++){
		try{
		    Character c = new Character( alph[i] );
		    T.getAlphabet().addSymbol( c );
		}
		catch(Exception e){}
	    }
	}
	return T;
    }

    /**
     * Only usable after parse, since scanner is null before then.
     */
    public char[] getScannerAlph(){
	return scanner.getAlph();
    }
    /**
     * After the whole system is parsed, the current token must be the '$' the Reader appended; any
     * leftover input is an EOF_ERROR.
     */
    private StateMachine start() throws Exception{
	StateMachine T = regularSystem();
	  if(scanner.isEOF(scanner.currentToken())){
	      return T;
	  }
	  else
	      throw new ParsingException(scanner.getStringIndex(), scanner.getInputString(), ParsingException.EOF_ERROR);
    }
    /**
     * Both a definition and a plain use can start with '<', so isAuxStmt looks ahead to choose.
     * '<x>=a,' takes the definition branch, while '<x>%b,' is parsed as an expression.
     */
    private StateMachine regularSystem() throws Exception{
	if(scanner.isAuxillary(scanner.currentToken())){
	    if(scanner.isAuxStmt()){
		// NextAuxToken leaves the index on '>', so NextToken lands on '=', which auxStmt then
		// skips.
		scanner.NextAuxToken();
		String temp = scanner.getAuxToken();
		scanner.NextToken();
		auxStmt(temp);
	    	return auxTail();
	    }
	    else{
	    	StateMachine T = regExp();
	    	if(scanner.isEOL(scanner.currentToken()) || scanner.isLambda(scanner.currentToken())){
	    	    scanner.NextToken();
		    return T;
	    	}
	    	else
		    throw new ParsingException(scanner.getStringIndex(), scanner.getInputString(), ParsingException.EOL_LARGE_ERROR);
	    }
	}
	else if(scanner.isAlph(scanner.currentToken()) || scanner.isLeftParen(scanner.currentToken()) || scanner.isEmpty(scanner.currentToken()) || scanner.isLambda(scanner.currentToken())){
	    StateMachine T = regExp();
	    if(scanner.isEOL(scanner.currentToken()) || scanner.isLambda(scanner.currentToken())){
		scanner.NextToken();
		return T;
	    }
	    else{
		throw new ParsingException(scanner.getStringIndex(), scanner.getInputString(), ParsingException.EOL_LARGE_ERROR);
	    }
	}
	else{
	    throw new ParsingException(scanner.getStringIndex(), scanner.getInputString(), ParsingException.PARSING_ERROR);
	}
    }
    /**
     * Entered with '=' current. The name is inserted only after its body is parsed, so a body can
     * refer only to earlier names: a self or forward reference fails in lookUp with
     * NAME_NOT_FOUND, and a reused name fails in insert with DUPLICATE_AUX_NAME.
     */
    private void auxStmt(String s) throws Exception{
	scanner.NextToken();
	StateMachine T = regExp();
	if(scanner.isEOL(scanner.currentToken())){
	    scanner.NextToken();
	    symbolTable.insert(s, T);
	}
	else{
	    throw new ParsingException(scanner.getStringIndex(), scanner.getInputString(), ParsingException.EOF_ERROR);
	}
    }
    /**
     * Reached after at least one definition and recurses over any further ones. It returns null
     * when '$' follows the last definition and no final expression is given.
     */
    private StateMachine auxTail() throws Exception{
	if(scanner.isAuxillary(scanner.currentToken())){
	    if(scanner.isAuxStmt()){
		scanner.NextAuxToken();
		String temp = scanner.getAuxToken();
		scanner.NextToken();
		auxStmt(temp);
		return auxTail();
	    }
	    else{
		StateMachine T = regExp();
	    	if(scanner.isEOL(scanner.currentToken())){
	    	    scanner.NextToken();
		    return T;
	    	}
	    	else
		    throw new ParsingException(scanner.getStringIndex(), scanner.getInputString(), ParsingException.EOF_ERROR);
	    }
	}
	else if(scanner.isAlph(scanner.currentToken()) || scanner.isLeftParen(scanner.currentToken()) || scanner.isEmpty(scanner.currentToken()) || scanner.isLambda(scanner.currentToken())){
	    StateMachine T = regExp();
	    if(scanner.isEOL(scanner.currentToken())){
		scanner.NextToken();
		return T;
	    }
	    else{
		throw new ParsingException(scanner.getStringIndex(), scanner.getInputString(), ParsingException.EOF_ERROR);
	    }
	}
	else if(scanner.isEOF(scanner.currentToken()) || scanner.isLambda(scanner.currentToken())){
	    return null;
	}
	else{
	    throw new ParsingException(scanner.getStringIndex(), scanner.getInputString(), ParsingException.PARSING_ERROR);
	}
    }
    /**
     * Each level checks that the token can start an operand before descending, so a misplaced
     * token is reported as PARSING_ERROR before any machine is built.
     */
    private StateMachine regExp() throws Exception{
	if(scanner.isAlph(scanner.currentToken()) || scanner.isLeftParen(scanner.currentToken()) || scanner.isEmpty(scanner.currentToken()) || scanner.isLambda(scanner.currentToken()) || scanner.isAuxillary(scanner.currentToken())){
	    StateMachine T = orOperand();
	    return orTail(T);
	}
	else
	    throw new ParsingException(scanner.getStringIndex(), scanner.getInputString(), ParsingException.PARSING_ERROR);
    }
    private StateMachine orOperand() throws Exception{
	if(scanner.isAlph(scanner.currentToken()) || scanner.isLeftParen(scanner.currentToken()) || scanner.isEmpty(scanner.currentToken()) || scanner.isLambda(scanner.currentToken()) || scanner.isAuxillary(scanner.currentToken())){
	    StateMachine T = catOperand();
	    return catTail(T);
	}
	else
	    throw new ParsingException(scanner.getStringIndex(), scanner.getInputString(), ParsingException.PARSING_ERROR);
    }
    /**
     * Builds unions left to right by passing the accumulated machine forward: 'a|b|c' gives
     * union(union(a,b),c). It stops on ',', ')' or lambda, and any other token gives
     * RIGHT_PAREN_ERROR.
     */
    private StateMachine orTail(StateMachine U) throws Exception{
	if(scanner.isUnion(scanner.currentToken())){
	    scanner.NextToken();
	    StateMachine T = orOperand();
	    StateMachine Union = f2.union(U,T);
	    return orTail(Union);
	}
	else if(scanner.isEOL(scanner.currentToken()) || scanner.isRightParen(scanner.currentToken()) || scanner.isLambda(scanner.currentToken())){
	    return U;
    	}
	else
	    throw new ParsingException(scanner.getStringIndex(), scanner.getInputString(), ParsingException.RIGHT_PAREN_ERROR);
    }
    private StateMachine catOperand() throws Exception{
	if(scanner.isAlph(scanner.currentToken()) || scanner.isLeftParen(scanner.currentToken()) || scanner.isEmpty(scanner.currentToken()) || scanner.isLambda(scanner.currentToken()) || scanner.isAuxillary(scanner.currentToken())){
	    StateMachine T = starOperand();
	    return starTail(T);
	}
	else
	    throw new ParsingException(scanner.getStringIndex(), scanner.getInputString(), ParsingException.PARSING_ERROR);
    }
    /**
     * Uses the same accumulator scheme for the '%' markers. Because '|' is a valid stop here,
     * union binds looser than concatenation: 'a%b|c' gives union(cat(a,b),c).
     */
    private StateMachine catTail(StateMachine U) throws Exception{
	if(scanner.isCat(scanner.currentToken())){
	    scanner.NextToken();
	    StateMachine T = catOperand();
	    StateMachine Cat = f.concatenation(U,T);
	    return catTail(Cat);
	}
	else if(scanner.isEOL(scanner.currentToken()) || scanner.isRightParen(scanner.currentToken()) || scanner.isUnion(scanner.currentToken()) || scanner.isLambda(scanner.currentToken())){
	    return U;
	}
	else
	    throw new ParsingException(scanner.getStringIndex(), scanner.getInputString(), ParsingException.CAT_ERROR);
    }
    private StateMachine starOperand() throws Exception{
	if(scanner.isAlph(scanner.currentToken()) || scanner.isLeftParen(scanner.currentToken()) || scanner.isEmpty(scanner.currentToken()) || scanner.isLambda(scanner.currentToken()) || scanner.isAuxillary(scanner.currentToken())){
	    return regUnit();
	}
	else{
	    throw new ParsingException(scanner.getStringIndex(), scanner.getInputString(), ParsingException.PARSING_ERROR);
	}
    }
    /**
     * Applies star once per '*', so 'a**' wraps the machine twice; '%' is in the stop set, so star
     * binds tightest.
     */
    private StateMachine starTail(StateMachine U) throws Exception{
	if(scanner.isStar(scanner.currentToken())){
	    scanner.NextToken();
	    StateMachine star = f2.star(U);
	    return starTail(star);
	}
	else if(scanner.isEOL(scanner.currentToken()) || scanner.isRightParen(scanner.currentToken()) || scanner.isUnion(scanner.currentToken()) || scanner.isCat(scanner.currentToken()) || scanner.isLambda(scanner.currentToken())){
	    return U;
    	}
	else
	    throw new ParsingException(scanner.getStringIndex(), scanner.getInputString(), ParsingException.STAR_ERROR);
    }
    /**
     * Builds the leaf machines: a one-symbol machine for lambda or an alphabet character, a
     * parenthesised subexpression, an empty-set machine for '~', or a stored definition.
     */
    private StateMachine regUnit() throws Exception{
	if(scanner.isLambda(scanner.currentToken())){
	    StateMachine T =  f.createSimple(StateMachine.EMPTY_SYMBOL);
	    scanner.NextToken();
	    return T;
	}
	else if(scanner.isAlph(scanner.currentToken())){
	    StateMachine T = f.createSimple(scanner.currentToken());
	    scanner.NextToken();
	    return T;
	}
	else if(scanner.isLeftParen(scanner.currentToken())){
	    scanner.NextToken();
	    StateMachine T = regExp();
	    if(scanner.isRightParen(scanner.currentToken())){
		scanner.NextToken();
		return T;
	    }
	    else{
		throw new ParsingException(scanner.getStringIndex(), scanner.getInputString(), ParsingException.LEFT_PAREN_ERROR);
	    }
	}
	else if(scanner.isEmpty(scanner.currentToken())){
	    scanner.NextToken();
	    return f.createEmptySet();
	}
	else if(scanner.isAuxillary(scanner.currentToken())){
	    // NextAuxToken stops on '>' and NextToken moves past it without changing the name returned
	    // by getAuxToken. The stored machine is passed through f.copy instead of being returned
	    // directly.
	    scanner.NextAuxToken();
	    scanner.NextToken();
	    StateMachine T = f.copy(symbolTable.lookUp(scanner.getAuxToken()));
	    return T;
	}
	else{
	    throw new ParsingException(scanner.getStringIndex(), scanner.getInputString(), ParsingException.PARSING_ERROR);
	}
    }
}
