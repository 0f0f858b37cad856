/*
 * Gives the tests a way to run machines and to build them from expressions, without going through
 * the operation classes under test. accepts tracks every state reachable so far and grows that set
 * by ε closure before each symbol and after the last one. parse builds a machine from an
 * expression with a fresh alphabet.
 */
package GarleRel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/** Runs a machine on a string, following ε transitions, without the operations under test. */
public class Machines {

    /**
     * Returns true when any state in the final set is a final state. Example: for "ab" the loop
     * closes, steps on a, closes, steps on b, closes, then stops at i equal to 2.
     */
    public static boolean accepts(StateMachine m, String s) {
        HashSet current= new HashSet();
        current.add(m.getStartState());
        for (int i= 0; ; i++) {
            //add the states that ε transitions reach
            ArrayList queue= new ArrayList(current);
            while (!queue.isEmpty()) {
                Iterator transitions= m.transitionFunction((State)queue.remove(0), StateMachine.EMPTY_SYMBOL);
                while (transitions.hasNext()) {
                    State destination= ((Transition)transitions.next()).getDestination();
                    if (current.add(destination))
                        queue.add(destination);
                }
            }
            // The break comes after the closure, so states reached by ε moves after the last
            // symbol still count.
            if (i == s.length())
                break;
            HashSet next= new HashSet();
            Iterator states= current.iterator();
            while (states.hasNext()) {
                Iterator transitions= m.transitionFunction((State)states.next(), new Character(s.charAt(i)));
                while (transitions.hasNext())
                    next.add(((Transition)transitions.next()).getDestination());
            }
            // If no transition matches, next is empty and stays empty for the rest of the string,
            // so the result is false.
            current= next;
        }
        Iterator states= current.iterator();
        while (states.hasNext())
            if (((State)states.next()).isFinalState())
                return true;
        return false;
    }

    public static StateMachine parse(String exp) throws Exception {
        return new unnamed.Parser().parse(exp, unnamed.Reader.SETNEW, null);
    }
}
