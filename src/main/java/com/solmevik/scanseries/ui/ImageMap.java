package com.solmevik.scanseries.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The compass of the direction picker: a circle of eight named areas (North at the top, then
 * clockwise). A tap on an area is reported to the OnImageMapClickedHandlers with the area's id;
 * the selected area is drawn highlighted.
 */
public class ImageMap extends View {

    public interface OnImageMapClickedHandler {
        void onImageMapClicked(int id);

        void onBubbleClicked(int id);
    }

    private static final String[] AREAS = {"North", "North East", "East", "South East", "South", "South West", "West", "North West"};

    private final List<OnImageMapClickedHandler> handlers = new ArrayList<>();
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selected = -1;

    public ImageMap(Context context) {
        this(context, null);
    }

    public ImageMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setStyle(Paint.Style.STROKE);
        line.setColor(Color.DKGRAY);
        line.setStrokeWidth(2f);
        text.setColor(Color.BLACK);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(28f);
    }

    public void addOnImageMapClickedHandler(OnImageMapClickedHandler handler) {
        handlers.add(handler);
    }

    /** The area's name, or "" for an id that names no area. */
    public String getSelectionName(int id) {
        return id >= 0 && id < AREAS.length ? AREAS[id] : "";
    }

    public void showSelection(int id) {
        selected = id;
        invalidate();
    }

    /** Selects the area of that name (ignoring case and spaces); another name clears the selection. */
    public void setSelection(String name) {
        selected = -1;
        String wanted = name.replace(" ", "");
        for (int i = 0; i < AREAS.length; i++) {
            if (AREAS[i].replace(" ", "").equalsIgnoreCase(wanted)) {
                selected = i;
            }
        }
        invalidate();
    }

    /** The area under a point, by its angle from the centre (North = up); -1 outside the circle. */
    public int getAreaAt(float x, float y) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float dx = x - cx, dy = y - cy;
        float radius = Math.min(cx, cy);
        if (dx * dx + dy * dy > radius * radius) {
            return -1;
        }
        double degrees = Math.toDegrees(Math.atan2(dx, -dy));
        if (degrees < 0) degrees += 360;
        return (int) (((degrees + 22.5) % 360) / 45);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int id = getAreaAt(event.getX(), event.getY());
            if (id >= 0) {
                for (OnImageMapClickedHandler handler : handlers) {
                    handler.onImageMapClicked(id);
                }
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        for (int i = 0; i < AREAS.length; i++) {
            // Canvas angles start at 3 o'clock; area 0 (North) is centred on 12 o'clock.
            float start = -90f - 22.5f + i * 45f;
            fill.setColor(i == selected ? Color.rgb(255, 200, 0) : Color.rgb(230, 230, 230));
            canvas.drawArc(oval, start, 45f, true, fill);
            canvas.drawArc(oval, start, 45f, true, line);
            double mid = Math.toRadians(start + 22.5f);
            canvas.drawText(AREAS[i], cx + (float) Math.cos(mid) * radius * 0.65f,
                    cy + (float) Math.sin(mid) * radius * 0.65f, text);
        }
    }
}
