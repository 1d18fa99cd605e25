package app.state;

import l2.F_2;
import l2.J_2;

/**
 * Only a sets changed; every other callback clears it, c and d after passing this to dispatcher.E.
 */
public final class ChangeTracker extends J_2 {
   public boolean changed = false;

   public void a(F_2 dispatcher) {
      this.changed = true;
   }

   public void b() {
      this.changed = false;
   }

   public void c(F_2 dispatcher) {
      dispatcher.E(this);
      this.changed = false;
   }

   public void d(F_2 dispatcher) {
      dispatcher.E(this);
      this.changed = false;
   }

   public void e() {
      this.changed = false;
   }
}
