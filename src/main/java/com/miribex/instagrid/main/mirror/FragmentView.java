/*
 * Builds an editable photo collage from a PuzzleLayout and renders it to a bitmap. setPuzzle turns
 * layout units into screen pixels using the size recorded by onSizeChanged, then stacks child
 * views in the inner container: background, a photo layer with one tagged SuperImageView per slot,
 * label views, then the foreground. photoUris, photos, filterTypes and rotations are parallel
 * per-slot state that the selection, swap, filter and rotate methods change together. renderBitmap
 * repeats the same geometry at output resolution on a Canvas, masking each photo to its slot
 * shape. The view size must be known before setPuzzle can build any views.
 */
package com.miribex.instagrid.main.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.miribex.instagrid.R;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.instafilter.FilterFactory;
import org.obvivex.lib.bitmap.BitmapLoader;
import org.obvivex.lib.bitmap.BitmapLoader2;
import org.obvivex.lib.bitmap.BitmapLoadListener;
import com.miribex.libcollage.frame.res.FrameBorderRes;
import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.GPUFilterType;
import org.obvivex.lib.io.FileLocation;
import org.obvivex.lib.view.superimage.SuperImageView;
import org.obvivex.lib.view.superimage.TransformedListener;
import org.obvivex.lib.view.superimage.UIPath;
import org.obvivex.lib.view.superimage.ViewTouchedListener;

/**
 * Registers itself as each photo view's touch listener, so one selection (selectedView and
 * selectedIndex) is shared across all slots.
 */
public class FragmentView extends FrameLayout implements ViewTouchedListener {

	public interface PhotoClickListener {
		/**
		 * photoIndex is the slot number parsed from the touched view's tag, or -1 with
		 * touchingState false when onTouchEvent finds no focused photo.
		 */
		public void onPhotoClick(int photoIndex, boolean touchingState);
	}

	public interface TextClickListener {

	}

	public interface SizeChangedListener {

	}

	/**
	 * Size limit passed to BitmapLoader.load for every photo loaded from a URI, including reloads
	 * done for filter changes.
	 */
	private int maxPhotoSize = 960;
	private Context context;
	private FrameLayout container;
	private FrameLayout photoLayer;
	/**
	 * Indexed by slot, in step with photos, filterTypes and rotations; swaps and replacements
	 * update all of them at the same index.
	 */
	private List<Uri> photoUris = new ArrayList<Uri>();
	/**
	 * Bitmaps owned by this view: clearPhotos and the edit methods recycle entries before
	 * replacing them.
	 */
	private List<Bitmap> photos = new ArrayList<Bitmap>();
	/**
	 * Filter applied to each slot's bitmap; NOFILTER means the bitmap matches what was loaded from
	 * its URI.
	 */
	private GPUFilterType[] filterTypes;
	/**
	 * Quarter turns applied to each slot's bitmap, kept in 0..3 and reapplied whenever the bitmap
	 * is reloaded from its URI.
	 */
	private int[] rotations;
	public PhotoClickListener photoClickListener;
	public TextClickListener textClickListener;

