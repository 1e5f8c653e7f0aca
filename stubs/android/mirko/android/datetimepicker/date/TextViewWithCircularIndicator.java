package mirko.android.datetimepicker.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the date/time picker library's TextViewWithCircularIndicator (not that library's
 * code): a year label that draws a circle behind its text while it is selected.
 */
public class TextViewWithCircularIndicator extends TextView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextViewWithCircularIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAlpha(60);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isSelected()) {
            circlePaint.setColor(getCurrentTextColor());
            circlePaint.setAlpha(60);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, circlePaint);
        }
        super.onDraw(canvas);
    }
}
