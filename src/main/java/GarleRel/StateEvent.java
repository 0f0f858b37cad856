package GarleRel;

import java.util.EventObject;

public class StateEvent
                extends EventObject
{
// Define the type of an event.
    public final static int ADDED = 0;
    public final static int REMOVED = 1;
    public final static int DESCRIPTION = 2;
    public final static int START = 3;
    public final static int FINAL = 4;
    public final static int POSITION = 5;
// The type of the State event.
    private int type;
// THE state.
    private State state;

    /**
     * type is stored as given; nothing checks that it is one of the constants above.
     */
    public StateEvent(Object source, int type, State state) {

        super( source );
	this.type = type;
	this.state = state;
    }

/**
  * Returns the state related to the event.
  */
    public State getState() {

        return state;
    }

/**
  * Returns the type of the event.
  */
    public int getType() {

        return type;
    }
}
