package com.miribex.libsquare.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import org.obvivex.lib.sticker.drawonview.StickerCanvasView;

/**
 * The text layer of an editor: it puts pictures and typed texts as stickers into the editor's
 * sticker canvas, and hands a tapped text sticker back to the text editor.
 */
public class ISShowTextStickerView extends View implements StickerCanvasView.StickerCallBack {

    public interface OnTextStickerEditListener {
        void onTextStickerEdit(StickerCanvasView.Sticker sticker);
    }

    private StickerCanvasView stickerCanvasView;
    private RectF textBounds;
    private OnTextStickerEditListener textEditListener;

    public ISShowTextStickerView(Context context) {
        super(context);
    }

    public ISShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerCanvasView(StickerCanvasView view) {
        stickerCanvasView = view;
    }

    public void setOnTextStickerEditListener(OnTextStickerEditListener listener) {
        textEditListener = listener;
    }

    /** The area the texts are sized for; without it the canvas size is used. */
    public void setTextBounds(RectF bounds) {
        textBounds = bounds;
    }

    public void addSticker(Bitmap bitmap) {
        if (stickerCanvasView != null) {
            stickerCanvasView.addSticker(bitmap);
        }
    }

    public int getStickerCount() {
        return stickerCanvasView == null ? 0 : stickerCanvasView.getStickersCount();
    }

    /** Renders the text and places it at the centre of the canvas, narrower than the canvas. */
    public void addText(String text, Typeface typeface) {
        if (stickerCanvasView == null) {
            return;
        }
        Bitmap bitmap = renderText(text, typeface);
        int width = stickerCanvasView.getWidth();
        float scale = width > 0 ? Math.min(1f, width * 0.9f / bitmap.getWidth()) : 1f;
        StickerCanvasView.Sticker sticker = stickerCanvasView.addSticker(bitmap, scale);
        sticker.text = text;
        sticker.typeface = typeface;
    }

    public void setText(StickerCanvasView.Sticker sticker, String text, Typeface typeface) {
        stickerCanvasView.replaceBitmap(sticker, renderText(text, typeface));
        sticker.text = text;
        sticker.typeface = typeface;
    }

    @Override
    public void onStickerEdit(StickerCanvasView.Sticker sticker) {
        if (sticker.text != null && textEditListener != null) {
            textEditListener.onTextStickerEdit(sticker);
        }
    }

    /** The stickers and texts on a bitmap of the canvas size, or null without a canvas. */
    public Bitmap getResultBitmap() {
        return stickerCanvasView == null ? null : stickerCanvasView.getResultBitmap();
    }

    public void refresh() {
        if (stickerCanvasView != null) {
            stickerCanvasView.invalidate();
        }
    }

    /** White letters with a black outline, a tenth of the shorter side of the text area high. */
    private Bitmap renderText(String text, Typeface typeface) {
        float side = 0;
        if (textBounds != null) {
            side = Math.min(textBounds.width(), textBounds.height());
        } else if (stickerCanvasView != null) {
            side = Math.min(stickerCanvasView.getWidth(), stickerCanvasView.getHeight());
        }
        float size = side > 0 ? side / 10f : 40 * getResources().getDisplayMetrics().density;
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setTypeface(typeface);
        fill.setTextSize(size);
        fill.setColor(Color.WHITE);
        Paint outline = new Paint(fill);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(size / 12f);
        outline.setColor(Color.BLACK);

        String[] lines = text.split("\n");
        float textWidth = 1;
        for (String line : lines) {
            textWidth = Math.max(textWidth, fill.measureText(line));
        }
        Paint.FontMetrics fm = fill.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        int pad = (int) (size / 4);
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(textWidth) + 2 * pad,
                (int) Math.ceil(lineHeight * lines.length) + 2 * pad, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            float y = pad - fm.ascent + i * lineHeight;
            canvas.drawText(lines[i], pad, y, outline);
            canvas.drawText(lines[i], pad, y, fill);
        }
        return bitmap;
    }
}
