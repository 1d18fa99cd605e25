/*
 * Accepts a notification only when its type equals the expected type; with expectedType 3, only
 * type-3 notifications pass.
 */
package notify.filter

import ir.caldenix.receiver.NotificationHandler

/**
 * Filter predicate for notification type matching.
 */
class NotificationTypeFilter(
    private val expectedType: Int,
) : (NotificationHandler.Companion.NotificationData) -> Boolean {

    override fun invoke(notification: NotificationHandler.Companion.NotificationData): Boolean {
        return notification.type == expectedType
    }
}
