package com.fenlavia.safefolder.vault.util;

import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Listens for a fingerprint on the lock screen. A recognised finger calls
 * {@link Callback#onAuthenticated()}, a fatal sensor error calls {@link Callback#onError()}, and a
 * finger that is not recognised (or a hint from the sensor) is shown in the status text.
 */
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    private final FingerprintManager mFingerprintManager;
    private final ImageView mIcon;
    private final TextView mErrorTextView;
    private final Callback mCallback;
    private CancellationSignal mCancellationSignal;
    private boolean mSelfCancelled;

    public FingerprintUiHelper(FingerprintManager fingerprintManager, ImageView icon, TextView errorTextView, Callback callback) {
        mFingerprintManager = fingerprintManager;
        mIcon = icon;
        mErrorTextView = errorTextView;
        mCallback = callback;
    }

    /**
     * True when the device has a sensor and at least one enrolled fingerprint.
     */
    public boolean isFingerprintAuthAvailable() {
        return mFingerprintManager.isHardwareDetected() && mFingerprintManager.hasEnrolledFingerprints();
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (!isFingerprintAuthAvailable()) {
            return;
        }
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;
        mFingerprintManager.authenticate(cryptoObject, mCancellationSignal, 0, this, null);
        if (mIcon != null) {
            mIcon.setAlpha(1f);
        }
    }

    public void stopListening() {
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if (mSelfCancelled) {
            return;
        }
        showStatus(errString, Color.RED);
        mCallback.onError();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showStatus(helpString, Color.RED);
    }

    @Override
    public void onAuthenticationFailed() {
        showStatus("Fingerprint not recognized. Try again", Color.RED);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        showStatus("Fingerprint recognized", Color.GREEN);
        mCallback.onAuthenticated();
    }

    private void showStatus(CharSequence text, int color) {
        if (mErrorTextView != null) {
            mErrorTextView.setText(text);
            mErrorTextView.setTextColor(color);
        }
    }

    public interface Callback {
        void onAuthenticated();

        void onError();
    }
}
