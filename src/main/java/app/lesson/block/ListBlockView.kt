package app.lesson.block

import ir.caldenix.content.course.ui.LessonActivity
import learn.content.Grammar

/** Holder of a list block: a group that shows while any of its items is in range and holds their views. */
class ListBlockView(
    activity: LessonActivity,
    block: Grammar.Block.ListBlock
) : GroupItemView(activity, block)
