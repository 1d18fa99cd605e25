/*
 * Renders any tree node as the fixed placeholder "...".
 */
package renderer

import app.descriptors.TreeNode

object EllipsisRenderer : (TreeNode) -> String {
  override fun invoke(p0: TreeNode) = "..."
}
