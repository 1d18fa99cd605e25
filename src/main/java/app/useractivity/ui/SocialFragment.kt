package app.useractivity.ui

import androidx.fragment.app.Fragment

/**
 * The page the streak screen's button opens (UserActivityFragment adds it to StreakActivity under
 * the tag "streak"). Callers only construct it; it carries no view or state of its own.
 */
class SocialFragment : Fragment()
