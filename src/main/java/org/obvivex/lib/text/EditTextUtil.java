/*
 * Opens one text-editing panel at a time inside textRoot, either for a new text (addText) or for a
 * sticker that the view reports through onTextStickerEdit. openEditor inflates the panel, sets the
 * typeface and wires the font, cancel and OK buttons. Every exit goes through closeEditor, which
 * hides the keyboard, removes the panel and clears the edited sticker. The panel field serves as
 * the open flag: a second open request while a panel shows is ignored, and cancelEdit reports
 * whether there was anything to close. The edit-state listener hears each opening and each
 * closing.
 */
package org.obvivex.lib.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.miribex.libsquare.widget.label.ISShowTextStickerView;

import org.obvivex.lib.R;
import org.obvivex.lib.sticker.drawonview.StickerCanvasView;
import org.obvivex.lib.text.font.FontTypefaceList;

import java.util.List;

/**
 * The text editor of an editor screen: a text field with font, cancel and OK over textRoot. OK puts
 * the typed text as a sticker into the text layer's canvas; an empty text adds nothing.
 */
public class EditTextUtil implements ISShowTextStickerView.OnTextStickerEditListener {

    /**
     * Told after the panel is added (onEditStart) and after it is removed (onEditEnd); every
     * closing path runs only while a panel is open, so the two calls come in pairs.
     */
    public interface OnEditStateListener {
        void onEditStart();

        void onEditEnd();
    }

    private final FrameLayout textRoot;
    private final ISShowTextStickerView showTextView;
    private OnEditStateListener editStateListener;
    /**
     * The inflated panel while it is shown, null otherwise; openEditor and cancelEdit test it to
     * know whether an editor is open.
     */
    private View panel;
    private EditText input;
    /**
     * Font for the input and for the resulting sticker; it is kept after closing, so the next new
     * text starts with the last font chosen.
     */
    private Typeface typeface;
    /**
     * Sticker being edited again, or null when OK should add a new sticker.
     */
    private StickerCanvasView.Sticker editedSticker;

    public EditTextUtil(FrameLayout textRoot, ISShowTextStickerView showTextView) {
        this.textRoot = textRoot;
        this.showTextView = showTextView;
        // Registering here makes a tap on an existing sticker reopen the editor with that sticker.
        showTextView.setOnTextStickerEditListener(this);
    }

    public void setOnEditStateListener(OnEditStateListener listener) {
        editStateListener = listener;
    }

    public ISShowTextStickerView getShowTextView() {
        return showTextView;
    }

    public void addText() {
        openEditor(null);
    }

    @Override
    public void onTextStickerEdit(StickerCanvasView.Sticker sticker) {
        openEditor(sticker);
    }

    /** Closes an open editor without keeping its text; false when none was open. */
    public boolean cancelEdit() {
        if (panel == null) {
            return false;
        }
        closeEditor();
        return true;
    }

    public Bitmap getResultBitmap() {
        return showTextView.getResultBitmap();
    }

    public void refresh() {
        showTextView.refresh();
    }

    private void openEditor(StickerCanvasView.Sticker sticker) {
        if (panel != null) {
            return;
        }
        editedSticker = sticker;
        final List<Typeface> fonts = FontTypefaceList.getTfList();
        // An existing sticker brings its own font; a new text keeps the last font used, or takes
        // the first of the list when none was set yet and the list has one.
        if (sticker != null) {
            typeface = sticker.typeface;
        } else if (typeface == null && !fonts.isEmpty()) {
            typeface = fonts.get(0);
        }
        panel = LayoutInflater.from(textRoot.getContext()).inflate(R.layout.text_edit_panel, textRoot, false);
        input = (EditText) panel.findViewById(R.id.text_edit_input);
        input.setTypeface(typeface);
        if (sticker != null) {
            input.setText(sticker.text);
            // Puts the cursor after the existing text.
            input.setSelection(sticker.text.length());
        }
        panel.findViewById(R.id.text_edit_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // each tap shows the next font of the list
                if (!fonts.isEmpty()) {
                    // indexOf gives -1 for a font not in the list, so the step then lands on index
                    // 0; with 3 fonts, index 2 wraps to (2 + 1) % 3 = 0.
                    typeface = fonts.get((fonts.indexOf(typeface) + 1) % fonts.size());
                    input.setTypeface(typeface);
                }
            }
        });
        panel.findViewById(R.id.text_edit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeEditor();
            }
        });
        panel.findViewById(R.id.text_edit_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                // Blank or whitespace-only text changes nothing, so an edited sticker keeps its
                // old text; the panel closes either way.
                if (text.trim().length() > 0) {
                    if (editedSticker != null) {
                        showTextView.setText(editedSticker, text, typeface);
                    } else {
                        showTextView.addText(text, typeface);
                    }
                }
                closeEditor();
            }
        });
        // Focus and the keyboard request come after the panel is attached, so the input is in the
        // window when they run.
        textRoot.addView(panel);
        input.requestFocus();
        keyboard().showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        if (editStateListener != null) {
            editStateListener.onEditStart();
        }
    }

    private void closeEditor() {
        // The keyboard is hidden with the input's window token before removeView detaches the
        // panel.
        keyboard().hideSoftInputFromWindow(input.getWindowToken(), 0);
        textRoot.removeView(panel);
        panel = null;
        editedSticker = null;
        if (editStateListener != null) {
            editStateListener.onEditEnd();
        }
    }

    private InputMethodManager keyboard() {
        return (InputMethodManager) textRoot.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
