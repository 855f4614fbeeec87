// Stand-in for com.applovin.mediation.MaxError (AppLovin MAX SDK, not served here): the error of
// a failed load or display.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
