/*
 * A state-machine node that stores its own data and reports every change to the machine that owns
 * it. Each instance gets a key from a class-wide counter, so no two states built in one run share
 * a key. The final flag, position and named string properties are held here, and each setter tells
 * the owner, if any, after storing the new value. Whether the state is the start state is not
 * stored here but asked of the owner.
 */
package GarleRel;

import java.awt.Point;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class State implements Serializable {

    private static int nextKey= 0; //keys are never shared, in any machine

    private String key;
    private StateMachine owner;
    private boolean finalState= false;
    private Point position;
    private HashMap properties;

    public State() {
        // The lock on the class object stops two threads that construct states at once from
        // reading the same counter value, since the increment is not atomic.
        synchronized(State.class) {
            key= String.valueOf(nextKey++);
        }
        properties= new HashMap();
    }

    public String getKey() { return key; }

    public StateMachine getOwner() { return owner; }

    public void setOwner(StateMachine owner) { this.owner= owner; }

    //the start state is held by the owner
    public boolean isStartState() {
        return owner != null && owner.getStartState() == this;
    }

    /**
     * Setting true needs an owner. Clearing only resets the owner's start state when this state is
     * it, so clearing any other state leaves the real start state alone.
     */
    public void setStartState(boolean start) {
        if (start)
            owner.setStartState(this);
        else if (isStartState())
            owner.setStartState(null);
    }

    public boolean isFinalState() { return finalState; }

    public void setFinalState(boolean finalState) {
        this.finalState= finalState;
        if (owner != null)
            owner.finalStateChange(this);
    }

    public Point getPosition() { return position; }

    public void setPosition(Point position) {
        this.position= position;
        if (owner != null)
            owner.statePositionChange(this);
    }

    public Iterator getPropertyNames() {
        // The keys are copied into an array, so later setProperty calls don't disturb a caller's
        // iteration, but remove on this iterator throws UnsupportedOperationException.
        return Arrays.asList(properties.keySet().toArray()).iterator();
    }

    public String getProperty(String name) {
        // Returns null for a name that was never set.
        return (String)properties.get(name);
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
        if (owner != null)
            owner.statePropertyChange(this, name);
    }
}
