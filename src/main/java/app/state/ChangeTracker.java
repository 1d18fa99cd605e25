package app.state;

import androidx.transition.TransitionValues;
import androidx.transition.Transition;

/**
 * Only a sets changed; every other callback clears it, c and d after passing this to dispatcher.E.
 */
public final class ChangeTracker extends Transition {
   public boolean changed = false;

   public void a(TransitionValues dispatcher) {
      this.changed = true;
   }

   public void b() {
      this.changed = false;
   }

   public void c(TransitionValues dispatcher) {
      dispatcher.E(this);
      this.changed = false;
   }

   public void d(TransitionValues dispatcher) {
      dispatcher.E(this);
      this.changed = false;
   }

   public void e() {
      this.changed = false;
   }
}
