// Stand-in for com.andrognito.pinlockview.PinLockListener (PinLockView library, not served here):
// the callbacks the app's PIN screens implement.
package com.andrognito.pinlockview;

public interface PinLockListener {

    /**
     * All pinLength digits have been entered.
     */
    void onComplete(String pin);

    /**
     * The entry became empty by deleting its last digit.
     */
    void onEmpty();

    /**
     * A digit was added or deleted and the entry is neither complete nor empty.
     */
    void onPinChange(int pinLength, String intermediatePin);
}
