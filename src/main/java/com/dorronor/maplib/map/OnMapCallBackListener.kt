/*
 * Callbacks from a map: a plain tap, and requests to show a map picker for one position or for a
 * from-to pair with a destination address.
 */
package com.dorronor.maplib.map

interface OnMapCallBackListener {
    fun onShowSelectMapDialog(latitude: Double?, longitude: Double?)
    fun onMapClick()
    fun onShowSelectMapToSpecificPositionDialog(
        latitudeFrom: Double?,
        longitudeFrom: Double?,
        latitudeTo: Double?,
        longitudeTo: Double?,
        addressTo: String?
    )

}
