/*
 * Overlay panel that lists the color resources in a horizontal list and reports a tapped item
 * through resourceListener, tagged with the type "ColorRes". Tapping the mask area hides the whole
 * panel.
 */
package com.miribex.instagrid.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.instagrid.R;
import com.miribex.instagrid.resource.TRes;
import com.miribex.instagrid.resource.ResourceList;
import com.miribex.instagrid.resource.grid.ColorResourceList;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import com.miribex.instagrid.widget.SelectItemAdapter;

public class ViewSelectorBase extends FrameLayout implements AdapterView.OnItemClickListener
{

    /**
     * Field initializers run after super() and before the constructor body, so this list already
     * exists when the constructor calls setAdapter.
     */
    ResourceList colorResources = new ColorResourceList();
    private WBHorizontalListView listView;
    public ResourceSelectListener resourceListener;
    View colorView;
    View maskView;


    /**
     * The only constructor takes attributes, so the panel is created from XML. The layout is
     * attached to this view, which lets findViewById find its children.
     */
    public ViewSelectorBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_selector_base, this, true);
        listView = (WBHorizontalListView)findViewById(R.id.horizontalListView1);
        setAdapter(colorResources);

        colorView = findViewById(R.id.vSel_Color);
        maskView = findViewById(R.id.layout_mask);

        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.INVISIBLE);
            }
        });
    }
    private void setAdapter(ResourceList resourceList)
    {
        int count = resourceList.size();
        // Copies each resource into an array in list order, so adapter position i maps to
        // resourceList item i.
        TRes[] tres = new TRes[count];
        for (int i=0;i<count;i++){
            tres[i] = resourceList.getItem(i);
        }
        SelectItemAdapter adapter = new SelectItemAdapter(getContext(), tres);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelectItemAdapter adapter = (SelectItemAdapter)listView.getAdapter();
        TRes t = adapter.getItem(position);
        // Assign resourceListener before the list can be tapped, because it is called directly
        // here.
        resourceListener.onResourceSelected(t,"ColorRes");
    }

}
