/*
 * Shows a sticker picker: a grid of stickers from one of six categories, chosen through a row of
 * six emoji tabs. Every tab handler shares two pieces of state, the current category and the
 * grid's adapter. Picking a different tab resets the icons and highlights the new one, then
 * detaches and disposes the old adapter, builds a manager and adapter for the new category and
 * attaches them. Picking the tab that is already open does nothing. Taps on a sticker or on the
 * back control go to the listener, if one is set.
 */
package com.miribex.libsticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.libsticker.sticker.StickerGridAdapter;
import com.miribex.libsticker.sticker.StickerManager;

import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.util.DisplayUtil;

public class StickerLibChooseView extends FrameLayout {
	/**
	 * Replaced on each tab switch; it supplies the grid's cells and also the item that is read on
	 * a sticker tap.
	 */
	private StickerGridAdapter stickerAdapter;
	private GridView gridView;
	/**
	 * Tracks which category the adapter shows, so the tab handlers can ignore a click on the tab
	 * already selected.
	 */
	private StickerManager.EStickerType stickerType;
	/**
	 * Each tab has a normal drawable and a selected drawable, and the handlers leave exactly one
	 * tab showing its selected drawable.
	 */
	private ImageView emojiOne, emojiTwo, emojiThree, emojiFour, emojiFive, emojiSix;

	public StickerLibChooseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public StickerLibChooseView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Puts all six tabs back to their unselected image before a handler highlights one. It needs
	 * all six views to be found, and they are by the time initView returns.
	 */
	private void resetEmojiIcons(){
		emojiOne.setImageResource(R.drawable.emoji_one);
		emojiTwo.setImageResource(R.drawable.emoji_two);
		emojiThree.setImageResource(R.drawable.emoji_three);
		emojiFour.setImageResource(R.drawable.emoji_four);
		emojiFive.setImageResource(R.drawable.emoji_five);
		emojiSix.setImageResource(R.drawable.emoji_six);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.sticker_lib_choose_view, this, true);
		View view = findViewById(R.id.layout_bg);
		// Alpha runs from 0 to 255, so a value of 95 leaves the background about 37 percent
		// opaque.
		view.getBackground().setAlpha(95);
		//初始化imoji按钮
		emojiOne = (ImageView)findViewById(R.id.img_imoji_1);
		// The first category is shown at start, so its tab starts out highlighted.
		emojiOne.setImageResource(R.drawable.emoji_one_select);
		gridView = (GridView) findViewById(R.id.sticker_gridView);
		//创建adapter、创建stickerManager
		stickerAdapter = new StickerGridAdapter();
		stickerAdapter.setContext(getContext());
		StickerManager stickerManager = new StickerManager(getContext(), StickerManager.EStickerType.STICKER1);
		// Must match the initial adapter, because the tab handlers compare against stickerType to
		// decide whether to rebuild.
		stickerType = StickerManager.EStickerType.STICKER1;
		stickerAdapter.setStickerManager(stickerManager);
		gridView.setAdapter(stickerAdapter);

