// Stand-in for the AMap walk route answer (com.amap.api.services.route.WalkRouteResult), a host type: the app
// only names it in its listener.
package com.amap.api.services.route;

public class WalkRouteResult {
}
