// Stand-in for material-dialogs (its 0.9.6.0 release needs com.android.support:appcompat-v7
// 27.0.1, which the registry does not serve): the button that was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
