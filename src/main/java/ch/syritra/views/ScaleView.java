/*
 * Draws a distance scale: a vertical tick at each end of a horizontal bar along the bottom edge,
 * with the distance label above the bar. updateScale takes a bar length in dp and a distance in
 * metres, stores the pixel length and label, and invalidates. onDraw then uses the height that
 * onSizeChanged recorded, and draws nothing until a first update with a non-zero length.
 */
package ch.syritra.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ScaleView extends View {
    private final Paint linePaint;
    private final Paint textPaint;
    final float density;
    /**
     * All three sizes scale with density; at density 2 the tick stroke is 6 px, half of it 3 px
     * and the label inset 18 px.
     */
    private final float tickSize, halfTick, textOffset;
    private int barLength;

    private int distance;
    private String label;

    private int viewHeight;

    public ScaleView(Context context, AttributeSet as) {
        super(context, as);
        density = context.getResources().getDisplayMetrics().density;

        // helper constants
        tickSize = 3f * density;
        halfTick = tickSize / 2f;
        textOffset = 3f * tickSize;

        // preallocate line paint
        linePaint = new Paint();
        linePaint.setColor(0x66888888);
        linePaint.setStrokeWidth(tickSize);

        // preallocate text paint
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        linePaint.setColor(0xFF888888);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(13f * density);
        textPaint.setShadowLayer(4f * density, 0, 0, 0xFFFFFFFF);
    }

    /**
     * 999 gives "999 m", 1500 gives "1.5 km" and 2400 gives "2 km"; the decimal separator follows
     * the default locale.
     */
    private static String formatDistance(int m) {
        if (m < 1000) {
            return String.format("%d m", m);
        } else if (m < 2000) { // "X.X km"
            return String.format("%.1f km", m / 1000F);
        } else { // "X km"
            return String.format("%.0f km", m / 1000F);
        }
    }

    /**
     * At density 2 a length of 100 becomes 200 px before it is compared with the stored pixel
     * length.
     */
    public void updateScale(int length, int distance) {
        length = (int) (length * density);
        if ((length == barLength) && (distance == this.distance))
            return; // avoid garbage collection and unnecessary invalidate(s)
        // A zero pixel length keeps the previous bar and label.
        if (length == 0)
            return;
        barLength = length;
        this.distance = distance;
        label = formatDistance(distance);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.label == null)
            return;
        // draw label
        canvas.drawText(this.label, this.textOffset, this.viewHeight - this.textOffset, this.textPaint);
        // draw ticks and bar
        canvas.drawLine(this.halfTick, this.halfTick, this.halfTick, this.viewHeight - this.tickSize, this.linePaint);
        // The bottom line runs halfTick past this tick, to the outer edge of its stroke.
        canvas.drawLine(this.barLength, this.halfTick, this.barLength, this.viewHeight - this.tickSize, this.linePaint);
        canvas.drawLine(0, this.viewHeight - this.halfTick, this.barLength + this.halfTick, this.viewHeight - this.halfTick, this.linePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewHeight = h;
    }
}
