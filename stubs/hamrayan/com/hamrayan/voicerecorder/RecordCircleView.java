// Stand-in for the private hamrayan voice recorder's RecordCircleView (com.hamrayan.voicerecorder), which no
// registry serves. The round record button of AudioRecordView: a filled circle in the theme's accent colour,
// drawn larger while a recording is held and with a white square (stop) while it is locked.
package com.hamrayan.voicerecorder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RecordCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AudioRecordView.RecordingState state = AudioRecordView.RecordingState.IDLE;

    public RecordCircleView(Context context) {
        this(context, null);
    }

    public RecordCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        paint.setColor(a.getColor(0, Color.RED));
        a.recycle();
    }

    void setState(AudioRecordView.RecordingState state) {
        this.state = state;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) * (state == AudioRecordView.RecordingState.RECORDING ? 1f : 0.8f);
        int color = paint.getColor();
        canvas.drawCircle(cx, cy, r, paint);
        if (state == AudioRecordView.RecordingState.LOCK) {
            paint.setColor(Color.WHITE);
            float s = r / 3f;
            canvas.drawRect(cx - s, cy - s, cx + s, cy + s, paint);
            paint.setColor(color);
        }
    }
}
