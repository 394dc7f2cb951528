/*
 * Shows an AMap map in a fragment with a locate-once blue dot, fills two text views from a one-off
 * address fix, and draws order markers with riding routes or dashed lines between each order's
 * pickup and drop-off. setLines is the entry point for order data: it clears the previous routes
 * and lines, builds marker options, starts one ride route search per order with a pickup point,
 * and adds markers. onRideRouteSearched draws each route as it arrives and rebuilds the markers.
 * Marker clicks store the chosen express point in shared fields, and the go button later reads
 * them to pick which navigation dialog the host shows. The host is reached only by checking
 * whether the context is an OnMapCallBackListener, so a host that does not implement it gets no
 * callbacks.
 */
package com.dorronor.gaode_map.fragment

import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.dorronor.gaode_map.R
import com.dorronor.gaode_map.overlay.RideRouteOverlay
import com.dorronor.maplib.map.MapOperator
import com.dorronor.maplib.map.OnMapCallBackListener
import com.dorronor.maplib.model.LineInfoBean

/**
 * 高德地图 [Fragment]：显示当前定位、订单标记与骑行路线。
 */
class GaodeMapFragment : Fragment(), MapOperator, RouteSearch.OnRouteSearchListener, AMap.OnMyLocationChangeListener, AMapLocationListener, AMap.OnMarkerClickListener {

