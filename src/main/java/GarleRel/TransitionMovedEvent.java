package GarleRel;

import java.util.EventObject;

/**
 * This class represents a movement of a transition between two nodes.
 */
public class TransitionMovedEvent extends EventObject {

  private Transition transition;
  /**
   * The destination held before the move, returned by getOriginalDestination.
   */
  private State original;

  public TransitionMovedEvent(Object source, Transition transition, State original) {
    super(source);
    this.transition = transition;
    this.original = original;
  }

  public Transition getTransition() {
    return transition;
  }

  public State getOriginalDestination() {
  	return original;
  }
}