	public FragmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this FrameLayout; every collage view is then added to the mainview
		// container instead of to this view.
		inflater.inflate(R.layout.view_fragment, this, true);
		container = (FrameLayout) findViewById(R.id.mainview);
		// Lets onDraw run for this ViewGroup, which skips drawing by default.
		setWillNotDraw(false);
	}

	/**
	 * Releases and removes only the photo layer's SuperImageViews, then empties the container;
	 * unlike clearViews it does not call release on the background, label or foreground views.
	 */
	private void removePhotoViews() {
		if (photoLayer != null) {
			for (int i = 0; i < photoLayer.getChildCount(); i++) {
				if (photoLayer.getChildAt(i) instanceof SuperImageView) {
					((SuperImageView) photoLayer.getChildAt(i)).release();
				}
			}
			photoLayer.removeAllViews();
		}
		if (container.getChildCount() > 0) {
			for (int i = 0; i < container.getChildCount(); i++) {
				if (container.getChildAt(i) instanceof SuperImageView) {
					SuperImageView superImageView = (SuperImageView) container.getChildAt(i);
				}
			}
			container.removeAllViews();
		}
	}

	/**
	 * Last layout passed to setPuzzle; renderBitmap returns null until one is set.
	 */
	private PuzzleLayout puzzleLayout; // 拼图静态信息

	private SuperImageView backgroundView;
	private SuperImageView foregroundView;

	/**
	 * Measured view size rounded down to a multiple of ten; it stays 0 until onSizeChanged reports
	 * a non-zero size.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;
	private float viewAspect = 0; // 画面长宽比 viewWidth / viewHeight

	private int puzzleWidth = 0;
	private int puzzleHeight = 0;
	private float puzzleAspect = 0; // 拼图長宽比 puzzleWidth / puzzleHeight

	/**
	 * Pixel size of the container once setPuzzle has fitted the layout into the view.
	 */
	private int layoutWidth = 0;
	private int layoutHeight = 0;
	/**
	 * Screen pixels per layout unit; for example a 600-unit-wide layout in a 1080-pixel-wide view
	 * gives 1.8.
	 */
	private float layoutScale = 1;

	/**
	 * Subsampling factor for asset loads, (int)(1 / layoutScale) clamped to at least 1; when it is
	 * above 1 the views hold reduced bitmaps and renderBitmap reloads full ones.
	 */
	private int sampleSize = 1;

	private float cornerRadius = 0f;
	private int outerWidth = 0;
	private int innerWidth = 0;
	/**
	 * Extra factor applied only to x positions and widths, both on screen and in renderBitmap,
	 * never to heights.
	 */
	private float scale = 1.0f;

	public int getInnerWidth() {
		return this.innerWidth;
	}

	public int getOuterWidth() {
		return this.outerWidth;
	}

	public float getRadius() {
		return this.cornerRadius;
	}

	SizeChangedListener sizeChangedListener;

	public void setFragmentSizeChanged(SizeChangedListener listener) {
		this.sizeChangedListener = listener;
	}

	public SizeChangedListener getSizeChanged() {
		return sizeChangedListener;
	}

	//事件处理
	@Override
	public void onViewTouched(boolean moved, SuperImageView sender){

			// Clears the touching frame on every tagged photo-layer view except the sender, which
			// becomes the selection; its tag such as "photo3" gives index 3 after skipping the
			// five letters of "photo".
			for (int i = 0; i < photoLayer.getChildCount(); i++) {
				View view = photoLayer.getChildAt(i);
				if (view.getTag() != null && view instanceof SuperImageView) {
					SuperImageView photoView = (SuperImageView) view;
					if (photoView != sender){
						photoView.setTouchingState(false);
					} else {
						this.selectedView = sender;
						// Only photo views register this listener, so the sender's tag always has
						// the "photoN" form.
						this.selectedIndex = Integer.parseInt(
								((String) this.selectedView.getTag()).substring(5));
						if (moved && photoClickListener != null) {
							this.photoClickListener.onPhotoClick(this.selectedIndex, sender.getTouchingState());
						}
					}
				}
			}
	}

	/**
	 * Records only the first non-zero size, so later size changes do not move a collage already
	 * laid out.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeUnset && w > 0 && h > 0) {
			// Integer division trims to a multiple of ten: 1085 x 1923 becomes 1080 x 1920, giving
			// viewAspect 0.5625.
			viewWidth = w / 10 * 10;
			viewHeight = h / 10 * 10;
			if (viewWidth != 0 && viewHeight != 0) {
				viewAspect = (float) viewWidth / (float) viewHeight;
				sizeUnset = false;
			}
		}
	}

	/**
	 * Always returns false, so the touch still reaches other handlers; it only clears selection
	 * state.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (photoLayer == null)
			return false;
		// With no focused photo view the touch counts as outside the photos: frames are reset and
		// listeners receive index -1.
		if (photoLayer.getFocusedChild() == null) {
			this.resetTouchingFrames();
			if (photoClickListener != null){
				this.photoClickListener.onPhotoClick(-1, false);
			}
		}
		// Any touch cancels a pending swap's waiting highlight, though waitingView itself stays
		// set.
		if (waitingView != null) {
			waitingView.setWaitingState(false);
		}
		return false;
	}

	/**
	 * Label views ("imageN") are direct container children, while photos ("photoN") and their
	 * backgrounds ("photoNbackground") live inside photoLayer, so the search looks one level into
	 * that layer. Returns null when no view carries the tag.
	 */
	public SuperImageView findPhotoView(String tag) {
		for (int i = 0; i < container.getChildCount(); i++) {
			View view = container.getChildAt(i);
			// Children of photoLayer are checked here and the layer's own tag is skipped.
			if (view == photoLayer) {
				for (int j = 0; j < ((FrameLayout) view).getChildCount(); j++) {
					View photoView = ((FrameLayout) view).getChildAt(j);
					if (photoView.getTag() != null && photoView.getTag().equals(tag)) {
						return (SuperImageView) photoView;
					}
				}
				continue;
			}
			if (view.getTag() != null && view.getTag().equals(tag)) {
				return (SuperImageView) view;
			}
		}
		return null;
	}

	private SuperImageView selectedView; // 所选照片
	/**
	 * DST_IN keeps the already drawn photo only where a shape image has alpha; SRC_IN draws the
	 * photo only where a shape path was filled first.
	 */
	private PorterDuffXfermode dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	private PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	private final float fillRatio = 0.8f;
	/**
	 * Cleared by the first onSizeChanged that yields a non-zero rounded size.
	 */
	private boolean sizeUnset = true;

	/**
	 * Releases and removes all views before recycling bitmaps, so no view is left showing a
	 * recycled bitmap.
	 */
	public void reset() {
		clearViews();
		clearPhotos();
	}

	/**
	 * Background views in photoLayer are tagged as well, so they are scaled along with the photos.
	 */
	public void zoomPhotos(float ratio) {
		if (photoLayer == null)
			return;
		for (int i = 0; i < photoLayer.getChildCount(); i++) {
			View view = photoLayer.getChildAt(i);
			if (view.getTag() != null && view instanceof SuperImageView) {
				((SuperImageView) view).scaleImage(ratio);
			}
		}
	}

	/**
	 * Moves every tagged view in the photo layer by the same drag. Views mirrored on an axis get
	 * that delta negated so the image moves the way the drag looks on screen; for example (5, 3)
	 * on a horizontally mirrored view becomes (-5, 3).
	 */
	public void translatePhotos(float x, float y) {
		for (int i = 0; i < photoLayer.getChildCount(); i++) {
			View view = photoLayer.getChildAt(i);
			if (view.getTag() != null && view instanceof SuperImageView) {
				SuperImageView photoView = (SuperImageView) view;
				if (photoView.getImageMirrorHorizintal() || photoView.getImageMirrorVertical()) {
					if (photoView.getImageMirrorHorizintal() && photoView.getImageMirrorVertical()) {
						photoView.translateImage(-x, -y);
					} else {
						if (photoView.getImageMirrorHorizintal())
							photoView.translateImage(-x, y);
						if (photoView.getImageMirrorVertical())
							photoView.translateImage(x, -y);
					}
				} else {
					photoView.translateImage(x, y);
				}
			}
		}
	}

	/**
	 * Passes one pinch or rotate gesture on to every tagged photo-layer view, so all slots
	 * transform together.
	 */
	public void transformPhotos(float ratio, PointF transfer, View rotaionToView) {
		if (photoLayer == null)
			return;
		for (int i = 0; i < photoLayer.getChildCount(); i++) {
			View view = photoLayer.getChildAt(i);
			if (view.getTag() != null && view instanceof SuperImageView) {
				((SuperImageView) view).transformImage(ratio, transfer, rotaionToView);
			}
		}
	}

	/**
	 * Recycles each bitmap that has not already been recycled, then empties the list, so the same
	 * bitmap listed twice is recycled only once.
	 */
	public void clearPhotos() {
		for (int i = 0; i < photos.size(); i++) {
			Bitmap bitmap = photos.get(i);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		photos.clear();
	}

	/**
	 * Releases every SuperImageView, both in photoLayer and directly in the container (background,
	 * labels and foreground), before removing them.
	 */
	public void clearViews() {
		if (photoLayer != null) {
			for (int i = 0; i < photoLayer.getChildCount(); i++) {
				if (photoLayer.getChildAt(i) instanceof SuperImageView) {
					((SuperImageView) photoLayer.getChildAt(i)).release();
				}
			}
			photoLayer.removeAllViews();
		}
		// The emptied photoLayer itself is removed here as one of the container's children.
		if (container.getChildCount() > 0) {
			for (int i = 0; i < container.getChildCount(); i++) {
				if (container.getChildAt(i) instanceof SuperImageView) {
					((SuperImageView) container.getChildAt(i)).release();
				}
			}
			container.removeAllViews();
		}
	}

	/**
	 * Resets every tagged photo-layer view to an unselected state with a green frame colour for
	 * the next selection.
	 */
	public void resetTouchingFrames() {
		if (photoLayer == null)
			return;
		for (int i = 0; i < photoLayer.getChildCount(); i++) {
			View view = photoLayer.getChildAt(i);
			if (view.getTag() != null && view instanceof SuperImageView) {
				SuperImageView photoView = (SuperImageView) view;
				// Color.rgb(0, 200, 0) is a green.
				photoView.setTouchingColor(Color.rgb(0, 200, 0));
				photoView.setTouchingState(false);
			}
		}
	}

	/**
	 * The four background setters share this pattern: create backgroundView if it is missing, wipe
	 * the foreground's image and colour, then apply the new fill. The foreground is added to the
	 * container last, so it sits above the background.
	 */
	@Override
	public void setBackgroundColor(int color) {
		if (backgroundView == null) {
			backgroundView = new SuperImageView(context);
		}
		if (foregroundView != null) {
			foregroundView.setBackgroundImage(null);
			foregroundView.setBackgroundColor(0);
		}
		backgroundView.setBackgroundColor(color);
	}

	public void setBackgroundGradient(GradientDrawable gradient) {
		if (backgroundView == null) {
			backgroundView = new SuperImageView(context);
		}
		if (foregroundView != null) {
			foregroundView.setBackgroundImage(null);
			foregroundView.setBackgroundColor(0);
		}
		backgroundView.setBackgroundGradient(gradient);
	}

	public void setBackgroundImage(Bitmap image) {
		if (backgroundView == null) {
			backgroundView = new SuperImageView(context);
		}
		if (foregroundView != null) {
			foregroundView.setBackgroundImage(null);
			foregroundView.setBackgroundColor(0);
		}
		backgroundView.setImageBitmap(image);
	}

	public void setBackgroundPattern(Bitmap image) {
		if (backgroundView == null) {
			backgroundView = new SuperImageView(context);
		}
		if (foregroundView != null) {
			foregroundView.setBackgroundImage(null);
			foregroundView.setBackgroundColor(0);
		}
		backgroundView.setBackgroundPattern(image);
	}

	public void setBorderRes(FrameBorderRes borderRes, boolean reset) {

	}

	/**
	 * Creates the foreground view if needed; it is placed in the container on the next setPuzzle
	 * call.
	 */
	public void setForeground(Bitmap image) {
		if (foregroundView == null) {
			foregroundView = new SuperImageView(context);
		}
		if (image == null) {
			foregroundView.setBackgroundImage(null);
			foregroundView.setBackgroundColor(0);
		}
		foregroundView.setBackgroundImage(image);
	}

	/**
	 * Slot index of waitingView, saved by setSelectedPhotoWaitingChange and used by
	 * setSelectedPhotoChange.
	 */
	private int pendingIndex;
	private int selectedIndex;
	/**
	 * Photo marked as the source of a swap; non-null only between setSelectedPhotoWaitingChange
	 * and setSelectedPhotoChange.
	 */
	private SuperImageView waitingView;

	public void setOnPhotoViewClickListener(PhotoClickListener listener) {
		this.photoClickListener = listener;
	}

	public void setOnTextViewClickListener(TextClickListener listener) {
		this.textClickListener = listener;
	}

	/**
	 * Loads every URI synchronously on the calling thread and resets each slot's filter and
	 * rotation before calling the callback. A null list leaves the state unchanged and the
	 * callback is not called.
	 */
	public void setPhotoUris(List<Uri> photoUris, DoneCallback callback) {
		if (photoUris == null)
			return;
		clearPhotos();
		this.photoUris = photoUris;
		filterTypes = new GPUFilterType[photoUris.size()];
		rotations = new int[photoUris.size()];
		for (int i = 0; i < photoUris.size(); i++) {
			Uri photoUri = photoUris.get(i);
			filterTypes[i] = GPUFilterType.NOFILTER;
			rotations[i] = 0;
			// A failed load adds null, which keeps photos the same length as photoUris.
			Bitmap photo = BitmapLoader.load(context, photoUri, maxPhotoSize);
			this.photos.add(photo);
		}
		// Called after the whole list is loaded, never once per photo.
		if (callback != null) {
			callback.onDone();
		}
	}

	/**
	 * Takes the caller's list as is (without recycling the previous bitmaps) and resets all
	 * filters and rotations to their defaults.
	 */
	public void setPhotos(List<Bitmap> photos) {
		this.photos = photos;
		filterTypes = new GPUFilterType[photos.size()];
		for (int i = 0; i < photos.size(); i++) {
			filterTypes[i] = GPUFilterType.NOFILTER;
		}
		rotations = new int[photos.size()];
		for (int i = 0; i < photos.size(); i++) {
			rotations[i] = 0;
		}
	}

	/**
	 * newPuzzle recycles the current bitmaps before adopting the new lists; without it the old
	 * list is just dropped. A null URI list leaves the state unchanged.
	 */
	public void setPhotos(List<Bitmap> photos, List<Uri> photoUris, boolean newPuzzle) {
		if (photoUris == null)
			return;
		if (newPuzzle) {
			clearPhotos();
		}
		this.photoUris = photoUris;
		this.photos = photos;
		filterTypes = new GPUFilterType[photos.size()];
		for (int i = 0; i < photos.size(); i++) {
			filterTypes[i] = GPUFilterType.NOFILTER;
		}
		rotations = new int[photos.size()];
		for (int i = 0; i < photos.size(); i++) {
			rotations[i] = 0;
		}
	}

	public void setPhotosMaxSize(int size) {
		this.maxPhotoSize = size;
	}

	/**
	 * Same as setPuzzle(layoutInfo, false): a new layout releases all existing views.
	 */
	public void setPuzzle(PuzzleLayout layoutInfo) {
		this.setPuzzle(layoutInfo, false);
	}

	/**
	 * A different layout clears old views (only photo views when renew is true) and is stored.
	 * Views are built only once onSizeChanged has set a size; before that the call just records
	 * the layout. Any exception while building is caught and printed, leaving whatever was added
	 * so far.
	 */
	public void setPuzzle(PuzzleLayout layoutInfo, boolean renew) {
		if (layoutInfo == null)
			return;
		// Checked by reference: passing the same layout object again keeps the current views.
		if (this.puzzleLayout != layoutInfo) {
			if (renew){
				this.removePhotoViews();
			} else {
				clearViews();
			}
			this.puzzleLayout = layoutInfo;
		}
		if (this.viewWidth >= 1 && this.viewHeight >= 1) {
			try {
				// puzzleWidth includes scale and is rounded; puzzleHeight is taken unscaled.
				puzzleWidth =(int) (layoutInfo.getWidth() * scale + 0.5f);
				puzzleHeight = layoutInfo.getHeight();
				puzzleAspect = layoutInfo.getWidth() * scale / puzzleHeight;
				layoutWidth = viewWidth;
				layoutHeight = viewHeight;
				
				// Fits the layout inside the view. A layout wider than the view, or of equal
				// aspect, fills the width: 600 x 600 units in a 1080 x 1920 view gives layoutScale
				// 1.8 and a 1080 x 1080 container.
				if (puzzleAspect == viewAspect) {
					layoutScale = (float) viewWidth / (float)(layoutInfo.getWidth() * scale);
					layoutHeight = (int)(layoutScale * puzzleHeight + 0.5f);
				} else if (puzzleAspect > viewAspect) {
					layoutScale = (float) viewWidth / (float)(layoutInfo.getWidth() * scale);
					layoutHeight = (int)(layoutScale * puzzleHeight + 0.5f);
					
				} else if (puzzleAspect < viewAspect) {
					// A taller layout fills 90% of the view height: 600 x 600 in a 1920 x 1080
					// view gives height 972, layoutScale 1.62 and width 972.
					layoutHeight = (int) (viewHeight * 0.9f + 0.5f);
					layoutScale = viewHeight * 0.9f / (float) puzzleHeight;
					layoutWidth = (int) (layoutScale * puzzleWidth + 0.5f);
				}

				// The container is centred in this view, and every child below is positioned from
				// the container's top-left corner through margins.
				LayoutParams params;
				params = new LayoutParams(layoutWidth, layoutHeight);
				params.setMargins(0, 0, 0, 0);
				params.gravity = Gravity.CENTER;
				container.setLayoutParams(params);

				// Worked values: layoutScale 1.8 gives 0, clamped to 1; 0.36 gives 2, so assets
				// load at half size.
				this.sampleSize = (int) (1 / this.layoutScale);
				if (sampleSize < 1)
					sampleSize = 1;

				// 添加背景
				if (backgroundView == null) {
					// Built only when no background view exists, so a background set earlier
					// through a setBackground method is kept instead of the layout's default.
					backgroundView = new SuperImageView(context);
					backgroundView.setBackgroundColor(layoutInfo.getBackgroundColor());
					Bitmap backgroundImage = null;
					if (layoutInfo.getLocation() == FileLocation.ASSERT)
						backgroundImage = BitmapLoader2.loadAssetSampled(getResources(),
								layoutInfo.getBasePath() + layoutInfo.getBackgroundName(), sampleSize);
					if (layoutInfo.getLocation() == FileLocation.SDCARD)
						backgroundImage = BitmapLoader2.loadFileSampled(getContext(),
								layoutInfo.getBasePath() + layoutInfo.getBackgroundName(), sampleSize);
					if (backgroundImage != null) {
						backgroundView.setBackgroundImage(backgroundImage);
					}
				}
				// Every container child shares this full-size, top-aligned rectangle; background,
				// photo layer, labels and foreground are added in that order, which sets their
				// stacking order.
				params = new LayoutParams(layoutWidth, layoutHeight);
				params.setMargins(0, 0, 0, 0);
				params.gravity = Gravity.TOP;
				backgroundView.setLayoutParams(params);
				container.addView(backgroundView);

				// 添加照片
				photoLayer = new FrameLayout(context);
				// Reuses the same params object as the background; the next params assignment
				// creates a new one.
				photoLayer.setLayoutParams(params);
				container.addView(photoLayer);
				// One photo view per slot, placed at the slot's first region; the slot's optional
				// background image goes in first so it lies beneath the photo.
				for (int i = 0; i < layoutInfo.getPhotoSlots().size(); i++) {
					PhotoSlot photoSlot = (PhotoSlot) layoutInfo.getPhotoSlots().get(i);
					SuperImageView photoView = new SuperImageView(context);
					// The "photoN" tag is how onViewTouched and findPhotoView link a view to slot
					// N.
					photoView.setTag("photo" + i);
					MirrorRect photoRegion = (MirrorRect) photoSlot.getRegions().get(0);
					// Sizes use +0.8 rather than +0.5, so any fraction of 0.2 or more rounds up:
					// 100.3 becomes 101 while the origin rounds normally.
					int viewWidth = (int) (photoRegion.width * layoutScale * scale + 0.8f);
					int viewHeight = (int) (photoRegion.height * layoutScale + 0.8f);
					int viewX = (int) (photoRegion.x * layoutScale * scale + 0.5f);
					int viewY = (int) (photoRegion.y * layoutScale + 0.5f);
					// A region touching the layout's right or bottom edge is pinned to the
					// container edge, so rounding cannot leave a gap at that edge.
					if (photoRegion.getRight() == layoutInfo.getWidth())
						viewX = layoutWidth - viewWidth;
					if (photoRegion.getBottom() == layoutInfo.getHeight())
						viewY = layoutHeight - viewHeight;

					// 照片背景
					Bitmap photoImage = null;
					// Asset and SD-card layouts use the same relative names under getBasePath();
					// other locations load nothing.
					if (layoutInfo.getLocation() == FileLocation.ASSERT)
						photoImage = BitmapLoader2.loadAssetSampled(getResources(),
								layoutInfo.getBasePath() + photoSlot.getBackgroundName(), sampleSize);
					if (layoutInfo.getLocation() == FileLocation.SDCARD)
						photoImage = BitmapLoader2.loadFileSampled(getContext(),
								layoutInfo.getBasePath() + photoSlot.getBackgroundName(), sampleSize);
					if (photoImage != null) {
						SuperImageView backImageView = new SuperImageView(context);
						backImageView.setBackgroundImage(photoImage);
						backImageView.setTag("photo" + i + "background");

						// The background rectangle is relative to the photo region, so its origin
						// adds the region's x and y before scaling.
						MirrorRect photoBackRect = photoSlot.getBackgroundRect();
						int backViewWidth = (int) (photoBackRect.width * layoutScale * scale + 0.5f);
						int backViewHeight = (int) (photoBackRect.height * layoutScale + 0.5f);
						int backViewX = (int) ((photoBackRect.x + photoRegion.x) * layoutScale * scale + 0.5f);
						int backViewY = (int) ((photoBackRect.y + photoRegion.y) * layoutScale + 0.5f);
						// Same edge pinning as the photo view, tested in layout units.
						if (photoBackRect.x + photoRegion.x + photoBackRect.width == layoutInfo.getWidth())
							backViewX = layoutWidth - backViewWidth;
						if (photoBackRect.y + photoRegion.y + photoBackRect.height == layoutInfo.getHeight())
							backViewY = layoutHeight - backViewHeight;
						params = new LayoutParams(backViewWidth, backViewHeight);
						params.setMargins(backViewX, backViewY, 0, 0);
						params.gravity = Gravity.TOP;
						backImageView.setLayoutParams(params);

						photoLayer.addView(backImageView);
					}

					// 照片本体
					photoView.setImageBitmap(photos.get(i < photos.size() ? i : 0));
					// If there are fewer photos than slots, slot 0's bitmap fills the extra slots.
					photoView.setImageScrollable(true);

					photoView.setDrawTouchingFrame(false);

					// Mirror flags from the slot are what translatePhotos and renderBitmap read
					// back later.
					photoView.setImageMirror(photoSlot.isMirrorHorizontal(), photoSlot.isMirrorVertical());

					// A saturation of -1 means no value is given; any other value becomes a
					// ColorMatrix filter, and only without one is a non-zero slot colour applied
					// as a MULTIPLY tint.
					if (photoSlot.getSaturation() != -1) {
						ColorMatrix cm = new ColorMatrix();
						cm.setSaturation(photoSlot.getSaturation());
						ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
						photoView.setColorFilter(filter);
					} else if (photoSlot.getColor() != 0) {
						photoView.setColorFilter(new PorterDuffColorFilter(photoSlot.getColor(), PorterDuff.Mode.MULTIPLY));
					}
					// A shape name containing a colon is handed to UIPath as a path description;
					// any other non-empty name is loaded as a mask image.
					if (photoSlot.getShapeName().contains(":")) {
						UIPath path = null;
						// With an alternate shape, the second region supplies the alternate size;
						// with only one region, a copy of the first is used.
						if (photoSlot.getShapeAltName().equals("")) {
							path = new UIPath(photoSlot.getShapeName(),
									photoRegion.width, photoRegion.height);
						} else {
							MirrorRect photoRegionAlt = photoRegion.copy();
							if (photoSlot.getRegions().size() > 1)
								photoRegionAlt = (MirrorRect) photoSlot.getRegions().get(1);
							path = new UIPath(photoSlot.getShapeName(),
									photoSlot.getShapeAltName(),
									photoRegion.width, photoRegion.height,
									photoRegionAlt.width, photoRegionAlt.height);
						}
						// Path coordinates are in layout units, so they are scaled the same way as
						// the view: layoutScale times scale on x, layoutScale on y.
						path.scale(layoutScale * scale, layoutScale);
						photoView.setShapePath(path, false);
					} else {
						Bitmap shapeImage = null;
						if (layoutInfo.getLocation() == FileLocation.ASSERT)
							shapeImage = BitmapLoader2.loadAssetSampled(getResources(),
									layoutInfo.getBasePath() + photoSlot.getShapeName(), sampleSize);
						if (layoutInfo.getLocation() == FileLocation.SDCARD)
							shapeImage = BitmapLoader2.loadFileSampled(getContext(),
									layoutInfo.getBasePath() + photoSlot.getShapeName(), sampleSize);
						if (shapeImage != null) {
							photoView.setShapeImage(shapeImage, false);
						}
					}

					// The photo view is sized and placed with the values worked out at the top of
					// this slot's loop.
					params = new LayoutParams(viewWidth, viewHeight);
					params.setMargins(viewX, viewY, 0, 0);
					params.gravity = Gravity.TOP;
					photoView.setLayoutParams(params);

					// Gestures on one photo are forwarded to translatePhotos and transformPhotos,
					// which apply them to every photo; onScale is ignored.
					photoView.setViewTouchedListener(this);
					photoView.setTransformedListener(new TransformedListener() {
						@Override
						public void onScale(float ratio) {
						}

						@Override
						public void onTranslate(float x, float y) {
							translatePhotos(x, y);
						}

						@Override
						public void onTransform(float ratio, PointF transfer, View rotaionToView) {
							transformPhotos(ratio, transfer, rotaionToView);
						}
					});

					photoLayer.addView(photoView);
				}

				// Label slots become "imageN" views added straight to the container above the
				// photo layer, so they are not selectable and not moved by photo gestures.
				for (int i = 0; i < layoutInfo.getLabelSlots().size(); i++) {
					MirrorLayoutInfo labelSlot = (MirrorLayoutInfo) layoutInfo.getLabelSlots().get(i);

					SuperImageView photoView = new SuperImageView(context);
					photoView.setTag("image" + i);
					photoView.setBackgroundColor(labelSlot.getSize());
					Bitmap backgroundImage = null;
					if (layoutInfo.getLocation() == FileLocation.ASSERT)
						backgroundImage = BitmapLoader2.loadAssetSampled(getResources(),
								layoutInfo.getBasePath() + labelSlot.getName(), sampleSize);
					if (layoutInfo.getLocation() == FileLocation.SDCARD)
						backgroundImage = BitmapLoader2.loadFileSampled(getContext(),
								layoutInfo.getBasePath() + labelSlot.getName(), sampleSize);
					if (backgroundImage != null) {
						photoView.setBackgroundImage(backgroundImage);
					}

					// Label shapes follow the same colon rule as photo shapes, but without an
					// alternate path.
					MirrorRect labelRegion = (MirrorRect) labelSlot.getRegions().get(0);
					if (labelSlot.getLabel().contains(":")) {
						UIPath path = new UIPath(labelSlot.getLabel(),
								labelRegion.width, labelRegion.height);
						path.scale(layoutScale * scale, layoutScale);
						photoView.setShapePath(path, false);
					} else {
						Bitmap shapeImage = null;
						if (layoutInfo.getLocation() == FileLocation.ASSERT)
							shapeImage = BitmapLoader2.loadAssetSampled(getResources(),
									layoutInfo.getBasePath() + labelSlot.getLabel(), sampleSize);
						if (layoutInfo.getLocation() == FileLocation.SDCARD)
							shapeImage = BitmapLoader2.loadFileSampled(getContext(), layoutInfo.getBasePath() + labelSlot.getLabel(),
									sampleSize);
						if (shapeImage != null) {
							photoView.setShapeImage(shapeImage, false);
						}
					}

					// Labels round their sizes with +0.5, unlike photo views, and are pinned to
					// the right or bottom edge in the same way.
					int viewWidth = (int) (labelRegion.width * layoutScale * scale + 0.5f);
					int viewHeight = (int) (labelRegion.height * layoutScale + 0.5f);
					int viewX = (int) (labelRegion.x * layoutScale * scale + 0.5f);
					int viewY = (int) (labelRegion.y * layoutScale + 0.5f);
					if (labelRegion.getRight() == layoutInfo.getWidth())
						viewX = layoutWidth - viewWidth;
					if (labelRegion.getBottom() == layoutInfo.getHeight())
						viewY = layoutHeight - viewHeight;

					params = new LayoutParams(viewWidth, viewHeight);
					params.setMargins(viewX, viewY, 0, 0);
					params.gravity = Gravity.TOP;
					photoView.setLayoutParams(params);
					container.addView(photoView);
				}

				// The foreground goes in last so it is drawn over every other child.
				if (foregroundView == null) {
					foregroundView = new SuperImageView(context);
				}
				params = new LayoutParams(layoutWidth, layoutHeight);
				params.setMargins(0, 0, 0, 0);
				params.gravity = Gravity.TOP;
				foregroundView.setLayoutParams(params);
				container.addView(foregroundView);
			} catch (Exception e) {
				// The exception is only printed, so callers are not told that building failed.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 完成回调
	 * 
	 */
	public interface DoneCallback {
		/**
		 * Called once the requested work is finished, including early exits after a failed load.
		 */
		void onDone();
	}

	/**
	 * Swaps the URI, bitmap, filter and rotation of pendingIndex and targetIndex, then swaps the
	 * two views' bitmaps. setSelectedPhotoWaitingChange must have been called first so that
	 * waitingView is set.
	 */
	public void setSelectedPhotoChange(int targetIndex) {
		if (selectedView == null)
			return;
		Uri uri = photoUris.get(pendingIndex);
		Uri uri1 = photoUris.get(targetIndex);
		photoUris.set(pendingIndex, uri1);
		photoUris.set(targetIndex, uri);
		Bitmap bitmap = photos.get(pendingIndex);
		Bitmap bitmap1 = photos.get(targetIndex);
		photos.set(pendingIndex, bitmap1);
		photos.set(targetIndex, bitmap);

		GPUFilterType type = filterTypes[pendingIndex];
		filterTypes[pendingIndex] = filterTypes[targetIndex];
		filterTypes[targetIndex] = type;
		int rot = rotations[pendingIndex];
		rotations[pendingIndex] = rotations[targetIndex];
		rotations[targetIndex] = rot;
		// When the waiting view is mirrored on an axis, the flip is called on both views for that
		// axis.
		if (waitingView.getImageMirrorHorizintal()) {
			waitingView.setImageMirrorHorizintal();
			selectedView.setImageMirrorHorizintal();
		}
		if (waitingView.getImageMirrorVertical()) {
			waitingView.setImageMirrorVertical();
			selectedView.setImageMirrorVertical();
		}
		// Each view is given the other slot's bitmap, matching the list swap above.
		waitingView.setImageBitmap(bitmap1);
		selectedView.setImageBitmap(bitmap);

		// Ends the swap: the waiting mark is cleared and only the newly selected view shows its
		// touching frame.
		waitingView.setWaitingState(false);
		resetTouchingFrames();
		waitingView = null;
		selectedView.setTouchingState(true);
	}

	/**
	 * Changes the selected slot's filter in one of three ways: removing a filter reloads the
	 * original, adding one to an unfiltered photo filters the current bitmap, and switching
	 * filters reloads then filters. The stored rotation is reapplied after each reload. Loading
	 * and filtering go through callbacks, and callback.onDone runs when the work ends.
	 */
	public void setSelectedPhotoFilter(final GPUFilterType filterType, final DoneCallback callback) {
		if (selectedView == null)
			return;

		final GPUFilterType oldType = filterTypes[selectedIndex];
		final int rotation = rotations[selectedIndex];
		// Asking for the current filter again calls back at once without reloading.
		if (oldType == filterType) {
			if (callback != null) {
				callback.onDone();
			}
			return;
		}
		Uri photoUri = photoUris.get(selectedIndex);
		// Reloads from the URI because the filtered bitmap cannot be turned back into the
		// original.
		if (filterType == GPUFilterType.NOFILTER) {
			BitmapLoader.load(context, photoUri, maxPhotoSize, new BitmapLoadListener() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap) {
					try {
						if (bitmap == null) {
							if (callback != null)
								callback.onDone();
							return;
						}
						Bitmap oldBitmap = photos.get(selectedIndex);
						if (oldBitmap != null && !oldBitmap.isRecycled()) {
							oldBitmap.recycle();
						}
						// Rotation is stored in quarter turns; for example 3 becomes a 270-degree
						// rotation.
						if (rotation != 0) {
							Matrix matrix = new Matrix();
							matrix.setRotate(rotation * 90);
							Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
									matrix, true);
							bitmap.recycle();
							photos.set(selectedIndex, bitmap1);
							selectedView.setImageBitmapKeepState(bitmap1);
						} else {
							photos.set(selectedIndex, bitmap);
							selectedView.setImageBitmapKeepState(bitmap);
						}
						// The filter type is updated only after the new bitmap is in place; a
						// failure in this block still calls back but keeps the old type.
						filterTypes[selectedIndex] = filterType;
						if (callback != null)
							callback.onDone();
					} catch (Exception e) {
						if (callback != null)
							callback.onDone();
					}
				}
			});
		} else if (oldType == GPUFilterType.NOFILTER) {
			// The current bitmap already carries the stored rotation, so it can be filtered
			// directly.
			Bitmap bmp = photos.get(selectedIndex);
			FilterFactory.applyFilter(bmp, FilterFactory.createFilter(context, filterType), new OnPostFilteredListener() {
				@Override
				public void postFiltered(Bitmap bitmap) {
					Bitmap oldBitmap = photos.get(selectedIndex);
					// Getting the same bitmap back is treated as no change: type and bitmap stay
					// as they were.
					if (bitmap != oldBitmap) {
						oldBitmap.recycle();
						photos.set(selectedIndex, bitmap);
						filterTypes[selectedIndex] = filterType;
						selectedView.setImageBitmapKeepState(bitmap);
						if (callback != null)
							callback.onDone();
					} else if (callback != null) {
						callback.onDone();
					}
				}
			});
		} else {
			// Switching between two filters starts from a fresh load so the old filter is not
			// applied on top of the new one.
			BitmapLoader.load(context, photoUri, maxPhotoSize, new BitmapLoadListener() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap) {
					if (bitmap == null) {
						if (callback != null)
							callback.onDone();
						return;
					}
					try {
						Bitmap oldBitmap = photos.get(selectedIndex);
						if (oldBitmap != null && !oldBitmap.isRecycled()) {
							oldBitmap.recycle();
						}
						// The rotation is applied before filtering so the filtered result has the
						// orientation the slot expects.
						if (rotation != 0) {
							Matrix matrix = new Matrix();
							matrix.setRotate(rotation * 90);
							Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
									matrix, true);
							bitmap.recycle();
							bitmap = bitmap1;
						}
					} catch (Exception e) {
						if (callback != null)
							callback.onDone();
					}
					final Bitmap bmp = bitmap;
					FilterFactory.applyFilter(bmp, FilterFactory.createFilter(context, filterType), 
							new OnPostFilteredListener() {
								@Override
								public void postFiltered(Bitmap bitmap1) {
									// If the filter returns its input, the reloaded unfiltered
									// bitmap is still stored, so the type is set to NOFILTER to
									// match.
									if (bitmap1 != bmp) {
										bmp.recycle();
										photos.set(selectedIndex, bitmap1);
										filterTypes[selectedIndex] = filterType;
									} else {
										photos.set(selectedIndex, bitmap1);
										filterTypes[selectedIndex] = GPUFilterType.NOFILTER;
									}
									selectedView.setImageBitmapKeepState(bitmap1);
									if (callback != null)
										callback.onDone();
								}
							});
				}
			});
		}
	}

	/**
	 * Flips the selected view's image display only; the stored bitmap is not changed.
	 */
	public void setSelectedPhotoHorizintalFlip() {
		if (selectedView == null) {
			return;
		}
		selectedView.setImageMirrorHorizintal();
	}

	/**
	 * Rotates the selected bitmap by a quarter turn into a new bitmap, recycles the old one and
	 * stores the result. Any exception is swallowed and leaves the slot unchanged.
	 */
	public void setSelectedPhotoRotate90() {
		if (selectedView == null)
			return;
		Bitmap bitmap = photos.get(selectedIndex);
		int rotation = rotations[selectedIndex];
		try {
			Matrix matrix = new Matrix();
			// With exactly one axis mirrored, the displayed image turns the opposite way, so the
			// bitmap is rotated -90 degrees; adding 3 stores that as -1 modulo 4.
			if (selectedView.getImageMirrorHorizintal() != selectedView.getImageMirrorVertical()) {
				matrix.setRotate(-90);
				rotation += 3;
			} else {
				matrix.setRotate(90);
				rotation += 1;
			}
			Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			bitmap.recycle();

			// Keeps the count in 0..3: a stored 2 plus 3 gives 5, stored as 1.
			if (rotation >= 4)
				rotation %= 4;

			rotations[selectedIndex] = rotation;
			photos.set(selectedIndex, bitmap1);
			selectedView.setImageBitmap(bitmap1);

		} catch (Exception e) {
		}
	}

	/**
	 * Replaces the selected slot's photo with a new URI, loaded asynchronously at maxPhotoSize. A
	 * null URI or no selection returns without calling the callback.
	 */
	public void setSelectedPhotoUri(final Uri uri, final DoneCallback callback) {
		if (selectedView == null)
			return;
		if (uri == null) {
			return;
		}
		BitmapLoader.load(context, uri, maxPhotoSize, new BitmapLoadListener() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
				if (bitmap == null) {
					if (callback != null)
						callback.onDone();
					return;
				}
				Bitmap oldBitmap = photos.get(selectedIndex);
				if (oldBitmap != null && !oldBitmap.isRecycled()) {
					oldBitmap.recycle();
				}
				// Filter, rotation and mirroring belonged to the old picture, so they are reset
				// before the new bitmap is shown.
				photoUris.set(selectedIndex, uri);
				photos.set(selectedIndex, bitmap);
				resetSelectedPhoto();
				selectedView.setImageBitmap(bitmap);
				if (callback != null) {
					callback.onDone();
				}
			}
		});
	}

	public void setSelectedPhotoVerticalFlip() {
		if (selectedView == null) {
			return;
		}
		selectedView.setImageMirrorVertical();
	}

	/**
	 * First step of a swap: marks the selected photo as waiting and saves its index for
	 * setSelectedPhotoChange.
	 */
	public void setSelectedPhotoWaitingChange(boolean changing) {
		if (selectedView == null)
			return;
		waitingView = selectedView;
		pendingIndex = selectedIndex;
		waitingView.setWaitingState(changing);
	}

	/**
	 * Resets the selected slot to no filter, no rotation and no mirroring.
	 */
	private void resetSelectedPhoto() {
		filterTypes[selectedIndex] = GPUFilterType.NOFILTER;
		rotations[selectedIndex] = 0;
		if (selectedView != null && (selectedView.getImageMirrorHorizintal() || selectedView.getImageMirrorVertical())) {
			selectedView.setImageMirror(false, false);
		}
	}

	/**
	 * Draws the collage at resultWidth pixels wide, keeping the layout's aspect, in the same order
	 * as the screen: background, masked photos with their slot backgrounds, labels, then
	 * foreground. Returns null if no layout has been set.
	 */
	public Bitmap renderBitmap(int resultWidth) {

		if (puzzleLayout == null)
			return null;

		Paint p = new Paint();
		p.setDither(true);
		p.setAntiAlias(true);
		p.setFilterBitmap(true);

		int resultHeight = 0;
		// Output pixels per layout unit; resultWidth 1200 with puzzleWidth 600 gives 2 and a
		// height of twice puzzleHeight.
		float saveScale = (float) resultWidth / (float) puzzleWidth;
		resultHeight = (int) (puzzleHeight * saveScale);
		resultWidth = (int) (puzzleWidth * saveScale);
		Bitmap result = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);

		canvas.drawColor(puzzleLayout.getBackgroundColor());

		// When sampleSize is 1 the views already hold full-size bitmaps and are drawn directly;
		// otherwise the background is reloaded at full resolution, stretched over the result and
		// recycled.
		if (puzzleLayout.getBackgroundName().equals("") || sampleSize == 1) {
			backgroundView.drawBackground(canvas);
			if (!backgroundView.getImageRect().equals(new Rect(0, 0, 0, 0)))
				backgroundView.drawImage(canvas, new Rect(0, 0, resultWidth, resultHeight));
		} else {
			Bitmap backgroundBitmap = null;
			if (puzzleLayout.getLocation() == FileLocation.ASSERT)
				backgroundBitmap = BitmapLoader2.loadAsset(getResources(),
						puzzleLayout.getBasePath() + puzzleLayout.getBackgroundName());
			else if (puzzleLayout.getLocation() == FileLocation.SDCARD)
				backgroundBitmap = BitmapLoader2.loadFile(context,
						puzzleLayout.getBasePath() + puzzleLayout.getBackgroundName());
			if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
				canvas.drawBitmap(backgroundBitmap, null, new Rect(0, 0, result.getWidth(), result.getHeight()), p);
				backgroundBitmap.recycle();
			}
		}

		// Outer border as a shrink factor: outerWidth 10 gives (100 - 5) / 100 = 0.95, and
		// globalOffsetX for a 1200-wide result is (1200 - 1140) / 2 = 30, centring the shrunken
		// collage.
		float widthBorder = (100 - outerWidth / 2f) / 100;

		int globalOffsetX = (resultWidth - (int) ((float) resultWidth * widthBorder))/2;
		int globalOffsetY = (resultHeight - (int) ((float) resultHeight * widthBorder))/2;
		// Inner spacing as a fraction, scaled down by slot count: 4 to 8 slots use 0.65 of it,
		// fewer than 4 use 0.25, 9 or more use all of it. innerWidth 20 with 6 slots gives 0.13.
		float widthSpace = (innerWidth / 100f);
		if (puzzleLayout.getSlotCount() >= 4 && puzzleLayout.getSlotCount() <= 8)
			widthSpace *= 0.65f;
		else if (puzzleLayout.getSlotCount() < 9)
			widthSpace *= 0.25f;
		for (int i = 0; i < puzzleLayout.getPhotoSlots().size(); i++) {
			PhotoSlot photoSlot = (PhotoSlot) puzzleLayout.getPhotoSlots().get(i);
			MirrorRect region_rect = (MirrorRect) photoSlot.getRegions().get(0);
			MirrorRect alt_rect = region_rect.copy();
			// The second region is the slot's shape at full spacing; with zero spacing or one
			// region the first region is used unchanged.
			if (widthSpace != 0 && photoSlot.getRegions().size() > 1)
				alt_rect = (MirrorRect) photoSlot.getRegions().get(1);

			// Linear blend from the first region toward the second by widthSpace: width 300
			// against 280 at 0.13 gives 300 - 20 * 0.13 = 297.4.
			float borderRatioWidth = region_rect.width - (region_rect.width - alt_rect.width) * widthSpace;
			float borderRatioHeight = region_rect.height - (region_rect.height - alt_rect.height) * widthSpace;
			float borderRatioX = region_rect.x - (region_rect.x - alt_rect.x) * widthSpace;
			float borderRatioY = region_rect.y - (region_rect.y - alt_rect.y) * widthSpace;

			// Output rectangle in pixels: blended layout values times saveScale and the border
			// factor, with scale on x, shifted by the border offset.
			MirrorRect photoRegionSave = new MirrorRect(
					globalOffsetX + (int) (borderRatioX * saveScale * widthBorder * scale + 0.5f),
					globalOffsetY + (int) (borderRatioY * saveScale * widthBorder + 0.5f),
					(int) (borderRatioWidth * saveScale * widthBorder * scale + 0.5f),
					(int) (borderRatioHeight * saveScale * widthBorder + 0.5f));
			if (!photoSlot.getBackgroundName().equals("")) {
				// A slot background sits below the slot's layer and is positioned relative to the
				// output photo region.
				if (sampleSize == 1) {
					Bitmap bgImage = findPhotoView("photo" + i + "background").getBackgroundImage();
					if (bgImage != null && !bgImage.isRecycled()) {
						MirrorRect backRect = photoSlot.getBackgroundRect();
						backRect.x = (int)(backRect.x * (scale * (saveScale * widthBorder)));
						backRect.y = (int)(backRect.y * (saveScale * widthBorder));
						backRect.width = (int)(backRect.width * (scale * (saveScale * widthBorder)));
						backRect.height = (int)(backRect.height * (saveScale * widthBorder));
						Rect photoRect = new Rect();
						photoRect.left = backRect.x + photoRegionSave.x;
						photoRect.top = backRect.y + photoRegionSave.y;
						photoRect.right = photoRect.left + backRect.width;
						photoRect.bottom = photoRect.top + backRect.height;
						canvas.drawBitmap(bgImage, null, photoRect, p);
					}
				} else {
					Bitmap bitmap = null;
					if (puzzleLayout.getLocation() == FileLocation.ASSERT)
						bitmap = BitmapLoader2.loadAsset(getResources(),
								puzzleLayout.getBasePath() + photoSlot.getBackgroundName());
					else if (puzzleLayout.getLocation() == FileLocation.SDCARD)
						bitmap = BitmapLoader2.loadFile(context,
								puzzleLayout.getBasePath() + photoSlot.getBackgroundName());
					if (bitmap != null && !bitmap.isRecycled()) {
						MirrorRect backRect = photoSlot.getBackgroundRect();
						backRect.x = (int)(backRect.x * (scale * (saveScale * widthBorder)));
						backRect.y = (int)(backRect.y * (saveScale * widthBorder));
						backRect.width = (int)(backRect.width * (scale * (saveScale * widthBorder)));
						backRect.height = (int)(backRect.height * (saveScale * widthBorder));
						Rect photoRect = new Rect();
						photoRect.left = backRect.x + photoRegionSave.x;
						photoRect.top = backRect.y + photoRegionSave.y;
						photoRect.right = photoRect.left + backRect.width;
						photoRect.bottom = photoRect.top + backRect.height;
						canvas.drawBitmap(bitmap, null, photoRect, p);
						bitmap.recycle();
					}
				}
			}

			// Each slot is drawn on its own layer so the transfer modes below mask only this
			// slot's pixels before restoreToCount blends them in.
			int saveCount = canvas.saveLayer(0, 0, resultWidth, resultHeight, null,
					Canvas.ALL_SAVE_FLAG);

			// Path shapes are filled first as a mask and SRC_IN is then set, so the gray fill and
			// the photo land only on the filled area. Image shapes draw the photo normally and cut
			// it afterwards with DST_IN.
			if (photoSlot.getShapeName().contains(":")) {
				UIPath path = null;
				if (photoSlot.getShapeAltName().equals("")) {
					path = new UIPath(photoSlot.getShapeName(),
							region_rect.width,
							region_rect.height);
				} else {
					path = new UIPath(photoSlot.getShapeName(),
							photoSlot.getShapeAltName(),
							region_rect.width,
							region_rect.height,
							alt_rect.width,
							alt_rect.height);
				}

				// Path coordinates are in layout units, scaled to output pixels the same way as
				// the region.
				path.scale(scale * (saveScale * widthBorder), saveScale * widthBorder);
				path.setSpacing(widthSpace);

				// Only the alpha of this fill matters to SRC_IN; the paint colour here is whatever
				// was last set.
				p.setStyle(Paint.Style.FILL);
				// draw radius
				if (cornerRadius != 0f)
					p.setPathEffect(
							new CornerPathEffect(cornerRadius / layoutScale * saveScale));
				
				// cornerRadius is divided by layoutScale and multiplied by saveScale to turn
				// screen pixels into output pixels.
				canvas.drawPath(path.getPath(photoRegionSave.toRect()), p);
				p.setPathEffect(null);
				p.setXfermode(srcInMode);
			} else if (photoSlot.getShapeName().equals("")) {
				// An empty shape name masks the photo to the plain region rectangle, with rounded
				// corners when cornerRadius is set.
				p.setStyle(Paint.Style.FILL);
				// draw radius
				if (cornerRadius != 0f)
					p.setPathEffect(
							new CornerPathEffect(cornerRadius / layoutScale * saveScale));

				// plain rectangular slot
				Path path = new Path();
				path.addRect(photoRegionSave.x, photoRegionSave.y, photoRegionSave.getRight(),
						photoRegionSave.getBottom(), Path.Direction.CW);
				path.close();
				canvas.drawPath(path, p);
				p.setPathEffect(null);
				p.setXfermode(srcInMode);
			}

			// Gray fills the region before the photo, so any part the image rectangle does not
			// cover shows gray.
			p.setColor(Color.GRAY);
			canvas.drawRect(photoRegionSave.toRect(), p);

			// Uses the same fallback to photo 0 as setPuzzle when there are fewer photos than
			// slots.
			int bitmapIndex = i < photos.size() ? i : 0;
			final Bitmap bitmap = this.photos.get(bitmapIndex);
			if (bitmap != null && !bitmap.isRecycled()) {
				// The on-screen view's image rectangle picks the part of the bitmap the user
				// panned and zoomed to, which is then stretched over the output region.
				SuperImageView photoView = this.findPhotoView("photo" + i);
				if (photoView != null) {
					Rect source = photoView.getImageRect();
					Rect dest = photoRegionSave.toRect();

					final PointF center = new PointF();
					// Mirroring is done by flipping the canvas around the region centre and then
					// flipping back in reverse order, so later slots are drawn unflipped.
					center.x = dest.left + (float) photoRegionSave.width / 2;
					center.y = dest.top + (float) photoRegionSave.height / 2;
					if (photoView.getImageMirrorHorizintal())
						canvas.scale(-1, 1, center.x, center.y);
					if (photoView.getImageMirrorVertical())
						canvas.scale(1, -1, center.x, center.y);
					
					// Copies the view's saturation or tint filter so the output matches what is on
					// screen.
					p.setColorFilter(photoView.getColorFilter());
					canvas.drawBitmap(bitmap, source, dest, p);
					p.setColorFilter(null);
					
					if (photoView.getImageMirrorVertical())
						canvas.scale(1, -1, center.x, center.y);
					if (photoView.getImageMirrorHorizintal())
						canvas.scale(-1, 1, center.x, center.y);
				}
			}

			// Image shapes are applied after the photo using DST_IN; full-size loads are recycled
			// once drawn.
			if (!photoSlot.getShapeName().contains(":")) {
				if (!photoSlot.getShapeName().equals("")) {
					if (sampleSize == 1) {
						Bitmap shapeBitmap = findPhotoView("photo" + i).getShapeImage();
						if (shapeBitmap != null && !shapeBitmap.isRecycled()) {
							p.setXfermode(dstInMode);
							canvas.drawBitmap(shapeBitmap, null, photoRegionSave.toRect(), p);
						}
					} else {
						Bitmap shapeBitmap = null;
						if (puzzleLayout.getLocation() == FileLocation.ASSERT)
							shapeBitmap = BitmapLoader2.loadAsset(getResources(),
									puzzleLayout.getBasePath() + photoSlot.getShapeName());
						else if (puzzleLayout.getLocation() == FileLocation.SDCARD)
							shapeBitmap = BitmapLoader2.loadFile(context,
									puzzleLayout.getBasePath() + photoSlot.getShapeName());
						if (shapeBitmap != null && !shapeBitmap.isRecycled()) {
							p.setXfermode(dstInMode);
							canvas.drawBitmap(shapeBitmap, null, photoRegionSave.toRect(), p);
							shapeBitmap.recycle();
						}
					}
				}
			}

			// Clearing the transfer mode before restoreToCount keeps the next slot's background
			// and mask drawing normal.
			p.setXfermode(null);
			canvas.restoreToCount(saveCount);
		}

		// Labels are scaled by saveScale alone, without the border shrink or scale factor used for
		// photos.
		for (int i = 0; i < puzzleLayout.getLabelSlots().size(); i++) {
			MirrorLayoutInfo labelSlot = (MirrorLayoutInfo) puzzleLayout.getLabelSlots().get(i);

			MirrorRect region_rect = (MirrorRect) labelSlot.getRegions().get(0);
			Rect region = region_rect.toRect();
			Rect labelRegion = new Rect();
			// Each edge is rounded on its own, so width and height can differ by a pixel from the
			// scaled size.
			labelRegion.left = (int) ((float) region.left * saveScale + 0.5f);
			labelRegion.right = (int) ((float) region.right * saveScale + 0.5f);
			labelRegion.bottom = (int) ((float) region.bottom * saveScale + 0.5f);
			labelRegion.top = (int) ((float) region.top * saveScale + 0.5f);
				
			if (!labelSlot.getName().equals("")) {
				// Same rule as for slot backgrounds: reuse the view's bitmap at sampleSize 1,
				// otherwise reload full size, draw and recycle.
				if (sampleSize == 1) {
					Bitmap bgShape = findPhotoView("image" + i).getBackgroundImage();
					if (bgShape != null && !bgShape.isRecycled()) {
						canvas.drawBitmap(bgShape, null, labelRegion, p);
					}
				} else {
					Bitmap bitmap = null;
					if (puzzleLayout.getLocation() == FileLocation.ASSERT)
						bitmap = BitmapLoader2.loadAsset(getResources(),
								puzzleLayout.getBasePath() + labelSlot.getName());
					else if (puzzleLayout.getLocation() == FileLocation.SDCARD)
						bitmap = BitmapLoader2.loadFile(context,
								puzzleLayout.getBasePath() + labelSlot.getName());
					if (bitmap != null && !bitmap.isRecycled()) {
						canvas.drawBitmap(bitmap, null, labelRegion, p);
						bitmap.recycle();
					}
				}
			}
		}

		for (int i = 0; i < puzzleLayout.getExtraSlots().size(); i++) {
		}

		// The foreground is drawn last, over labels and photos, as on screen.
		foregroundView.drawBackground(canvas);
		return result;
	}
}
