/*
 * Adapts selector into a Comparator: compare passes both arguments to selector.invoke and
 * truncates the Number result with intValue.
 */
package app.glossary.viewmodel;

import java.util.Comparator;

public final class FunctionComparator implements Comparator {
   public final BoxNumberComparator selector;

   public FunctionComparator(BoxNumberComparator e) {
      this.selector = e;
   }

   @Override
   public final int compare(Object a, Object b) {
      return ((Number) selector.invoke(a, b)).intValue();
   }
}
