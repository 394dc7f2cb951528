// Stand-in for the AMap drive route answer (com.amap.api.services.route.DriveRouteResult), a host type: the
// app only names it in its listener.
package com.amap.api.services.route;

public class DriveRouteResult {
}
