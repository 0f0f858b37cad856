/*
 * Carries one transition change to TransitionListener callbacks: the source, a kind code and the
 * Transition, all fixed at construction and read back through getters.
 */
package GarleRel;

import java.util.EventObject;

/**
 * This class represents changes in the transitions in an FSA.
 */
public class TransitionEvent extends EventObject {

  /**
   * Kind codes for type; the constructor accepts any int without checking it against these.
   */
  public static final int ADDED = 0;
  public static final int REMOVED = 1;
  public static final int SYMBOLCHANGE = 2;

  private int type;
  private Transition transition;

  public TransitionEvent(Object source, int type, Transition transition) {
    super(source);
    this.type = type;
    this.transition = transition;
  }

  public Transition getTransition() {
    return transition;
  }

  public int getType() {
    return type;
  }
}
