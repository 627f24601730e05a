// Stand-in for the Kochava attribution SDK's AttributionListener, which no registry serves here.
package com.kochava.base;

public interface AttributionListener {
    void onAttributionReceived(String attribution);
}
