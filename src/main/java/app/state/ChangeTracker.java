package app.state;

import androidx.transition.TransitionValues;
import androidx.transition.Transition;

/**
 * Only a sets changed; every other callback clears it, c and d after removing this listener from the transition.
 */
public final class ChangeTracker extends Transition implements Transition.TransitionListener {
   public boolean changed = false;

   public void a(Transition dispatcher) {
      this.changed = true;
   }

   public void b() {
      this.changed = false;
   }

   public void c(Transition dispatcher) {
      dispatcher.removeListener(this);
      this.changed = false;
   }

   public void d(Transition dispatcher) {
      dispatcher.removeListener(this);
      this.changed = false;
   }

   public void e() {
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
      a(transition);
   }

   @Override
   public void onTransitionEnd(Transition transition) {
      c(transition);
   }

   @Override
   public void onTransitionCancel(Transition transition) {
      d(transition);
   }

   @Override
   public void onTransitionPause(Transition transition) {
      b();
   }

   @Override
   public void onTransitionResume(Transition transition) {
      e();
   }
}
