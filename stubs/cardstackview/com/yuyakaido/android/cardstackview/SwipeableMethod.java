// Stand-in for CardStackView (com.yuyakaido.android.cardstackview), which no registry serves: only what the app
// calls. Which swipes are allowed: by code (swipe()), by the finger, both or none.
package com.yuyakaido.android.cardstackview;

public enum SwipeableMethod {
    AutomaticAndManual, Automatic, Manual, None;

    boolean canSwipeAutomatically() {
        return this == AutomaticAndManual || this == Automatic;
    }

    boolean canSwipeManually() {
        return this == AutomaticAndManual || this == Manual;
    }
}
