package app.tree;

import ad.b_2;

import java.util.Collection;

import kotlin.collections.EmptyList;

public final class ConditionalChildSelector implements de.a_2.c_2 {
   public final boolean unwrap;

   public ConditionalChildSelector(boolean unwrap) {
      this.unwrap = unwrap;
   }

   /**
    * With unwrap set, a() replaces the node first. A null node or null o() gives EmptyList.INSTANCE, never
    * null.
    */
   public Iterable a(Object t) {
      b_2 node = (b_2)t;
      if (this.unwrap) {
         if (node != null) {
            node = node.a();
         } else {
            node = null;
         }
      }

      if (node != null) {
         Collection children = node.o();
         if (children != null) {
            return children;
         }
      }

      return (Iterable)EmptyList.INSTANCE;
   }
}
