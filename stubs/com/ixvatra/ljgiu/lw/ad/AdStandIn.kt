/*
 * Stand-in for the ad service that the app shows before some functions: no ad network is
 * reachable here, so it shows nothing and reports the ad closed at once.
 */
package com.ixvatra.ljgiu.lw.ad

import android.app.Activity

object AdStandIn {
    /** Shows the ad for [tag] (none here), then calls [onClosed]. */
    fun show(activity: Activity, tag: String, onClosed: () -> Unit) {
        onClosed()
    }
}
