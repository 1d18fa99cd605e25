// Stand-in for part of the gallelio reader library (private, not served), written from the app's calls to it.
package fragments

import androidx.fragment.app.Fragment

/**
 * The reader library's table of contents of the open book. Its arguments are "book_name" (the
 * book's folder) and, when known, "chapter" (the href of the chapter being read).
 */
class TableOfContentFragment : Fragment()
