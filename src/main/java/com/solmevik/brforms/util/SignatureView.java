package com.solmevik.brforms.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solmevik.scanseries.util.CommonUtils;

import java.io.ByteArrayOutputStream;

/**
 * Signature pad: draws the strokes of a finger, or shows a stored signature image. The image is
 * read back as PNG bytes (an empty array when nothing is signed). The first stroke reports the
 * signing time and enables the save and clear buttons through the listener.
 */
public class SignatureView extends View {

    private static final float STROKE_WIDTH = 5f;

    private final Paint paint = new Paint();
    private final Path path = new Path();
    private Bitmap image;
    private boolean isReadOnly = false;
    private boolean isSigned = false;
    private String signatureDate = "";
    private OnSignatureViewInteractionListener mListener;

    public interface OnSignatureViewInteractionListener {
        void setSignatureImage(byte[] signatureImage);
        void setSignatureDateText(String dateString);
        void setClearButtonEnabled(boolean bEnabled);
        void setSaveButtonEnabled(boolean bEnabled);
    }

    public SignatureView(Context context, AttributeSet attrs, OnSignatureViewInteractionListener listener) {
        super(context, attrs);
        mListener = listener;
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(STROKE_WIDTH);
    }

    public void setmListener(OnSignatureViewInteractionListener listener) {
        mListener = listener;
    }

    public void setIsReadOnly(boolean readOnly) {
        isReadOnly = readOnly;
    }

    public void setSignatureDate(String date) {
        signatureDate = date == null ? "" : date;
        if (mListener != null) mListener.setSignatureDateText(signatureDate);
    }

    /** Shows a stored signature; a stored one can only be cleared, not drawn over. */
    public void setByteArrayImage(byte[] bytes) {
        image = bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        isSigned = image != null;
        if (mListener != null) {
            mListener.setClearButtonEnabled(true);
            mListener.setSaveButtonEnabled(false);
        }
        invalidate();
    }

    /** PNG of the signature at the view's size, or an empty array when there is none. */
    public byte[] getByteArrayImage() {
        if (!isSigned) return new byte[0];
        int w = getWidth() > 0 ? getWidth() : (image != null ? image.getWidth() : 1);
        int h = getHeight() > 0 ? getHeight() : (image != null ? image.getHeight() : 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        drawSignature(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] bytes = out.toByteArray();
        if (mListener != null) mListener.setSignatureImage(bytes);
        return bytes;
    }

    public void clear() {
        path.reset();
        image = null;
        isSigned = false;
        signatureDate = "";
        invalidate();
    }

    private void drawSignature(Canvas canvas) {
        if (image != null) canvas.drawBitmap(image, 0, 0, null);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSignature(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isReadOnly) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                if (!isSigned) {
                    isSigned = true;
                    signatureDate = CommonUtils.getUTCTimeStamp();
                    if (mListener != null) {
                        mListener.setSignatureDateText(signatureDate);
                        mListener.setSaveButtonEnabled(true);
                        mListener.setClearButtonEnabled(true);
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(x, y);
                invalidate();
                return true;
        }
        return false;
    }
}
