/*
 * Singleton selector that casts its argument to h0_2. It returns a new list holding E0_4() of each
 * element of that node's o() iterable, in iteration order.
 */
package app.tree;

import ad.h0_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;

public final class ChildrenSelector implements de.a_2.c_2 {
   public static final ChildrenSelector INSTANCE = new ChildrenSelector();

   public Iterable a(Object t) {
      ad.a_2 node = (h0_2)t;

      Iterable overridden = (Iterable)node.o();
      // The list is presized to the iterable's size when it is a Collection, and to 10 otherwise.
      Collection result = new ArrayList(CollectionsKt.collectionSizeOrDefault(overridden, 10));
      Iterator iterator = overridden.iterator();

      while(iterator.hasNext()) {
         h0_2 item = (h0_2)iterator.next();
         result.add(item.E0_4());
      }
      return result;
   }
}
