/*
 * Draws a radar chart of exam option scores. setData stores the result, picks polygon colours from
 * the user's sex and derives the angle per option. onSizeChanged derives the radius from the
 * smaller side minus the edge padding. onDraw does nothing until at least three options are
 * present. It then strokes concentric rings, moves the origin to the centre, and places labels,
 * dots, spokes and the score polygon by polar coordinates. In compare mode a second polygon built
 * from the self results is drawn on top with its own paint.
 */
package cn.peldarel.baobao.personal.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import cn.peldarel.baobao.personal.data.ExamOption;
import cn.peldarel.baobao.personal.data.PaperExamResult;
import cn.peldarel.baobao.profile.R;

import java.util.LinkedList;

/**
 * 雷达图
 */
public class RadarView extends View {
    private static final String TAG = "RadarView";
    private Paint areaPaint;
    private Paint selfAreaPaint;
    private TextPaint labelPaint;
    private Paint gridPaint;
    private Paint dotPaint;

    /**
     * Angle in radians for placing options: option i sits at startAngle - angleStep * (i + 1).
     * With 6 options angleStep is π/3 and startAngle is 11π/6, so option 0 lands at 3π/2, which is
     * straight up because canvas y grows downward, and later options follow counter-clockwise on
     * screen.
     */
    private float startAngle;
    private float angleStep;
    private int viewWidth;
    private int viewHeight;
    private int edgePadding;
    /**
     * Option values are divided by this, so a value of 50 puts its point halfway along the spoke.
     */
    private float maxScore = 100;
    /**
     * Distance from the centre to the option dots, set in onSizeChanged.
     */
    private float radius;
    private float dotRadius;
    private int yuserColor;
    private int selfColor;
    private int ringGap;
    /**
     * Serves as both the number of spokes and the number of grid rings, and is replaced by the
     * option list size in setData.
     */
    private int optionCount = 6;
    /**
     * Boxed and null until setData. It is only read once hasEnoughData passes, and setData assigns
     * it together with examOptions.
     */
    private Boolean isSelfCompare;
    private LinkedList<ExamOption> examOptions;
    /**
     * In compare mode this is read with the same index as examOptions, so it must hold at least as
     * many entries.
     */
    private LinkedList<ExamOption> selfExamOptions;
    private PaperExamResult examResult;

