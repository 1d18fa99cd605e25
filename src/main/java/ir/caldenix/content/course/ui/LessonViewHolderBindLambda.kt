/*
 * Bridges a lesson's resource-state flow to its list row: invokeSuspend collects the flow with a
 * private collector, which passes each emitted state to the holder's update in emission order.
 */
package ir.caldenix.content.course.ui

import app.download.LessonResources
import app.download.ResourceState
import kotlinx.coroutines.flow.FlowCollector

// Forwards every resource state of a lesson to its view holder
class LessonViewHolderBindLambda(
    private val resources: LessonResources,
    private val holder: CourseFragment.LessonListAdapter.LessonViewHolder,
) {
    /**
     * Suspends until the flow completes or the calling coroutine is cancelled.
     */
    suspend fun invokeSuspend() {
        resources.flow.collect(Collector(holder))
    }

    private class Collector(
        private val holder: CourseFragment.LessonListAdapter.LessonViewHolder
    ) : FlowCollector<ResourceState> {

        override suspend fun emit(value: ResourceState) {
            holder.update(value)
        }
    }

}
