/*
 * Tests EditTextUtil with a 400x400 StickerCanvasView, a FrameLayout that hosts the text editor
 * and an ISShowTextStickerView, on Robolectric with native graphics. Each test opens the editor
 * with addText, types into the input found by id in textRoot, and confirms or cancels by clicking
 * the editor's buttons. The placed text is then read back as a sticker count and as opaque pixels
 * in getResultBitmap. The states list records the start and end callbacks in order. A separate
 * test checks that InstaTextView closes its open editor on back.
 */
package org.obvivex.lib.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.miribex.libsquare.widget.label.ISShowTextStickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.lib.R;
import org.obvivex.lib.sticker.drawonview.StickerCanvasView;
import org.obvivex.lib.text.util.TextEditHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Text in the editors: typed in the text editor, confirmed, drawn into the editor's overlay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTextUtilTest {

    private Activity activity;
    private FrameLayout textRoot;
    private StickerCanvasView canvas;
    private EditTextUtil editTextUtil;
    /**
     * Filled by the edit-state listener; JUnit makes a new test instance for each test, so each
     * test starts with an empty list.
     */
    private final List<String> states = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        canvas = new StickerCanvasView(activity);
        textRoot = new FrameLayout(activity);
        ISShowTextStickerView showTextView = new ISShowTextStickerView(activity);
        root.addView(canvas, 400, 400);
        root.addView(textRoot, 400, 400);
        root.addView(showTextView, 400, 400);
        activity.setContentView(root);
        // Lays the canvas out at 400x400 at once, so the result bitmap has that width and a tap at
        // 200,200 lands on its centre.
        canvas.layout(0, 0, 400, 400);
        // as LibSquareActivity.iniInstaTextView does it
        editTextUtil = new EditTextUtil(textRoot, showTextView);
        TextEditHelper.init(activity);
        editTextUtil.setOnEditStateListener(new EditTextUtil.OnEditStateListener() {
            public void onEditStart() {
                states.add("start");
            }

            public void onEditEnd() {
                states.add("end");
            }
        });
        // Wires the show-text view and the canvas to each other, so confirmed text becomes a
        // sticker on the canvas and touches on the canvas reach the text view.
        editTextUtil.getShowTextView().setStickerCanvasView(canvas);
        canvas.setStickerCallBack(editTextUtil.getShowTextView());
    }

    /**
     * Looks the input up again on each call because the editor's views are gone from textRoot
     * after OK or cancel and come back with addText.
     */
    private void type(String text) {
        ((EditText) textRoot.findViewById(R.id.text_edit_input)).setText(text);
    }

    /**
     * Counts pixels with any alpha, since rendered text has no fixed pixel pattern to compare
     * colours against. A 400x400 result takes 160,000 getPixel calls.
     */
    private static int opaquePixels(Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void confirmedTextIsDrawnIntoTheResult() {
        editTextUtil.addText();
        assertNotNull(textRoot.findViewById(R.id.text_edit_input));
        type("Hello");
        textRoot.findViewById(R.id.text_edit_ok).performClick();

        assertNull(textRoot.findViewById(R.id.text_edit_input));
        assertEquals(1, editTextUtil.getShowTextView().getStickerCount());
        Bitmap result = editTextUtil.getResultBitmap();
        assertEquals(400, result.getWidth());
        // More than 100 opaque pixels shows the text was drawn, without depending on the font's
        // exact shapes.
        assertTrue(opaquePixels(result) > 100);
        // One start when addText opens the editor and one end when OK closes it, in that order.
        assertEquals("[start, end]", states.toString());
    }

    @Test
    public void emptyOrCancelledTextAddsNothing() {
        editTextUtil.addText();
        // Text of spaces only counts as empty, so OK places no sticker for it.
        type("   ");
        textRoot.findViewById(R.id.text_edit_ok).performClick();
        editTextUtil.addText();
        type("Hello");
        // Cancel discards the text even though it is not empty.
        textRoot.findViewById(R.id.text_edit_cancel).performClick();

        assertEquals(0, editTextUtil.getShowTextView().getStickerCount());
        // Zero opaque pixels shows that nothing from either attempt reaches the result.
        assertEquals(0, opaquePixels(editTextUtil.getResultBitmap()));
        assertNull(textRoot.findViewById(R.id.text_edit_input));
    }

    @Test
    public void tappingAPlacedTextOpensItAgainAndOkReplacesIt() {
        editTextUtil.addText();
        type("Hi");
        textRoot.findViewById(R.id.text_edit_ok).performClick();
        int before = opaquePixels(editTextUtil.getResultBitmap());

        // the new text is selected at the centre: a tap on it opens it in the editor
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart, make a tap on the centred text.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 200, 0);
        canvas.dispatchTouchEvent(down);
        canvas.dispatchTouchEvent(up);
        EditText input = (EditText) textRoot.findViewById(R.id.text_edit_input);
        // The editor reopens filled with the text already placed.
        assertEquals("Hi", input.getText().toString());
        type("Hi there, all of you");
        textRoot.findViewById(R.id.text_edit_ok).performClick();

        // Still one sticker after OK, so the edited text replaced the old one instead of adding a
        // second; the longer text changes the opaque pixel count.
        assertEquals(1, editTextUtil.getShowTextView().getStickerCount());
        assertNotEquals(before, opaquePixels(editTextUtil.getResultBitmap()));
    }

    @Test
    public void backClosesTheOpenTextEditorOfTheCollageTextTool() {
        InstaTextView instaTextView = new InstaTextView(activity);
        instaTextView.getShowTextView().setStickerCanvasView(canvas);

        // With no editor open, back is not handled and returns false; with an editor open it
        // returns true and removes the editor.
        assertFalse(instaTextView.handleBackKey());
        instaTextView.addText();
        assertNotNull(instaTextView.findViewById(R.id.text_edit_input));
        assertTrue(instaTextView.handleBackKey());
        assertNull(instaTextView.findViewById(R.id.text_edit_input));
        // Closing the editor with back adds no sticker to the shared canvas.
        assertEquals(0, canvas.getStickersCount());
    }
}
