package org.obvivex.instatextview.textview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.miribex.libsquare.widget.label.ISShowTextStickerView;

import org.obvivex.lib.text.EditTextUtil;
import org.obvivex.lib.text.font.FontTypefaceList;

import java.util.List;

/**
 * The text tool of the collage editors, laid over the collage: it opens the text editor inside
 * itself and its text layer puts the texts into the collage's sticker canvas.
 */
public class InstaTextView extends FrameLayout {

    private final EditTextUtil editTextUtil;

    public InstaTextView(Context context) {
        this(context, null);
    }

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ISShowTextStickerView showTextView = new ISShowTextStickerView(context);
        addView(showTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editTextUtil = new EditTextUtil(this, showTextView);
    }

    public static void setTfList(List<Typeface> tfList) {
        FontTypefaceList.setTfList(tfList);
    }

    public ISShowTextStickerView getShowTextView() {
        return editTextUtil.getShowTextView();
    }

    /** The area the texts are sized for (the collage's size). */
    public void setTextSize(RectF bounds) {
        editTextUtil.getShowTextView().setTextBounds(bounds);
    }

    /** Back closes an open text editor; true when it did. */
    public boolean handleBackKey() {
        return editTextUtil.cancelEdit();
    }

    public void addText() {
        editTextUtil.addText();
    }
}
