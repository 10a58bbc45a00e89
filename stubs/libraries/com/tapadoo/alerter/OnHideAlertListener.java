// Replacement for the alert banner library's hide callback (stubs/), written from the app's calls.
package com.tapadoo.alerter;

public interface OnHideAlertListener {
    void onHide();
}