		View back = findViewById(R.id.vChooseStickerBack);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBackClick();
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast assumes every adapter item is a WBImageRes; the listener receives it as
				// a WBRes.
				WBImageRes imageRes = (WBImageRes) stickerAdapter.getItem(position);
				if (listener != null) {
					listener.onStickerSelected(imageRes);
				}
			}
		});
		//设置事件
		emojiOne.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guard stops a repeated tap on the open category from disposing and
				// rebuilding the same list.
				if (stickerType != StickerManager.EStickerType.STICKER1) {
					resetEmojiIcons();
					emojiOne.setImageResource(R.drawable.emoji_one_select);
					// The adapter is detached before it is disposed, so the grid stops reading
					// from it. The six tab handlers differ only in the tab and the category they
					// use.
					gridView.setAdapter(null);
					if (stickerAdapter != null)
						stickerAdapter.dispose();
					stickerAdapter = null;
					StickerManager stickerManager = new StickerManager(getContext(),
							StickerManager.EStickerType.STICKER1);
					stickerType = StickerManager.EStickerType.STICKER1;
					stickerAdapter = new StickerGridAdapter();
					stickerAdapter.setContext(getContext());
					stickerAdapter.setStickerManager(stickerManager);
					gridView.setAdapter(stickerAdapter);
				}
			}
		});
		// The first tab's handler is set before this view is looked up. That works because
		// resetEmojiIcons runs only on a click, after initView has found all six tabs.
		emojiTwo = (ImageView)findViewById(R.id.img_imoji_2);
		emojiTwo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (stickerType != StickerManager.EStickerType.STICKER2) {
					resetEmojiIcons();
					emojiTwo.setImageResource(R.drawable.emoji_two_select);
					gridView.setAdapter(null);
					if (stickerAdapter != null)
						stickerAdapter.dispose();
					stickerAdapter = null;
					StickerManager stickerManager = new StickerManager(getContext(),
							StickerManager.EStickerType.STICKER2);
					stickerType = StickerManager.EStickerType.STICKER2;
					stickerAdapter = new StickerGridAdapter();
					stickerAdapter.setContext(getContext());
					stickerAdapter.setStickerManager(stickerManager);
					gridView.setAdapter(stickerAdapter);
				}
			}
		});
		emojiThree = (ImageView)findViewById(R.id.img_imoji_3);
		emojiThree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (stickerType != StickerManager.EStickerType.STICKER3) {
					resetEmojiIcons();
					emojiThree.setImageResource(R.drawable.emoji_three_select);
					gridView.setAdapter(null);
					if (stickerAdapter != null)
						stickerAdapter.dispose();
					stickerAdapter = null;
					StickerManager stickerManager = new StickerManager(getContext(),
							StickerManager.EStickerType.STICKER3);
					stickerType = StickerManager.EStickerType.STICKER3;
					stickerAdapter = new StickerGridAdapter();
					stickerAdapter.setContext(getContext());
					stickerAdapter.setStickerManager(stickerManager);
					gridView.setAdapter(stickerAdapter);
				}
			}
		});
		emojiFour = (ImageView)findViewById(R.id.img_imoji_4);
		emojiFour.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (stickerType != StickerManager.EStickerType.STICKER4) {
					resetEmojiIcons();
					emojiFour.setImageResource(R.drawable.emoji_four_select);
					gridView.setAdapter(null);
					if (stickerAdapter != null)
						stickerAdapter.dispose();
					stickerAdapter = null;
					StickerManager stickerManager = new StickerManager(getContext(),
							StickerManager.EStickerType.STICKER4);
					stickerType = StickerManager.EStickerType.STICKER4;
					stickerAdapter = new StickerGridAdapter();
					stickerAdapter.setContext(getContext());
					stickerAdapter.setStickerManager(stickerManager);
					gridView.setAdapter(stickerAdapter);
				}
			}
		});
		emojiFive = (ImageView)findViewById(R.id.img_imoji_5);
		emojiFive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (stickerType != StickerManager.EStickerType.STICKER5) {
					resetEmojiIcons();
					emojiFive.setImageResource(R.drawable.emoji_five_select);
					gridView.setAdapter(null);
					if (stickerAdapter != null)
						stickerAdapter.dispose();
					stickerAdapter = null;
					StickerManager stickerManager = new StickerManager(getContext(),
							StickerManager.EStickerType.STICKER5);
					stickerType = StickerManager.EStickerType.STICKER5;
					stickerAdapter = new StickerGridAdapter();
					stickerAdapter.setContext(getContext());
					stickerAdapter.setStickerManager(stickerManager);
					gridView.setAdapter(stickerAdapter);
				}
			}
		});
		emojiSix = (ImageView)findViewById(R.id.img_imoji_6);
		emojiSix.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (stickerType != StickerManager.EStickerType.STICKER6) {
					resetEmojiIcons();
					emojiSix.setImageResource(R.drawable.emoji_six_select);
					gridView.setAdapter(null);
					if (stickerAdapter != null)
						stickerAdapter.dispose();
					stickerAdapter = null;
					StickerManager stickerManager = new StickerManager(getContext(),
							StickerManager.EStickerType.STICKER6);
					stickerType = StickerManager.EStickerType.STICKER6;
					stickerAdapter = new StickerGridAdapter();
					stickerAdapter.setContext(getContext());
					stickerAdapter.setStickerManager(stickerManager);
					gridView.setAdapter(stickerAdapter);
				}
			}
		});
		LinearLayout linearLayout1 = (LinearLayout)findViewById(R.id.ly_group_container);
		float w = DisplayUtil.getScreenWidthDp(context);
		// On screens wider than 510 dp the tab row is at least as wide as the screen. Narrower
		// screens still get a 510 dp minimum, so the row is wider than the screen: a 360 dp screen
		// at 2 px per dp gets a 1020 px minimum against a 720 px screen.
		if(w > 510)
			linearLayout1.setMinimumWidth(DisplayUtil.getScreenWidth(context));
		else
			linearLayout1.setMinimumWidth(DisplayUtil.dip2px(context,510));
	}

	public interface OnStickerChooseListener {
		void onStickerSelected(WBRes res);

		public void onBackClick();
	}

	/**
	 * Null until it is set; sticker and back taps are ignored while it is null.
	 */
	private OnStickerChooseListener listener;

	public void setOnStickerChooseListener(
			OnStickerChooseListener listener) {
		this.listener = listener;
	}

}
