/*
 * Event carrying a State and the name of one of its changed properties; StateMachine sends it to
 * state listeners through statePropertyChanged.
 */
package GarleRel;

import java.util.EventObject;

public class StatePropertyEvent extends EventObject {
    
    private String propertyName;
    private State state;
    
    public StatePropertyEvent(Object source, State state, String propertyName) {
        super(source);
        this.state= state;
        this.propertyName= propertyName;
    }
    
    public State getState() { return state; }
    
    public String getPropertyName() { return propertyName; }
    
}
