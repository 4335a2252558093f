/*
 * Shows a location shared in a chat on an AMap map, and lets the user open a driving route to it.
 * onCreate reads a MapLocation from the intent extra "mapLocation" and fills the two labels. It
 * then drops a custom pin at that point and zooms there, while the map's own-location layer keeps
 * curLocation current for the recenter button. The pin and the own-location dot are bitmaps drawn
 * at runtime by the two bitmap builders. Each lifecycle callback is forwarded to the MapView,
 * which needs onCreate before its map is read and onDestroy at the end.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.location.Location
import android.os.Bundle
import android.os.PersistableBundle
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.MapsInitializer
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.tencent.qcloud.tuicore.R
import com.tencent.qcloud.tuicore.component.TopBarLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuikit.tuichat.bean.MapLocation

class ShowMapLocationActivity : BaseActivity() {
    /**
     * Set once in onCreate from the MapView. Every use goes through ?., so the helpers do nothing
     * while it is null.
     */
    private var aMap: AMap? = null
    private var mapLocation: MapLocation? = null
    /**
     * Written only by the listener set in onCreate and read only by the recenter button.
     */
    private var curLocation: Location? = null

    /**
     * Animates rather than jumps to the point, always at zoom 17. It is used both for the shared
     * place and for the user's own position.
     */
    private fun animToMapCenter(latitude: Double, longitude: Double) {
        aMap?.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    latitude,
                    longitude
                ), 17f
            )
        );
    }

    override fun getContentLayoutId(): Int {
        return com.tencent.qcloud.tuikit.tuichat.R.layout.activity_show_maplocation
    }

    /**
     * Draws the pin on a canvas 30dp wide and 50dp tall. A 2dp stem runs from x 14 to 16dp and
     * from y 30 to 50dp, below a filled 30dp disc. A white 18dp disc is inset 6dp, which leaves a
     * 6dp coloured ring. The stem tip therefore sits at x 15dp on the bottom edge.
     */
    private fun createMarkerBit(): Bitmap {
        val height = ScreenUtil.dip2px(50f)

        var bitmap = Bitmap.createBitmap(
            ScreenUtil.dip2px(30f), height, Bitmap.Config.ARGB_8888
        )

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = ContextCompat.getColor(this, R.color.color_00c8ff)

        val canvas = Canvas(bitmap)
        canvas.drawRoundRect(
            ScreenUtil.dip2px(14f).toFloat(),
            ScreenUtil.dip2px(30f).toFloat(),
            ScreenUtil.dip2px(16f).toFloat(),
            height.toFloat(),
            2f, 2f, paint
        )

        canvas.drawOval(0f, 0f, ScreenUtil.dip2px(30f).toFloat(), ScreenUtil.dip2px(30f).toFloat(), paint)

        // The same paint is recoloured, so the white inner disc has to be drawn after the outer
        // disc to land on top of it.
        paint.color = ContextCompat.getColor(this, R.color.color_ffffff)
        canvas.drawOval(
            ScreenUtil.dip2px(6f).toFloat(), ScreenUtil.dip2px(6f).toFloat(),
            ScreenUtil.dip2px(24f).toFloat(), ScreenUtil.dip2px(24f).toFloat(), paint
        )

        return bitmap
    }

    /**
     * Own-location dot: a 16dp white disc with a 10dp coloured disc inset 3dp, which gives a 3dp
     * white border.
     */
    private fun createMyLocationBit(): Bitmap {
        var bitmap = Bitmap.createBitmap(
            ScreenUtil.dip2px(16f), ScreenUtil.dip2px(16f), Bitmap.Config.ARGB_8888
        )

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = ContextCompat.getColor(this, R.color.color_ffffff)

        val canvas = Canvas(bitmap)
        canvas.drawOval(0f, 0f, ScreenUtil.dip2px(16f).toFloat(), ScreenUtil.dip2px(16f).toFloat(), paint)

        paint.color = ContextCompat.getColor(this, R.color.color_00c8ff)
        canvas.drawOval(
            ScreenUtil.dip2px(3f).toFloat(), ScreenUtil.dip2px(3f).toFloat(),
            ScreenUtil.dip2px(13f).toFloat(), ScreenUtil.dip2px(13f).toFloat(), paint
        )

        return bitmap
    }

    /**
     * Sets up the map's built-in own-location layer. It updates every 2000 ms, draws the accuracy
     * circle with a translucent fill and no outline, and uses the dot from createMyLocationBit.
     * The style is applied before the layer is enabled, so the first fix drawn already uses it.
     */
    private fun showCurrentLocation() {
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationType(6)
        myLocationStyle.interval(2000)
        myLocationStyle.strokeColor(Color.TRANSPARENT)
        myLocationStyle.showMyLocation(true)
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(createMyLocationBit()))
        myLocationStyle.radiusFillColor(ContextCompat.getColor(this, R.color.color_2000c8ff))

        aMap?.setMyLocationStyle(myLocationStyle)
        aMap?.setMyLocationEnabled(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Privacy consent is reported to the map SDK before the MapView is first touched, because
        // the SDK checks consent before it builds a map.
        MapsInitializer.updatePrivacyShow(this, true, true)
        MapsInitializer.updatePrivacyAgree(this, true)
        // MapView.onCreate has to run before .map is read on the next line. The view is looked up
        // by id again in each callback rather than kept in a field.
        findViewById<MapView>(com.tencent.qcloud.tuikit.tuichat.R.id.mapView).onCreate(savedInstanceState)

        aMap = findViewById<MapView>(com.tencent.qcloud.tuikit.tuichat.R.id.mapView).map
        showCurrentLocation()
        aMap?.let {
            it.uiSettings.isZoomControlsEnabled = false
            it.uiSettings.isMyLocationButtonEnabled = false
            it.uiSettings.setLogoBottomMargin(-1000)
            // Stores each fix, so the recenter button always animates to the latest one.
            it.setOnMyLocationChangeListener { location -> curLocation = location }
        }

        // Null when the extra is missing. In that case the labels are blank, no pin is added and
        // the navigation button does nothing.
        mapLocation = intent.getSerializableExtra("mapLocation") as MapLocation?
        findViewById<TextView>(com.tencent.qcloud.tuikit.tuichat.R.id.tvLocationTitle).text = mapLocation?.address
        findViewById<TextView>(com.tencent.qcloud.tuikit.tuichat.R.id.tvAddress).text = mapLocation?.subAddress

        mapLocation?.let {
            val markerOptions = MarkerOptions()
            markerOptions.position(LatLng(it.latitude, it.longitude))
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBit()))
            // Places the bitmap's bottom centre, which is the stem tip at 15dp by 50dp, on the
            // coordinate.
            markerOptions.anchor(0.5f, 1f)
            aMap?.addMarker(markerOptions)
            animToMapCenter(it.latitude, it.longitude)
        }

        findViewById<ImageView>(com.tencent.qcloud.tuikit.tuichat.R.id.ivNav).setOnClickListener {
            mapLocation?.let {
                // The address is used as the destination name, and the poi id is left null.
                val poi = Poi(
                    it.address, LatLng(it.latitude, it.longitude), null
                )
                // Only the end point is given, together with driving mode and the route page.
                var params = AmapNaviParams(
                    null, null, poi, AmapNaviType.DRIVER, AmapPageType.ROUTE
                );
                AmapNaviPage.getInstance().showRouteActivity(applicationContext, params, null)

            }
        }

        // Clears both the top bar's own background colour and its view background.
        findViewById<TopBarLayout>(com.tencent.qcloud.tuikit.tuichat.R.id.mapTopBar).configLeftNormalBack()
            .setTopBgColor(Color.TRANSPARENT).setBackgroundColor(Color.TRANSPARENT)
        resetRootContairTopMargin(0f)

        findViewById<ImageView>(com.tencent.qcloud.tuikit.tuichat.R.id.ivMyLocation).setOnClickListener {
            // Does nothing until the first own-location fix has arrived.
            curLocation?.let {
                animToMapCenter(it.latitude, it.longitude)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the MapView after the activity's own teardown.
        findViewById<MapView>(com.tencent.qcloud.tuikit.tuichat.R.id.mapView).onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        findViewById<MapView>(com.tencent.qcloud.tuikit.tuichat.R.id.mapView).onLowMemory()
    }


    override fun onPause() {
        super.onPause()
        findViewById<MapView>(com.tencent.qcloud.tuikit.tuichat.R.id.mapView).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(com.tencent.qcloud.tuikit.tuichat.R.id.mapView).onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(com.tencent.qcloud.tuikit.tuichat.R.id.mapView).onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Only outState is forwarded, because the MapView call takes no persistent bundle.
        findViewById<MapView>(com.tencent.qcloud.tuikit.tuichat.R.id.mapView).onSaveInstanceState(outState)
    }
}
