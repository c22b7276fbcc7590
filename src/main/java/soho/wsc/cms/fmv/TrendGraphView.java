/*
 * Custom view that draws a line chart of up to maxShowPoint positive values from a list of Double,
 * over an X and a Y axis. onMeasure fixes the view size, then derives the content area, the inset
 * graph box and the scales in that order. setData also recomputes the scales. onDraw places
 * entries from right to left, with entry 0 on the right marked in the last-data color. Colors and
 * point count come from XML attributes or from the setters.
 */
package soho.wsc.cms.fmv;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class TrendGraphView extends View {
    private int trendColor;
    private int lastDataColor;
    private int borderColor;
    private Paint trendPaint;
    private Paint lastDataPaint;
    private Paint borderPaint;
    private int viewWidth;
    private int viewHeight;
    private int contentWidth;
    private int contentHeight;
    private float graphLeft;
    private float graphTop;
    private float graphWidth;
    private float graphHeight;
    /**
     * Each element is cast to double when read, so every element must be a Double.
     */
    private ArrayList data;
    private float maxValue;
    private float minValue;
    private float scaleY;
    private float stepX;
    /**
     * How many entries are plotted and how many slots the X axis is split into; the XML default is
     * 5.
     */
    private int maxShowPoint;

    /**
     * Without attributes, colors and maxShowPoint keep the Java default of 0 until setters change
     * them.
     */
    public TrendGraphView(Context context) {
        super(context);
        initPaints(context);
    }

    public TrendGraphView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        Resources resources = context.getResources();
        int baseColor = resources.getColor(R.color.primary_material_dark);
        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attributeSet, R.styleable.TrendGraphView, 0, 0);

        try {
            trendColor = typedArray.getInt(R.styleable.TrendGraphView_trendColor, baseColor);
            lastDataColor = typedArray.getInt(R.styleable.TrendGraphView_lastDataColor, resources.getColor(R.color.accent_material_light));
            borderColor = typedArray.getInteger(R.styleable.TrendGraphView_borderColor, resources.getColor(R.color.primary_material_light));
            maxShowPoint = typedArray.getInteger(R.styleable.TrendGraphView_maxShowPoint, 5);
        } finally {
            typedArray.recycle();
        }
        initPaints(context);
    }

    /**
     * Uses the exact size when the parent demands one. Otherwise, for both AT_MOST and
     * UNSPECIFIED, it returns 128 plus horizontal padding, e.g. 160 with 16 on each side.
     */
    private int measureWidth(int widthMeasureSpec) {
        int desireWidth = 128;
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (modeWidth == MeasureSpec.EXACTLY) {
            return sizeWidth;
        } else {
            return desireWidth + getPaddingLeft() + getPaddingRight();
        }
    }

    private int measureHeight(int heightMeasureSpec) {
        int desireHeight = 192;
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (modeHeight == MeasureSpec.EXACTLY) {
            return sizeHeight;
        } else {
            return desireHeight + getPaddingTop() + getPaddingBottom();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        viewWidth = width;
        viewHeight = height;
        setMeasuredDimension(width, height);

        // Order matters: bounds use contentWidth and contentHeight, and computeScale uses
        // graphWidth and graphHeight.
        computeContentSize();
        computeGraphBounds();
        computeScale();
    }

    private void computeContentSize() {
        contentWidth = viewWidth - getPaddingLeft() - getPaddingRight();
        contentHeight = viewHeight - getPaddingTop() - getPaddingBottom();
    }

    private void computeGraphBounds() {
        // Leaves an 8-pixel margin inside the padding; e.g. 160 wide with 16 padding gives content
        // 128, graphLeft 24 and graphWidth 112.
        float inset = 8.0f;
        graphLeft = getPaddingLeft() + inset;
        graphTop = getPaddingTop() + inset;
        graphWidth = contentWidth - 2 * inset;
        graphHeight = contentHeight - 2 * inset;
    }

    /**
     * Finds max and min over positive entries only, then pixels per X slot and per value unit;
     * does nothing for a null or empty list.
     */
    private void computeScale() {
        if (data != null && data.size() > 0) {
            double max = (double) data.get(0);
            double min = (double) data.get(0);
            for (Object item : data) {
                double d = (double) item;
                if (d > 0) {
                    if (d > max) {
                        max = d;
                    }
                    // min <= 0 lets the first positive entry replace a non-positive starting
                    // value; e.g. data 0, 5, 3 gives min 3 and max 5.
                    if (d < min || min <= 0) {
                        min = d;
                    }
                }
            }
            maxValue = (float) max;
            minValue = (float) (min);
            // Slots span graphWidth, so the first and last slots sit on the edges; e.g. width 112
            // and 5 points give 28.
            stepX = graphWidth / (maxShowPoint - 1);
            // When all positive values are equal the scale is 0, and every point is drawn on the
            // bottom line.
            scaleY = maxValue == minValue ? 0 : (graphHeight / (maxValue - minValue));
        }
    }

    public void setBorderColor(int color) {
        borderColor = color;
        borderPaint.setColor(color);
    }

    private void initPaints(Context context) {
        int strokeWidth = 4;

        trendPaint = new Paint();
        trendPaint.setColor(trendColor);
        trendPaint.setStrokeWidth(strokeWidth);

        lastDataPaint = new Paint();
        lastDataPaint.setColor(lastDataColor);
        lastDataPaint.setStrokeWidth(strokeWidth);

        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(strokeWidth);

    }

    /**
     * If called before measurement, graph sizes are still 0; onMeasure recomputes the scale later.
     */
    public void setData(ArrayList data) {
        this.data = data;
        computeScale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw X axis
        canvas.drawLine(graphLeft + graphWidth, graphTop + graphHeight, graphLeft, graphTop + graphHeight, borderPaint);
        // draw Y axis
        canvas.drawLine(graphLeft, graphTop + graphHeight, graphLeft, graphTop, borderPaint);

        if ((data != null) && (data.size() > 0)) {
            // Only the first n entries are plotted, n being the smaller of maxShowPoint and the
            // list size.
            int n = maxShowPoint <= data.size() ? maxShowPoint : data.size();
            int i = 0;
            float x = graphLeft;
            float y;
            float startX = graphLeft;
            float startY = graphTop;

            // Walks from entry n-1 at the left to entry 0 at the right.
            for (int k = (n - 1); k >= 0; k--) {
                // Non-positive entries draw nothing but still take an X slot; the next point links
                // back to the last drawn one across the gap.
                if (((double) data.get(k)) > 0) {
                    // Maps the value to a height with minValue at the bottom; e.g. top 8, height
                    // 176 and range 10 to 20 give scale 17.6, so 15 lands at y 96.
                    y = graphTop + graphHeight - scaleY * (((Double) data.get(k)).floatValue() - minValue);
                    // No segment precedes the first drawn point, since startX and startY hold no
                    // point yet.
                    if (i > 0) {

                        canvas.drawLine(startX, startY, x, y, trendPaint);
                    }
                    if (k > 0) {
                        canvas.drawCircle(x, y, 8.0F, trendPaint);
                    } else {
                        canvas.drawCircle(x, y, 8.0F, lastDataPaint);
                    }

                    startY = y;
                    startX = x;
                    i++;
                }
                x += stepX;
            }

        }
    }

    public void setLastDataColor(int color) {
        this.lastDataColor = color;
        lastDataPaint.setColor(color);
    }

    /**
     * stepX changes only at the next computeScale, which setData or onMeasure runs.
     */
    public void setMaxShowPoint(int maxShowPoint) {
        this.maxShowPoint = maxShowPoint;
    }

    public void setTrendColor(int color) {
        this.trendColor = color;
        trendPaint.setColor(color);
    }
}
