// Stand-in for the AMap bus route answer (com.amap.api.services.route.BusRouteResult), a host type: the app
// only names it in its listener.
package com.amap.api.services.route;

public class BusRouteResult {
}