    public RadarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The area paint colours are not set here; setData assigns them once the user's sex is known.
     */
    private void initPaints() {
        dotRadius = getResources().getDimensionPixelOffset(R.dimen.default_gap_9);
        edgePadding = getResources().getDimensionPixelOffset(R.dimen.default_gap_80);
        ringGap = getResources().getDimensionPixelOffset(R.dimen.default_gap_28);
        areaPaint = new Paint();
        areaPaint.setAntiAlias(true);
        areaPaint.setAlpha(255);
        areaPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        areaPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.default_gap_4));

        selfAreaPaint = new Paint();
        selfAreaPaint.setAntiAlias(true);
        selfAreaPaint.setAlpha(255);
        selfAreaPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        selfAreaPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.default_gap_4));

        labelPaint = new TextPaint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(getResources().getColor(R.color.color_888888));
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.default_size_20));

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(0xFFC8C8CE);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.min_width));

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(0xFFC8C8CE);
        dotPaint.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        // Uses integer division: a 600 by 800 px view with 80 px edge padding gives 300 - 80 =
        // 220.
        radius = Math.min(yNew, xNew) / 2 - edgePadding;
        viewWidth = xNew;
        viewHeight = yNew;
        postInvalidate();
        super.onSizeChanged(xNew, yNew, xOld, yOld);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The grid uses drawing-rect coordinates, so it is drawn before the translate, while
        // labels and data are computed relative to the centre.
        if (hasEnoughData()) {
            drawGrid(canvas);
            // 画布位移到圆点
            canvas.translate(viewWidth / 2, viewHeight / 2);
            drawLabels(canvas);
            drawData(canvas);
        }
    }

    /**
     * Each ring is inset by edgePadding plus ringGap per step, so on a square view the outermost
     * ring has the same radius as the dots. Arcs accumulate in one path that is stroked on every
     * pass, so the outer rings are redrawn each time.
     */
    private void drawGrid(Canvas canvas) {

        Rect bound = new Rect();
        getDrawingRect(bound);
        Path path = new Path();
        path.reset();
        for (int j = 0; j < optionCount; j++) {

            path.addArc(
                    new RectF(bound.left + ringGap * j + edgePadding, bound.top + ringGap * j + edgePadding, bound.right - ringGap * j - edgePadding, bound.bottom - ringGap * j - edgePadding),
                    0,
                    360);
            canvas.drawPath(path, gridPaint);
        }
    }

    /**
     * 画选项的文字
     */
    private void drawLabels(Canvas canvas) {
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        float fontHeight = fm.descent - fm.ascent;
        for (int i = 0; i < optionCount; i++) {
            labelPaint.setColor(getResources().getColor(R.color.color_888888));
            double labelRadian = startAngle - angleStep * (i + 1);
            // Labels sit two text heights beyond the dot radius, with edgePadding added to the
            // horizontal distance only.
            float labelX = (float) ((radius + edgePadding + fontHeight * 2) * Math.cos(labelRadian));
            float labelY = (float) ((radius + fontHeight * 2) * Math.sin(labelRadian));

            String dataStr;
            // In compare mode with differing sexes, both option tags are shown on two lines.
            if (isSelfCompare && !examResult.getExamYuser().getSex().equals(examResult.getExamSelf().getSex())) {
                dataStr = examOptions.get(i).getOptionTag() + "\n" + selfExamOptions.get(i).getOptionTag();
            } else {
                dataStr = examOptions.get(i).getOptionTag();
            }
            // Outside compare mode, the option whose index matches the last exam's max index gets
            // its index colour.
            if (!isSelfCompare && examResult.getExamYuser().getLastExamMaxIndex() == examOptions.get(i).getOptionIndex()) {
                labelPaint.setColor(getIndexColor(examOptions.get(i).getOptionIndex()));
            } else {
                labelPaint.setColor(getResources().getColor(R.color.color_888888));
            }
            // Only the first tag's width is used to centre the label, even when two lines are
            // drawn.
            float fontWidth = labelPaint.measureText(examOptions.get(i).getOptionTag());
            StaticLayout layout;
            canvas.save();
            // StaticLayout turns the newline in dataStr into a second line, and the save and
            // restore around it undo the per-label translate.
            layout = new StaticLayout(dataStr, labelPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            canvas.translate(labelX - fontWidth / (float) 2, labelY);
            layout.draw(canvas);
            canvas.restore();

        }
    }

    /**
     * 根据数据计算折线的点的位置
     */
    private void drawData(Canvas canvas) {
        Path selfdataPath = new Path();
        selfdataPath.reset();
        Path datapath = new Path();
        datapath.reset();
        for (int i = 0; i < optionCount; i++) {

            dotPaint.setColor(0xFFC8C8CE);

            // Fraction of the radius for this option: for example, 75 / 100 = 0.75 places the
            // point three quarters of the way to the dot.
            double percent = examOptions.get(i).getOptionVal() / maxScore;
            double dataRadian = startAngle - angleStep * (i + 1);
            float dotX = (float) (radius * Math.cos(dataRadian));
            float dotY = (float) (radius * Math.sin(dataRadian));
            // The spoke stops dotRadius short of the dot centre, at the dot's inner edge.
            float lineX = (float) ((radius - dotRadius) * Math.cos(dataRadian));
            float lineY = (float) ((radius - dotRadius) * Math.sin(dataRadian));
            float pointX = (float) (percent * dotX);
            float pointY = (float) (percent * dotY);
            if (i == 0) {
                datapath.moveTo(pointX, pointY);
            } else {

                datapath.lineTo(pointX, pointY);

            }
            if (isSelfCompare) {
                double selfPercent = selfExamOptions.get(i).getOptionVal() / maxScore;
                float selfpointX = (float) (selfPercent * dotX);
                float selfpointY = (float) (selfPercent * dotY);
                if (i == 0) {
                    selfdataPath.moveTo(selfpointX, selfpointY);
                } else {

                    selfdataPath.lineTo(selfpointX, selfpointY);

                }
            } else if (examResult.getExamYuser().getLastExamMaxIndex() == examOptions.get(i).getOptionIndex()) {

                // Outside compare mode, the dot of the max-index option is highlighted in the same
                // colour as its label.
                dotPaint.setColor(getIndexColor(examOptions.get(i).getOptionIndex()));
            } else {

                dotPaint.setColor(0xFFC8C8CE);
            }
            // Dots and spokes are drawn per option before any polygon, so the polygons paint over
            // them.
            canvas.drawCircle(dotX, dotY, dotRadius, dotPaint);
            canvas.drawLine(0, 0, lineX, lineY, gridPaint);
        }
        datapath.close();
        // Draws the outline at the paint's current alpha first, then a half-transparent fill (128
        // of 255), and afterwards restores the saved alpha so the next outline uses it again.
        areaPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(datapath, areaPaint);
        int strokeAlpha = areaPaint.getAlpha();
        areaPaint.setAlpha(128);
        areaPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(datapath, areaPaint);
        areaPaint.setAlpha(strokeAlpha);

        // The self polygon goes through the same stroke-then-fill steps last, so it lies on top of
        // the user's polygon.
        if (isSelfCompare) {
            selfdataPath.close();
            selfAreaPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(selfdataPath, selfAreaPaint);
            int selfStrokeAlpha = selfAreaPaint.getAlpha();
            selfAreaPaint.setAlpha(128);
            selfAreaPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawPath(selfdataPath, selfAreaPaint);
            selfAreaPaint.setAlpha(selfStrokeAlpha);
        }

    }

    /**
     * 检查是否满足三个选项的最低数要求
     */
    private boolean hasEnoughData() {
        // A polygon needs at least three vertices, so fewer options, or no setData call yet, leave
        // the view blank.
        return ((examOptions != null) && (examOptions.size() >= 3));
    }

    /**
     * Throws when the result or its user part is null. A sex of "1" picks the male colour and
     * anything else the female one, and compare mode also colours the self paint. Angles are
     * recomputed from the option count, and postInvalidate lets this be called off the UI thread.
     */
    public void setData(PaperExamResult data, boolean isCompare) {
        // Data can not be empty
        if (data == null || data.getExamYuser() == null) {
            throw new RuntimeException("The number of data can not be less than 3");

        }
        this.examResult = data;
        examOptions = examResult.getExamYuser().getExamResOption();

        isSelfCompare = isCompare;
        if (isCompare) {
            selfExamOptions = examResult.getExamSelf().getExamResOption();
            selfColor = getResources().getColor(R.color.test_self);
            yuserColor = "1".equals(examResult.getExamYuser().getSex()) ? getResources().getColor(R.color.test_male) : getResources().getColor(R.color.test_female);
            areaPaint.setColor(yuserColor);
            selfAreaPaint.setColor(selfColor);

        } else {
            yuserColor = "1".equals(examResult.getExamYuser().getSex()) ? getResources().getColor(R.color.test_male) : getResources().getColor(R.color.test_female);
            areaPaint.setColor(yuserColor);
        }
        optionCount = examOptions.size();
        // Example: 5 options give angleStep 2π/5 and startAngle 2π - π/5 = 9π/5.
        angleStep = (float) (Math.PI * 2 / optionCount);
        startAngle = (float) (Math.PI * 2 - angleStep / 2);

        this.postInvalidate();
    }

    /**
     * 根据选项的下标获取颜色值
     */
    public int getIndexColor(int index) {

        int color;
        // Indices 1 to 4 map to fixed colours, and any other index falls back to the grey label
        // colour.
        switch (index) {
            case 1:
                color = Color.parseColor("#1bc7ff");
                break;
            case 2:
                color = Color.parseColor("#a66dff");
                break;
            case 3:
                color = Color.parseColor("#f8971c");
                break;
            case 4:
                color = Color.parseColor("#fa3d4c");
                break;
            default:
                color = getResources().getColor(R.color.color_888888);
                break;
        }
        return color;
    }
}
