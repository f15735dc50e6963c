/*
 * Draws a transparent layer over the map with a grid, an optional distance circle, the GPS marker
 * sized by accuracy, and a red track line. Callers push state through setters and drawGPSLocation,
 * and most setters call invalidate so the next draw uses it. The scale, in pixels per meter, ties
 * these together: onLayout stores the half-diagonal in pixels, and halfDiameterMeters divides that
 * by the half-diagonal in meters, so it must be set after layout. Touches are converted to meters
 * from the view center and reported to the listener.
 */
package obdato.co.supermapper.ui.mapscene.mapoverlay

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.repos.SharedPrefsRepository
import obdato.co.supermapper.ui.mapscene.mapoverlay.widgets.DistanceCircle
import obdato.co.supermapper.ui.mapscene.mapoverlay.widgets.GridOverlay
import obdato.co.supermapper.ui.mapscene.mapoverlay.widgets.LocationWidget
import obdato.co.supermapper.ui.mapscene.mapsfragment.GeoGrid
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MapOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * When location is null, only goodLocation is stored. realtime is true only when the
     * location's realtime text equals "realtime".
     */
    fun drawGPSLocation(point: Point, location: LocationData?, goodLocation: Boolean, allignBearing: Boolean) {
        isGoodLocation = goodLocation
        if(location != null){
            accuracy = location.accuracy
            realtime = location.realtime == "realtime"
            bearing = location.bearing
            gpsPoint = point
            invalidate()
        }
    }

    fun setRadius(slider: Int){
        // Maps slider 0..100 linearly onto 0..10000 meters, so slider 25 gives 2500 m. The setter
        // then redraws and notifies the listener.
        circleRadiusMeters =  mapModel.radius(slider,100,0,10000)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Only records half the diagonal spanned by right and bottom; 1080 by 1920 gives about
        // 1101. The scale is recomputed only when halfDiameterMeters is set.
        halfDiameterPixels = mapModel.halfDiameter(right, bottom)
    }

    interface MapOverlayListener {
        fun onDistanceFromCenter(meters: Int)
        fun onRadius(meters: Int)
    }

    var listener: MapOverlayListener? = null
    enum class Directions {
        North,
        Sounth,
        West,
        East
    }
    private val paint = Paint()
    private  var scale: Float = 1f

    var hasFix: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    var realtime: Boolean = false

    var bearing: Float = 0F

    var density: Float = 1f
        set(value) {
            field = value
            gridOverlay.screenDensity = value
            distanceCircle.screenDensity = value
            locationWidget.screenDensity = value
        }
    var accuracy: Float = 100F
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }
    var metric = true
    var locationPoints: List<Point> = listOf()
        set(value) {
            // Lists of zero or one point are ignored and the previous track is kept.
            if(value.size > 1){                field = value
                invalidate()
            }
        }

    var gpsPoint: Point = Point(0,0)
        set(value) {
            field = value
            invalidate()
    }

    var geoGrid: GeoGrid? = null
        set(value) {
            // Null is ignored, so this property can't clear the grid once it is set.
            if(value != null){
                field = value
                invalidate()
            }
        }
    var circleColor = 0xFF0000FF.toInt()
    val TAG: String = "MapOverlay"
    val gridAndCirclePaint = Paint()
    var myLocationColor = Color.parseColor("#CC0000FF")
    var halfDiameterMeters: Float = 0f
        set(value) {
            // Non-positive values are dropped, which keeps the division from running on zero. For
            // example, 1101 pixels and 550.5 meters give a scale of 2 pixels per meter.
            if(value > 0) {
                scale = halfDiameterPixels / value
                field = value
                invalidate()
            }
        }
    private var halfDiameterPixels: Float = 0f
    /**
     * Every assignment, even of the same value, redraws and reports the meters truncated to an
     * Int.
     */
    var circleRadiusMeters: Float = 0f
        set(value) {
            field = value
            invalidate()
            if(listener != null) {
                listener?.onRadius(value.toInt())
            }
        }

    private var isGoodLocation: Boolean = false
    private var touchX: Float = 0F
    private var touchY: Float = 0F

    private val gridOverlay = GridOverlay(1F)
    private val distanceCircle = DistanceCircle(1F)
    private val locationWidget = LocationWidget(1F, context)
    private val mapModel = MapOverlayModel()
    private var shouldDrawLine = false

    init {
        SharedPrefsRepository.kilometersRx
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { it: Boolean ->
                    metric = it
                }
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        // Pushes the current grid and unit settings into the widget before every draw, so setter
        // changes appear on the next frame.
        gridOverlay.geoGrid = geoGrid
        gridOverlay.metric = metric
        gridOverlay.draw(0xFF0000FF.toInt(), gridAndCirclePaint, canvas, density, 0, bearing)
        // The circle is drawn only for a positive radius. Otherwise drawColor(0) paints a fully
        // transparent color.
        if (circleRadiusMeters > 0){

            distanceCircle.circleRadiusMeters = circleRadiusMeters
            distanceCircle.scale = scale
            distanceCircle.metric = metric
            distanceCircle.draw(circleColor, gridAndCirclePaint, canvas, density, 0, bearing)

        } else {
            canvas.drawColor(0)
        }

        // Later calls paint over earlier ones, so the red track lies above the location marker,
        // circle and grid.
        drawGPSPoint(canvas, gpsPoint, accuracy, myLocationColor)
        if(shouldDrawLine) drawLineFromTo(canvas, width/2, height/2, touchX, touchY, circleColor)
        drawLocationPoints(canvas, locationPoints, Color.RED, 4F )
    }

    private fun drawLocationPoints(canvas: Canvas?, list: List<Point>, color: Int, stroke: Float) {
        // Each point joins its predecessor, so n points give n-1 segments, and fewer than two draw
        // nothing.
        if(list.size < 2) return
        canvas?.apply {
            paint.style = Paint.Style.FILL_AND_STROKE
            paint.color = color
            paint.strokeWidth = stroke * density
            for(i in 1 until list.size){
                drawLine(list[i - 1].x.toFloat(), list[i - 1].y.toFloat(), list[i].x.toFloat(), list[i].y.toFloat(), paint)
            }
        }
    }

    private fun drawGPSPoint(canvas: Canvas?, centerPoint: Point, accuracy: Float, color: Int) {
        // Converts accuracy from meters to pixels with the scale; 20 m at 0.5 pixels per meter
        // gives 10 pixels.
        val accuracyPixels = mapModel.distanceInPixels(accuracy, scale)
        paint.alpha = 50
        locationWidget.apply {
            size = accuracyPixels
            good = isGoodLocation
            center = centerPoint
            draw(color, paint, canvas, density, 0, bearing)
        }
    }

    private fun drawLineFromTo(canvas: Canvas?, fromX: Int, fromY: Int, toX: Float, toY: Float, color: Int) {
        canvas?.apply {
            paint.color = color
            paint.strokeWidth = 4F
            paint.style = Paint.Style.STROKE
            drawLine(fromX.toFloat(), fromY.toFloat(), toX, toY, paint)
        }
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
         performClick()
        event?.apply {
            val xPixels = event.x
            val yPixels = event.y
            // With center (540, 960) and a touch at (840, 1360), this gives 500 pixels, which at
            // scale 2 is 250 meters.
            val distanceInPixels = mapModel.distance(width/2F, height/2F, xPixels, yPixels)
            val distanceInMeters = mapModel.distanceInMeters(distanceInPixels, scale)
            touchX = xPixels
            touchY = yPixels
            listener?.onDistanceFromCenter(distanceInMeters.toInt())
        }

        return super.onTouchEvent(event)

    }
}
