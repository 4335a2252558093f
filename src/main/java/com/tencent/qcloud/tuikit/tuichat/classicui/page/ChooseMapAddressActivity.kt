/*
 * Lets the user pick a place on an AMap map and returns it to the caller as a MapLocation extra.
 * Continuous location updates fill curLocation; the first fix triggers a reverse geocode and a
 * nearby POI search, and later drags of the map search around the new centre. Each search result
 * replaces the adapter list, selects its first item and moves the camera there. Camera moves
 * started in code go through animToMapCenter, which sets isSelfDrag so the next camera-finish
 * callback does not start another search. The right-hand top-bar button returns the POI at
 * adapter.choosePosition.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page

import com.tencent.qcloud.tuicore.component.TopBarLayout
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.MapView
import android.widget.ImageView
import android.widget.EditText
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.location.Location
import android.os.Bundle
import android.os.PersistableBundle
import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapsInitializer
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItemV2
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.poisearch.PoiResultV2
import com.amap.api.services.poisearch.PoiSearchV2
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.MapLocation

class ChooseMapAddressActivity : BaseActivity() {
    // Views of activity_choose_map_address.xml.
    private val mapTopBar get() = findViewById<TopBarLayout>(R.id.mapTopBar)
    /**
     * These are getters, so every use runs findViewById again instead of caching the view.
     */
    private val mapView get() = findViewById<MapView>(R.id.mapView)
    private val editSearch get() = findViewById<EditText>(R.id.editSearch)
    private val ivMyLocation get() = findViewById<ImageView>(R.id.ivMyLocation)
    private val ivCenterTag get() = findViewById<ImageView>(R.id.ivCenterTag)
    private val rvList get() = findViewById<RecyclerView>(R.id.rvList)

    /**
     * Assigned from mapView.map in onCreate; it is null before that, which is why every call on it
     * uses ?.
     */
    private var aMap: AMap? = null
    /**
     * Filled from the reverse-geocode result for the first location fix.
     */
    private var cityCode: String? = null
    /**
     * Latest fix from the my-location listener; while it is null, the my-location button and the
     * search box do nothing.
     */
    private var curLocation: Location? = null
    /**
     * Set just before a camera move started in code and cleared after every camera-finish
     * callback, so only moves the user makes lead to a search.
     */
    private var isSelfDrag = false

    private val adapter by lazy { ChooseMapAddressAdapter(R.layout.item_poi) }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_choose_map_address
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MapsInitializer.updatePrivacyShow(this, true, true)
        MapsInitializer.updatePrivacyAgree(this, true)

        mapTopBar.configLeftNormalBack().setTopBgColor(Color.TRANSPARENT)
            .configRightText("完成")
            .setRightOnclickListener {
                // With an empty list the activity finishes without calling setResult, so the
                // caller gets RESULT_CANCELED.
                if (adapter.data.size > 0) {
                    // choosePosition is 0 after each search and changes on item clicks.
                    val data = adapter.data[adapter.choosePosition]
                    val mapLocation = MapLocation(
                        data.latLonPoint.latitude, data.latLonPoint.longitude,
                        data.title, data.snippet, data.provinceName, data.cityName, data.adName
                    )
                    val intent = Intent()
                    // The caller must read the result under this key.
                    intent.putExtra("mapLocation", mapLocation)
                    setResult(Activity.RESULT_OK, intent)
                }
                finish()
            }.setBackgroundColor(Color.TRANSPARENT)
        mapTopBar.tvRight.elevation = 10.0f
        ivMyLocation.setOnClickListener {
            curLocation?.run {
                animToMapCenter(latitude, longitude)
            }
        }
        editSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // boundSearch = true leaves the search without a SearchBound, so the coordinates
                // passed here do not limit the keyword search.
                curLocation?.run {
                    searchPoi(s?.toString(), latitude, longitude, true)
                }
            }
        })
        resetRootContairTopMargin(0f)
        rvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvList.adapter = adapter
        // The full rebind moves the check image to the clicked row. The camera move sets
        // isSelfDrag, so it does not replace the list.
        adapter.setOnItemClickListener { recyclerView, view, position ->
            val poiItem = adapter.getItem(position)
            adapter.choosePosition = position
            adapter.notifyDataSetChanged()
            animToMapCenter(poiItem.latLonPoint.latitude, poiItem.latLonPoint.longitude)
        }
        // The tag stays fixed over the map, so the camera target under it is the point used for
        // drag searches.
        ivCenterTag.setImageBitmap(createMarkerBit())
        // The MapView receives the activity lifecycle here and in the overrides below; aMap can
        // only be read after this call.
        mapView.onCreate(savedInstanceState)
        aMap = mapView.map
        // Must follow the aMap assignment, because it configures aMap.
        showCurrentLocation()
        aMap?.uiSettings?.setZoomControlsEnabled(false)// 禁用缩放按钮
        aMap?.uiSettings?.setMyLocationButtonEnabled(false)
        // The large negative margin places the logo outside the visible map.
        aMap?.uiSettings?.setLogoBottomMargin(-1000)
        aMap?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(p0: CameraPosition?) {
            }

            // A user drag leaves isSelfDrag false and searches around the new target with the
            // current text. A move from animToMapCenter skips the search, which keeps each search
            // result's camera move from starting another search.
            override fun onCameraChangeFinish(position: CameraPosition?) {
                if (!isSelfDrag && position != null) {
                    val keyWord = editSearch.text.toString()
                    val target = position.target
                    searchPoi(keyWord, target.latitude, target.longitude)
                }
                isSelfDrag = false
            }
        })
        aMap?.setOnMyLocationChangeListener {
            // Only the first fix geocodes and zooms to level 17. That zoom does not set
            // isSelfDrag, so when it finishes it also runs a search around the fix.
            if (null == curLocation) {
                getCurAddressInfo(it)
                aMap?.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(it.latitude, it.longitude), 17f
                    )
                )
            }
            // Assigned after the null check so the first-fix branch runs once; the geocode
            // callback reads this value later.
            curLocation = it
        }

        editSearch.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                rvList.smoothScrollToPosition(0)
            }
        }
    }

    /**
     * The flag must be set before the animation so the finish callback sees it.
     */
    private fun animToMapCenter(latitude: Double, longitude: Double) {
        isSelfDrag = true
        aMap?.animateCamera(
            CameraUpdateFactory.newLatLng(
                LatLng(latitude, longitude)
            )
        )
    }

    /**
     * Draws a 30×50 dp pin: a 30 dp blue disc with an 18 dp white centre (6 to 24 dp) on top of a
     * 2 dp blue stem that runs from 30 dp down to 50 dp.
     */
    private fun createMarkerBit(): Bitmap {
        var mBitmap = Bitmap.createBitmap(
            ScreenUtil.dip2px(30f), ScreenUtil.dip2px(50f), Bitmap.Config.ARGB_8888
        )
        val basePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        basePaint.color = ContextCompat.getColor(this, com.tencent.qcloud.tuicore.R.color.color_00c8ff)
        val mCanvas = Canvas(mBitmap)
        mCanvas.drawRoundRect(
            ScreenUtil.dip2px(14f).toFloat(), ScreenUtil.dip2px(30f).toFloat(), ScreenUtil.dip2px(16f).toFloat(), ScreenUtil.dip2px(50f).toFloat(), 2f, 2f, basePaint
        )
        mCanvas.drawOval(0f, 0f, ScreenUtil.dip2px(30f).toFloat(), ScreenUtil.dip2px(30f).toFloat(), basePaint)
        basePaint.color = ContextCompat.getColor(this, com.tencent.qcloud.tuicore.R.color.color_ffffff)
        mCanvas.drawOval(ScreenUtil.dip2px(6f).toFloat(), ScreenUtil.dip2px(6f).toFloat(), ScreenUtil.dip2px(24f).toFloat(), ScreenUtil.dip2px(24f).toFloat(), basePaint)
        return mBitmap
    }

    /**
     * Draws a 16 dp white disc with a 10 dp blue disc inside (3 to 13 dp), used as the location
     * dot.
     */
    private fun createMyLocationBit(): Bitmap {
        var mBitmap = Bitmap.createBitmap(
            ScreenUtil.dip2px(16f), ScreenUtil.dip2px(16f), Bitmap.Config.ARGB_8888
        )
        val basePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        basePaint.color = ContextCompat.getColor(this, com.tencent.qcloud.tuicore.R.color.color_ffffff)
        val mCanvas = Canvas(mBitmap)
        mCanvas.drawOval(0f, 0f, ScreenUtil.dip2px(16f).toFloat(), ScreenUtil.dip2px(16f).toFloat(), basePaint)
        basePaint.color = ContextCompat.getColor(this, com.tencent.qcloud.tuicore.R.color.color_00c8ff)
        mCanvas.drawOval(ScreenUtil.dip2px(3f).toFloat(), ScreenUtil.dip2px(3f).toFloat(), ScreenUtil.dip2px(13f).toFloat(), ScreenUtil.dip2px(13f).toFloat(), basePaint)
        return mBitmap
    }

    /**
     * Reverse-geocodes the point within 200 using the "autonavi" coordinate type. On code 1000 it
     * stores cityCode and starts a keyword-free POI search around curLocation, not around the
     * location argument.
     */
    private fun getCurAddressInfo(location: Location) {
        //逆地理编码查询条件：逆地理编码查询的地理坐标点、查询范围、坐标类型。
        val geocodeSearch = GeocodeSearch(this)
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                if (rCode == 1000) {
                    val addressInfo = result?.regeocodeAddress
                    cityCode = addressInfo?.cityCode
                    curLocation?.run {
                        //开始根据当前位置，搜索附近的兴趣点
                        searchPoi(null, latitude, longitude)
                    }
                }
            }

            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
            }
        })
        val query = RegeocodeQuery(LatLonPoint(location.latitude, location.longitude), 200f, "autonavi")
        //异步查询
        geocodeSearch.getFromLocationAsyn(query)
    }

    private fun searchPoi(keyWord: String?, latitude: Double, longitude: Double, boundSearch: Boolean = false) {
        // keyWord may be null (the first-fix search) or the search-box text; the category and city
        // are left empty.
        val query = PoiSearchV2.Query(keyWord, "", "")
        query?.run {
            pageNum = 0 //设置查询页码
            pageSize = 100 //设置每页最多返回多少条poiitem
        }
        val poiSearch = PoiSearchV2(this, query)
        // Without boundSearch the query is limited to a circle with the given radius around the
        // point.
        if (!boundSearch) {
            poiSearch.bound = PoiSearchV2.SearchBound(LatLonPoint(latitude, longitude), 200000000)
        }
        poiSearch.setOnPoiSearchListener(object : PoiSearchV2.OnPoiSearchListener {

            override fun onPoiItemSearched(p0: PoiItemV2?, p1: Int) {
            }

            override fun onPoiSearched(result: PoiResultV2?, rCode: Int) {
                // Any code other than 1000, or an empty list, leaves the current list and
                // selection unchanged.
                if (rCode == 1000) {
                    val pois = result?.pois
                    if (null != pois && !pois.isEmpty()) {
                        adapter.choosePosition = 0
                        animToMapCenter(pois[0].latLonPoint.latitude, pois[0].latLonPoint.longitude)
                        // The list height is only set here, when there are more than 5 results,
                        // and it is never reset.
                        if (pois.size > 5) {
                            rvList.layoutParams.run {
                                height = ScreenUtil.dip2px(250f)
                                rvList.layoutParams = this
                            }
                        }
                        // setList replaces the old data; choosePosition was already reset to 0
                        // above.
                        adapter.setList(pois)
                    }
                }
            }
        })
        // 进行异步搜索
        poiSearch.searchPOIAsyn()
    }

    private fun showCurrentLocation() {
        // 自定义系统定位蓝点
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationType(6)//连续定位模式
        myLocationStyle.interval(2000) //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.strokeColor(Color.TRANSPARENT) //精度范围边框颜色
        myLocationStyle.showMyLocation(true)
        val locationIcon = BitmapDescriptorFactory.fromBitmap(createMyLocationBit())
        myLocationStyle.myLocationIcon(locationIcon) //定位点图标
        myLocationStyle.radiusFillColor(ContextCompat.getColor(this, com.tencent.qcloud.tuicore.R.color.color_2000c8ff)) //精度范围颜色
        aMap?.setMyLocationStyle(myLocationStyle)
        aMap?.isMyLocationEnabled = true // 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
    }

    /**
     * Each lifecycle override calls super first and then forwards the same call to the MapView.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    /**
     * Only the plain Bundle reaches the MapView; the persistable bundle is not passed on.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistableBundle: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistableBundle)
        mapView.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

}
