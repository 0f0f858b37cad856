/*
 * Pairs an auxiliary name with the state machine built from its expression, as one symbol-table
 * slot. An empty name marks an unused slot.
 */
package unnamed;

import GarleRel.StateMachine;

/*
 stores an auxillary name and its state machine
*/

public class AuxillaryExp{
    private String name;
    private String regExp;
    private StateMachine fsa;

    public AuxillaryExp() {
	name = "";
	regExp ="";
	fsa = null;
    }
    public AuxillaryExp(String s, StateMachine FSA) {
	name = s;
	regExp ="";
	fsa = FSA;
    }

    public String getName() {
	return name;
    }
    public StateMachine getFSA() {
	return fsa;
    }

    public void setName(String s) {
	name = s;
    }
}
