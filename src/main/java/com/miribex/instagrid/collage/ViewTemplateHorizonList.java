/*
 * Horizontal strip of collage templates taken from a CollageTemplateRepository and shown through a
 * WBResAdapter in a WBHorizontalListView. setManager stores the repository and rebuilds the
 * adapter, marking and scrolling to defaultSelectItem, so setDefaultSelectItem must come first to
 * take effect. A tap marks the position and hands its icon, resource and position to
 * OnTemplateChangedListener.
 */
package com.miribex.instagrid.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.instagrid.R;
import com.miribex.instagrid.collage.manager.resource.CollageGridRes;
import com.miribex.instagrid.collage.manager.resource.CollageTemplateRepository;

import org.obvivex.lib.util.DisplayUtil;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.widget.WBResAdapter;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

public class ViewTemplateHorizonList extends FrameLayout implements AdapterView.OnItemClickListener {
	String logTag = "CollageTemplateBarView";

	private WBHorizontalListView templateListView;

	private CollageTemplateRepository templateManager;

	WBResAdapter templateAdapter;

	public OnTemplateChangedListener templateChangedListener; // 模版更换时监听

	public interface OnTemplateChangedListener {
		void onTemplateChanged(Bitmap bitmap, WBRes res, int position);
	}

	// 默认选中的位置
	private int defaultSelectItem = -1;
    Context context;
	/**
	 * Inflates the layout into this view; the list stays empty until setManager supplies a
	 * repository.
	 */
	public ViewTemplateHorizonList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_collage_frame_template, this, true);

		templateListView = (WBHorizontalListView) findViewById(R.id.templateList); // 模板horizon list

	}

	private void loadTemplates() {
		final int count = templateManager.getCount();
		final WBRes[] templates = new WBRes[count];
		for (int i = 0; i < count; i++) {
			templates[i] = templateManager.getTemplate(i);

		}
		// The previous adapter is disposed before a new one replaces it on each setManager call.
		if (templateAdapter != null)
			templateAdapter.dispose();
		templateAdapter = null;
		templateAdapter = new WBResAdapter(getContext(), templates);
		templateAdapter.setItemSize(60, 52, 52);
		templateAdapter.setSelectPosition(defaultSelectItem);
		templateListView.setAdapter(templateAdapter);
		if(context==null)
			context = getContext();
		// Offset is dip2px(context, 60) times defaultSelectItem: if that gives 120 px, item 3
		// scrolls by 360 px, and the initial -1 gives -120.
		templateListView.scrollToOffset(DisplayUtil.dip2px(context, 60) * defaultSelectItem);
		templateListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the repository directly, matching the order loadTemplates copied into
		// the adapter.
		templateAdapter.setSelectPosition(position);
		CollageGridRes template = templateManager.getTemplate(position);
		if (templateChangedListener != null) {
			templateChangedListener.onTemplateChanged(template.getIconBitmap(), template, position);
		}
	}

	// 设置默认选中的位置

	public void setDefaultSelectItem(int defaultSelectItem) {
		this.defaultSelectItem = defaultSelectItem;
	}

	public void setManager(CollageTemplateRepository templateManager) {
		// A null repository is ignored, keeping the previous one and its adapter.
		if (templateManager == null) {
			return;
		}
		this.templateManager = templateManager;

		loadTemplates();
	}

	public void setOnTemplateChangedListener(OnTemplateChangedListener listener) {
		this.templateChangedListener = listener;
	}

}
