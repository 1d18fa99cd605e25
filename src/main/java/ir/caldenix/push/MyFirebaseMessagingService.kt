/*
 * Logs each refreshed Firebase Cloud Messaging registration token and passes it to
 * PushTokenSync.sendToken.
 */
package ir.caldenix.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import logging.AppLog as Logger

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        Logger.debug("MyFirebaseMessagingService", "FCM token refreshed: $token")
        PushTokenSync.sendToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
    }
}
