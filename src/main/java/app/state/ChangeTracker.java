package app.state;

import androidx.annotation.NonNull;
import androidx.transition.Transition;

/**
 * Only onTransitionStart sets changed; every other callback clears it, end and cancel after removing
 * this listener from the transition.
 */
public final class ChangeTracker implements Transition.TransitionListener {
   public boolean changed = false;

   public void onTransitionStart(@NonNull Transition transition) {
      this.changed = true;
   }

   public void onTransitionPause(@NonNull Transition transition) {
      this.changed = false;
   }

   public void onTransitionEnd(@NonNull Transition transition) {
      transition.removeListener(this);
      this.changed = false;
   }

   public void onTransitionCancel(@NonNull Transition transition) {
      transition.removeListener(this);
      this.changed = false;
   }

   public void onTransitionResume(@NonNull Transition transition) {
      this.changed = false;
   }
}
