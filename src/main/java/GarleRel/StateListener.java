/*
 * Callbacks for a state being added or removed, its start or final flag changing, or another
 * property changing, each receiving the event.
 */
package GarleRel;

import java.util.EventListener;

public interface StateListener
            extends EventListener
{
    // State events
    public void stateAdded(StateEvent e);
    public void stateRemoved(StateEvent e);
    public void startStateChange(StateEvent e);
    public void finalStateChange(StateEvent e);

    // Composite for state properties
    public void statePropertyChanged(StatePropertyEvent e);
}
