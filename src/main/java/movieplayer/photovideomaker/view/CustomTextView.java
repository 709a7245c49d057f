package movieplayer.photovideomaker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * An overlay of the photo editor, a sticker or a rendered text: it draws its bitmap, centred at
 * first, and a finger drags it. While in edit it shows a frame and, at its top-left corner, the
 * delete handle. A touch on the bitmap reports onEdit and onTop, a touch on the handle
 * onDeleteClick; a touch elsewhere falls through to the views below.
 */
public class CustomTextView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(CustomTextView customTextView);

        void onTop(CustomTextView customTextView);
    }

    private final Paint framePaint = new Paint();
    private final Paint handlePaint = new Paint();
    private final float handleRadius;
    private Bitmap bitmap;
    private float left, top, lastX, lastY;
    private boolean inEdit;
    private OperationListener operationListener;

    public CustomTextView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.RED);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        left = (w - bitmap.getWidth()) / 2f;
        top = (h - bitmap.getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, left, top, null);
        if (inEdit) {
            canvas.drawRect(left, top, left + bitmap.getWidth(), top + bitmap.getHeight(), framePaint);
            canvas.drawCircle(left, top, handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (inEdit && Math.hypot(x - left, y - top) <= handleRadius) {
                operationListener.onDeleteClick();
                return true;
            }
            if (x < left || y < top || x > left + bitmap.getWidth() || y > top + bitmap.getHeight()) {
                return false;
            }
            operationListener.onEdit(this);
            operationListener.onTop(this);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            left += x - lastX;
            top += y - lastY;
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
