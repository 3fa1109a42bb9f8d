// Stand-in for RongCloud's push notification message (type only).
package io.rong.notification;

/**
 * This class has no fields or getters.
 */
public class PushNotificationMessage {
}