    /**
     * Orders from the last setLines; onMarkerClick searches this list by marker snippet to find
     * the express order that a clicked marker belongs to.
     */
    private var lineInfoBeanList = ArrayList<LineInfoBean>()
    /**
     * Created and started in onViewCreated, so onDestroyView and onLocationChanged depend on
     * onViewCreated having run first.
     */
    private lateinit var mLocationClient: AMapLocationClient
    private lateinit var aMap: AMap
    /**
     * Set by onMyLocationChange; while it is null the go button does nothing.
     */
    private var currentLocation: Location? = null
    //是否到快递点的路线导航
    private var navigationToExpressPoint = false
    /**
     * Address and coordinates of the last clicked express pickup or drop-off point. onMarkerClick
     * writes them, and the go button passes them to the host only while navigationToExpressPoint
     * is true.
     */
    private var expressSelectedAddress = ""
    private var expressSelectedLat = 0.0
    private var expressSelectedLng = 0.0
    /**
     * Rebuilt on each setLines. addMarker may run partway through setLines with only part of the
     * list, and later addMarker calls replace those markers with the fuller set.
     */
    private var markerOptionsList = ArrayList<MarkerOptions>()
    /**
     * Markers currently on the map; addMarker removes all of them before adding a new set, so they
     * are never doubled.
     */
    private var markers = ArrayList<Marker>()
    // The routes and dashed lines of the last setLines, taken off the map by the next one
    private val routeOverlays = ArrayList<RideRouteOverlay>()
    private val dashLines = ArrayList<Polyline>()
    /**
     * Results come back asynchronously through onRideRouteSearched, one call for each query made
     * in setLines.
     */
    private lateinit var routeSearch: RouteSearch


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gaode_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The TextureMapView must get onCreate with the saved state before its map is used; the
        // lifecycle overrides below forward onResume, onPause, onSaveInstanceState and onDestroy
        // to it.
        view.findViewById<TextureMapView>(R.id.mvMap).onCreate(savedInstanceState)
        routeSearch = RouteSearch(context)
        routeSearch.setRouteSearchListener(this)
        aMap = view.findViewById<TextureMapView>(R.id.mvMap).map
        //定位
        val myLocationStyle = MyLocationStyle()
        //只会定位一次
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)

        //设置定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map))
        myLocationStyle.interval(5000) //定位间隔，单位为毫秒。


        aMap.setMyLocationStyle(myLocationStyle)//设置定位蓝点的Style
        aMap.isMyLocationEnabled = true// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位
        val uiSettings = aMap.uiSettings
        uiSettings.isZoomControlsEnabled = false
        aMap.setOnMyLocationChangeListener(this)
        // Map taps are reported only to a host that implements OnMapCallBackListener; the tapped
        // position is not passed on.
        aMap.setOnMapClickListener { latLng ->
            val host = context
            if (host is OnMapCallBackListener) host.onMapClick()
        }
        view.findViewById<ImageView>(R.id.iv_go).setOnClickListener {
            //没有定位位置
            if (currentLocation == null) return@setOnClickListener
            // Without a clicked express marker the host gets only the current position; after one,
            // it also gets the stored destination and its address.
            if (!navigationToExpressPoint) {
                val host = context
                if (host is OnMapCallBackListener) host.onShowSelectMapDialog(
                    currentLocation!!.latitude,
                    currentLocation!!.longitude
                )
            } else {
                val host = context
                if (host is OnMapCallBackListener) host.onShowSelectMapToSpecificPositionDialog(
                    currentLocation!!.latitude,
                    currentLocation!!.longitude,
                    expressSelectedLat,
                    expressSelectedLng,
                    expressSelectedAddress
                )
            }

        }
        //初始化AMapLocationClientOption对象
        val mLocationOption = AMapLocationClientOption()
        //初始化定位
        mLocationClient = AMapLocationClient(context)
        //设置定位回调监听
        mLocationClient.setLocationListener(this)
        //高精度定位模式
        //给定位客户端对象设置定位参数
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationClient.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient.startLocation()
        aMap.setOnMarkerClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A client still waiting for its first fix would keep running and calling this fragment.
        mLocationClient.stopLocation()
        requireView().findViewById<TextureMapView>(R.id.mvMap).onDestroy()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<TextureMapView>(R.id.mvMap)?.onResume()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<TextureMapView>(R.id.mvMap).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A fragment on the back stack has no view, and nothing of the map to save.
        view?.findViewById<TextureMapView>(R.id.mvMap)?.onSaveInstanceState(outState)
    }

    /**
     * Adds up to two marker options per order: a pickup marker labelled with day_num_label plus a
     * dot, and a drop-off marker labelled with day_num_label alone. A point is skipped when either
     * of its coordinates is exactly 0.0. For a label of 3 the snippets are 3. and 3, which is how
     * onMarkerClick tells the two apart.
     */
    private fun toMarkers(
        lineInfoBean: LineInfoBean,
        list: MutableList<MarkerOptions>,
        showFlag: Boolean = false
    ) {
        if (lineInfoBean.o_lat != 0.0 && lineInfoBean.o_lng != 0.0) { //起点
            val markerOptions = buildMarkOptions(
                LatLng(lineInfoBean.o_lat, lineInfoBean.o_lng),
                lineInfoBean.day_num_label + ".",
                R.mipmap.icon_qu,
                showFlag
            )
            list.add(markerOptions)
        }
        if (lineInfoBean.lat != 0.0 && lineInfoBean.lng != 0.0) {  //终点
            val markerOptions = buildMarkOptions(
                LatLng(lineInfoBean.lat, lineInfoBean.lng),
                lineInfoBean.day_num_label,
                R.mipmap.icon_song,
                showFlag
            )
            list.add(markerOptions)
        }
    }

    private fun buildMarkOptions(
        latLng: LatLng,
        text: String,
        resId: Int,
        showFlag: Boolean
    ): MarkerOptions {
        // Anchor 0.5, 0.5 centres the icon on the point, and the snippet carries the label that
        // onMarkerClick matches against.
        return MarkerOptions().position(latLng)
            .icon(BitmapDescriptorFactory.fromView(buildView(text, resId, showFlag))).snippet(text)
            .draggable(true).anchor(0.5f, 0.5f)
    }

    /**
     * Inflates the marker layout without a parent and returns it for
     * BitmapDescriptorFactory.fromView to render. The label text is visible only when showFlag is
     * true, which setLines passes for the selected order alone.
     */
    private fun buildView(text: String, resId: Int, showFlag: Boolean): View {
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_qu_marker, null)
        val textView = inflate.findViewById<TextView>(R.id.tv_marker)
        val imageView = inflate.findViewById<ImageView>(R.id.iv_marker)
        if (showFlag) {
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
        textView.text = text
        imageView.setImageResource(resId)
        return inflate
    }


    /**
     * Replaces everything drawn by the previous call. The order whose order_id equals orderId gets
     * labelled markers and no dashed line; TextUtils.equals also counts two nulls as equal. Every
     * other order gets unlabelled markers and a dashed line. Each order with a pickup point then
     * starts an asynchronous ride route search.
     */
    override fun setLines(lines: List<LineInfoBean>, orderId: String?) {
        var selectBean: LineInfoBean? = null
        lineInfoBeanList = lines as ArrayList<LineInfoBean>
        markerOptionsList.clear()
        routeOverlays.forEach { it.removeFromMap() }
        routeOverlays.clear()
        dashLines.forEach { it.remove() }
        dashLines.clear()
        lines.forEach {
            if (TextUtils.equals(orderId, it.order_id)) {
                //选中的订单
                toMarkers(it, markerOptionsList, true)
                selectBean = it
            } else {
                toMarkers(it, markerOptionsList, false)
                drawDashLine(it)
            }
            it?.apply {
                // An order with both pickup coordinates at 0.0 gets no route search, and so no
                // callback to add markers; markers are added here instead. return@forEach ends
                // only this order's lambda and moves on to the next order.
                if (o_lat == 0.0 && o_lng == 0.0) { //没有起点，直接添加标记
                    addMarker()
                    return@forEach
                }
                val fromAndTo =
                    RouteSearch.FromAndTo(LatLonPoint(o_lat, o_lng), LatLonPoint(lat, lng))
                val query = RouteSearch.RideRouteQuery(fromAndTo)
                // Each query later calls onRideRouteSearched, which draws the route and rebuilds
                // the markers.
                routeSearch.calculateRideRouteAsyn(query)
            }
        }
        // With no selected order, markers are added at once as well. With one, they appear through
        // the route callbacks or the no-pickup branch above.
        if (selectBean == null) {
            addMarker()
        }
    }

    /**
     * Swaps the live markers for a fresh set built from markerOptionsList; the true argument to
     * addMarkers lets the map move its camera to show them.
     */
    private fun addMarker() {
        markers.forEach {
            it.remove()
        }
        markers.clear()
        markers.addAll(aMap.addMarkers(markerOptionsList, true))
    }

    /**
     * 画虚线
     */
    private fun drawDashLine(lineInfoBean: LineInfoBean) {
        // An order whose pickup has a 0.0 coordinate gets no dashed line. The line runs straight
        // from pickup to drop-off and is kept in dashLines so the next setLines can remove it.
        if (lineInfoBean.o_lat == 0.0 || lineInfoBean.o_lng == 0.0) return
        dashLines += aMap.addPolyline(
            PolylineOptions()
                .add(
                    LatLng(lineInfoBean.o_lat, lineInfoBean.o_lng),
                    LatLng(lineInfoBean.lat, lineInfoBean.lng)
                )
                .width(15F)
                .setDottedLine(true)
                .color(Color.argb(255, 185, 181, 178))
        )
    }


    /**
     * 骑行路线搜索回调
     */
    override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {
        // Only error code 1000 with a non-empty path list draws a route, and it uses the first
        // path. Every other outcome shows the no_result toast if the fragment still has a context.
        if (errorCode == 1000) {
            if (result?.paths != null) {
                if (result.paths.size > 0) {
                    val ridePath = result.paths[0]
                    val rideRouteOverlay = RideRouteOverlay(
                        context,
                        aMap, ridePath,
                        result.startPos,
                        result.targetPos
                    )
                    rideRouteOverlay.removeFromMap()
                    rideRouteOverlay.addToMap()
                    // zoomToSpan moves the camera to this route, so with several orders the view
                    // ends on whichever result arrived last.
                    rideRouteOverlay.zoomToSpan()
                    // Kept so the next setLines can take it off the map.
                    routeOverlays.add(rideRouteOverlay)
                } else if (result.paths == null) {
                    context?.apply {
                        Toast.makeText(
                            this,
                            this.resources.getString(R.string.no_result),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } else {
                context?.apply {
                    Toast.makeText(
                        this,
                        this.resources.getString(R.string.no_result),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else {
            context?.apply {
                Toast.makeText(
                    this,
                    this.resources.getString(R.string.no_result),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Markers are rebuilt after every result, whether a route was drawn or not, so they still
        // appear when a search fails.
        addMarker()
    }

    override fun onBusRouteSearched(
        result: BusRouteResult?,
        errorCode: Int
    ) {}

    override fun onDriveRouteSearched(
        result: DriveRouteResult?,
        errorCode: Int
    ) {}

    override fun onWalkRouteSearched(
        result: WalkRouteResult?,
        errorCode: Int
    ) {
    }

    override fun onMyLocationChange(location: Location?) {
        location?.apply {
            currentLocation = this
            // Each location update stores the position for the go button and animates the camera
            // to it at zoom 15, tilt 30 and bearing 0.
            val cameraUpdate = CameraUpdateFactory.newCameraPosition(
                CameraPosition(
                    LatLng(
                        latitude,
                        longitude
                    ), 15f, 30f, 0f
                )
            )
            //可根据业务需求决定是否更新地图
            aMap.animateCamera(cameraUpdate)
        }
    }


    override fun onLocationChanged(aMapLocation: AMapLocation?) {

        aMapLocation?.apply {
            // Only error code 0 is handled; any other fix leaves the text views unchanged and the
            // client running.
            if (this.errorCode == 0) {
                val address = this.address //地址
                val street = this.street //街道信息
                val aoiName = this.aoiName //获取当前定位点的AOI信息

                // The AOI name is preferred, and the street is shown only when the AOI name is
                // empty.
                val name = if (TextUtils.isEmpty(aoiName)) street else aoiName
                // A fix can still arrive after the view is gone; there is nothing to fill then.
                val root = view ?: return
                root.findViewById<TextView>(R.id.tv_shop_name).text = name
                root.findViewById<TextView>(R.id.tv_adder).text = address
                // Stopping after the first fix that fills the views makes this a one-shot address
                // lookup.
                mLocationClient.stopLocation()
            }
        }

    }

    /**
     * Clears the express flag, then looks for an express order whose label matches the marker's
     * snippet. A match shows that point's address, blanks the second text line and stores the
     * point for the go button. Always returns true, which tells the map the click was handled.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        navigationToExpressPoint = false
        marker?.apply {
            if (!TextUtils.isEmpty(this?.snippet)) {
                println(snippet)
                lineInfoBeanList.forEach {
                    if (it.type.equals("express")) { // 快递订单
                        // Example: with day_num_label 3, snippet 3. selects the pickup (o_addr,
                        // o_lat, o_lng) and snippet 3 selects the drop-off (addr, lat, lng).
                        if (this?.snippet.equals(it.day_num_label + ".") || this?.snippet.equals(it.day_num_label)) { //可导航的地址
                            navigationToExpressPoint = true
                            val isOEnd = this?.snippet.equals(it.day_num_label+".") //是取货点还是送货地址
                            requireView().findViewById<TextView>(R.id.tv_shop_name).text = if (isOEnd) {
                               it.o_addr
                            } else {
                                it.addr
                            }

                            requireView().findViewById<TextView>(R.id.tv_adder).text = ""

                            expressSelectedAddress = if (isOEnd) it.o_addr else it.addr
                            expressSelectedLat = if (isOEnd) it.o_lat else it.lat
                            expressSelectedLng = if (isOEnd) it.o_lng else it.lng

                            // This ends only the current iteration; the loop goes on through the
                            // remaining orders.
                            return@forEach
                        }
                    }
                }
            }
        }
        return true
    }
}
