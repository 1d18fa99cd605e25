/*
 * Maps a glossary entry to its toString text; any other argument fails the cast.
 */
package app.ui.actions

import app.glossary.GlossaryCard

class ToStringFunction : (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? = (p1 as GlossaryCard.Entry).toString()
}
