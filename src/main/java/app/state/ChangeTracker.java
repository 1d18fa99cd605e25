/*
 * A Transition that also acts as a transition listener. It keeps a changed flag that is true only
 * from a start callback until the next pause, resume, end or cancel callback. Each onTransition
 * callback forwards to the matching mark method, and both capture methods record nothing.
 */
package app.state;

import androidx.transition.TransitionValues;
import androidx.transition.Transition;

/**
 * Only markStarted sets changed; every other callback clears it, markEnded and markCanceled after removing this listener from the transition.
 */
public final class ChangeTracker extends Transition implements Transition.TransitionListener {
   /**
    * Example of the flag's behavior: start makes it true, and pause makes it false. A later resume
    * leaves it false, so it stays false until another start even while the transition is running
    * again.
    */
   public boolean changed = false;

   public void markStarted(Transition dispatcher) {
      this.changed = true;
   }

   public void markPaused() {
      this.changed = false;
   }

   public void markEnded(Transition dispatcher) {
      // Because it removes itself at the end, the tracker has to be added as a listener again
      // before it can see the next transition's start.
      dispatcher.removeListener(this);
      this.changed = false;
   }

   public void markCanceled(Transition dispatcher) {
      dispatcher.removeListener(this);
      this.changed = false;
   }

   public void markResumed() {
      this.changed = false;
   }

   @Override
   public void captureStartValues(TransitionValues transitionValues) {
   }

   @Override
   public void captureEndValues(TransitionValues transitionValues) {
   }

   @Override
   public void onTransitionStart(Transition transition) {
      markStarted(transition);
   }

   @Override
   public void onTransitionEnd(Transition transition) {
      markEnded(transition);
   }

   @Override
   public void onTransitionCancel(Transition transition) {
      markCanceled(transition);
   }

   @Override
   public void onTransitionPause(Transition transition) {
      markPaused();
   }

   @Override
   public void onTransitionResume(Transition transition) {
      markResumed();
   }
}
