package GarleRel;

import java.util.EventListener;

/**
 * This interface defines the events which can be generated when
 * changes are made to an FSA's transitions.
 */
public interface TransitionListener extends EventListener {

  public void transitionAdded(TransitionEvent e);
  public void transitionRemoved(TransitionEvent e);
  /**
   * Moves use their own event class, which also carries the destination before the move.
   */
  public void transitionMoved(TransitionMovedEvent e);
  public void transitionSymbolsChanged(TransitionEvent e);
}
