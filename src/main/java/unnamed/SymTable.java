/*
 * Fixed-size table of auxiliary definitions, filled from slot 0 in order. The first empty name
 * marks the end, and insert and lookUp both scan linearly up to it.
 */
package unnamed;

import GarleRel.StateMachine;

public class SymTable{
    private AuxillaryExp[] elements;

    public SymTable(int s) {
	int i;
	elements = new AuxillaryExp[s];
	for(i=0; i<s; i++){
	    elements[i] = new AuxillaryExp();
	}
    }
    /**
     * Rejects a name already present; with every slot taken, the scan runs past the array and
     * throws ArrayIndexOutOfBoundsException.
     */
    public void insert(String s, StateMachine FSA) throws Exception{
	int i=0;
	while(!elements[i].getName().equals("")){
	    if(s.equals(elements[i].getName()))
		throw new SymTableException(s, SymTableException.DUPLICATE_AUX_NAME);
	    i++;
	}
	elements[i] = new AuxillaryExp(s, FSA);
    }
    /**
     * Stops at the first empty slot, so an unknown name raises NAME_NOT_FOUND.
     */
    public StateMachine lookUp(String s) throws Exception{
	int i=0;
	while(!elements[i].getName().equals(s)){
	    if(elements[i].getName().equals(""))
		throw new SymTableException(s, SymTableException.NAME_NOT_FOUND);
	    i++;
	}
	return elements[i].getFSA();
    }

}
