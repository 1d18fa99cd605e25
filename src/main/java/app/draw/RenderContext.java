/*
 * Builds one RenderConfig and wires it into a ComponentHolder, a PainterSet of shape painters and
 * an AxisPainter, so a change made to that config object is seen by all of them. Every shape
 * painter shares one anti-aliased fill Paint, and only the border and rect shapes get their own
 * stroke Paint.
 */
package app.draw;

import android.graphics.Paint;

import config.RenderConfig;
import inject.AxisPainter;
import app.inject.ComponentHolder;
import inject.GlossaryRepository;

import painter.PainterSet;

import ui.paint.BorderShape;
import ui.paint.CircleShape;
import ui.paint.TextShape;
import ui.paint.RectShape;
import ui.paint.LineShape;
import ui.paint.PathShape;
import ui.paint.ImageShape;
import ui.paint.GradientShape;
import ui.paint.RoundedShape;
import ui.paint.BoundedShape;

public final class RenderContext {
    public final ComponentHolder dataPainter;
    public final GlossaryRepository scalePainter;
    public final AxisPainter axisPainter;


    /**
     * Public and mutable; assigning a new config after construction does not rewire the holder,
     * painters or axis painter, which keep the instance passed to them here.
     */
    public RenderConfig config;

    public RenderContext() {
        config = new RenderConfig();
        ComponentHolder holder = new ComponentHolder();
        holder.thirdProvider = config;
        PainterSet painters = new PainterSet();
        // This single Paint goes to every shape, so a style or color change made through one shape
        // shows up in all of them.
        Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        BorderShape borderShape = new BorderShape(fillPaint, config);
        Paint borderStrokePaint = new Paint();
        borderShape.strokePaint = borderStrokePaint;
        Paint.Style stroke = Paint.Style.STROKE;
        borderStrokePaint.setStyle(stroke);
        borderStrokePaint.setAntiAlias(true);
        // The width is copied from the config once, so later changes to config.strokeWidth do not
        // reach this Paint.
        borderStrokePaint.setStrokeWidth(config.strokeWidth);
        painters.borderShape = borderShape;
        painters.circleShape = new CircleShape(fillPaint, config);
        painters.pathShape = new PathShape(fillPaint, config);
        painters.boundedShape = new BoundedShape(fillPaint, config);
        painters.imageShape = new ImageShape(fillPaint, config);
        RectShape rectShape = new RectShape(fillPaint, config);
        // Unlike the border stroke, this Paint gets no stroke width, so it keeps the Paint
        // default.
        Paint rectStrokePaint = new Paint();
        rectShape.strokePaint = rectStrokePaint;
        rectStrokePaint.setStyle(stroke);
        rectStrokePaint.setAntiAlias(true);
        painters.rectShape = rectShape;
        painters.roundedShape = new RoundedShape(fillPaint, config);
        painters.textShape = new TextShape(fillPaint, config);
        painters.gradientShape = new GradientShape(fillPaint, config);
        painters.lineShape = new LineShape(fillPaint, config);
        holder.secondProvider = painters;
        this.dataPainter = holder;
        this.scalePainter = new GlossaryRepository();
        AxisPainter axis = new AxisPainter();
        axis.config = config;
        this.axisPainter = axis;
    }

    /**
     * Recreates the config lazily when the field was set to null; a config made here is not the
     * one the painters and axis painter hold.
     */
    public RenderConfig getConfig() {
        if (config == null) {
            config = new RenderConfig();
        }
        return config;
    }



}
