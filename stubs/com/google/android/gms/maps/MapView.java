// Stand-in for Google Maps' MapView: a FrameLayout that draws its GoogleMap (plain background,
// polylines, markers) itself and shows the open info window as a child view. Taps go to the
// topmost marker or a clickable polyline, a long press to the long-click listener, and drag and
// pinch move the camera. No tiles, no network, no API key; the lifecycle calls do nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.MapObjects;
import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {
    private final GoogleMap map;
    private GestureDetector gestures;
    private ScaleGestureDetector pinch;
    private boolean gestureMovedCamera;
    private Marker infoWindowMarker;
    private View infoWindow;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        map = new GoogleMap(this, new MapObjects(getResources(), new MapObjects.Host() {
            @Override
            public void onObjectsChanged() {
                redraw();
            }

            @Override
            public void onInfoWindowChanged(Marker marker) {
                showInfoWindow(marker);
            }
        }));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.longPress(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (pinch.isInProgress()) return false;
                map.panBy(distanceX, distanceY);
                gestureMovedCamera = true;
                return true;
            }
        });
        pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                map.zoomBy((float) (Math.log(detector.getScaleFactor()) / Math.log(2)));
                gestureMovedCamera = true;
                return true;
            }
        });
    }

    /**
     * The lifecycle methods here (onCreate, onResume, onPause and onDestroy) have empty bodies, so
     * the map draws and takes gestures without them. The real MapView expects its host to forward
     * these calls before its map is created and shown.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Hands over the map on a later main-looper turn, never during this call. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        map.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        map.postCameraNotification(); // the visible region changed
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeInfoWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pinch.onTouchEvent(event);
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && gestureMovedCamera) {
            gestureMovedCamera = false;
            map.fireCameraIdle();
        }
        return true;
    }

    /** The camera or something drawn changed. */
    void redraw() {
        invalidate();
        placeInfoWindow();
    }

    private void showInfoWindow(Marker marker) {
        if (infoWindow != null) removeView(infoWindow);
        infoWindowMarker = marker;
        infoWindow = marker != null ? buildInfoWindow(marker) : null;
        if (infoWindow != null) {
            addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.START));
            placeInfoWindow();
        }
    }

    /** The adapter's window, else its contents (or title and snippet) in a white frame. */
    private View buildInfoWindow(Marker marker) {
        GoogleMap.InfoWindowAdapter adapter = map.infoWindowAdapter;
        View window = adapter != null ? adapter.getInfoWindow(marker) : null;
        if (window == null) {
            View contents = adapter != null ? adapter.getInfoContents(marker) : null;
            if (contents == null) contents = defaultContents(marker);
            if (contents == null) return null;
            float density = getResources().getDisplayMetrics().density;
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(4 * density);
            background.setStroke(Math.max(1, Math.round(density)), 0xffbdbdbd);
            FrameLayout frame = new FrameLayout(getContext());
            int padding = Math.round(8 * density);
            frame.setPadding(padding, padding, padding, padding);
            frame.setBackground(background);
            detach(contents);
            frame.addView(contents);
            window = frame;
        }
        detach(window);
        return window;
    }

    private View defaultContents(Marker marker) {
        if (marker.getTitle() == null) return null;
        LinearLayout contents = new LinearLayout(getContext());
        contents.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setTextColor(Color.BLACK);
        title.setTypeface(null, Typeface.BOLD);
        title.setText(marker.getTitle());
        contents.addView(title);
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(getContext());
            snippet.setTextColor(Color.GRAY);
            snippet.setText(marker.getSnippet());
            contents.addView(snippet);
        }
        return contents;
    }

    /** Bottom centre of the window on top centre of the marker image; hidden with the marker. */
    private void placeInfoWindow() {
        if (infoWindow == null) return;
        Rect bounds = map.objects.markerBounds(infoWindowMarker, map.getProjection());
        if (bounds == null) {
            infoWindow.setVisibility(GONE);
            return;
        }
        infoWindow.setVisibility(VISIBLE);
        infoWindow.setTranslationX(bounds.centerX() - infoWindow.getMeasuredWidth() / 2f);
        infoWindow.setTranslationY(bounds.top - infoWindow.getMeasuredHeight());
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }
}
