/*
 * Uses SubscriptionBaseActivity's behavior unchanged and adds nothing of its own.
 */
package ir.caldenix.app;

import ir.caldenix.core.SubscriptionBaseActivity;

public class SubscriptionActivity extends SubscriptionBaseActivity {
}
