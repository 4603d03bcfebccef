/*
 * Bottom strip with three mirror buttons, each switching between two variants. It reports the
 * choice through itemClickListener as a code. A button's first press sends 15 plus its number (16,
 * 17 or 18). Pressing it again while it is selected sends 31 plus its number (32, 33 or 34), and a
 * third press goes back to the first code. selectedMode remembers the last code sent, and the
 * pressed icon is drawn after updateIcons resets all three.
 */
package com.miribex.instagrid.main.mirror;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miribex.instagrid.R;

import org.obvivex.lib.resource.view.ResImageLayout;

public class MirrorBottomBar extends RelativeLayout {
    
    private ImageView mirrorBtn1, mirrorBtn2, mirrorBtn3;
    public ResImageLayout.OnItemClickListener itemClickListener;
    /**
     * Last code sent, or 17 after resetSelection, which sends nothing.
     */
    private int selectedMode;
    
    public MirrorBottomBar(Context context) {
        super(context);
        initViews(context);
    }

    public MirrorBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_bottom_mirror_bar, this, true);

        mirrorBtn1 = (ImageView)findViewById(R.id.btn_mirror_1);
        mirrorBtn2 = (ImageView)findViewById(R.id.btn_mirror_2);
        mirrorBtn3 = (ImageView)findViewById(R.id.btn_mirror_3);

        mirrorBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener a click changes neither the state nor the icons.
                if (itemClickListener != null) {
                    // Trace: from state 16 a press sends 32 and stores 32; the next press sees 32,
                    // not 16, so it sends 16. After another button is used, returning here always
                    // starts at the first variant.
                    if (selectedMode == 16) {
                        itemClickListener.onItemClick(null, 32,null);
                        selectedMode = 32;
                        updateIcons();
                        mirrorBtn1.setImageResource(R.drawable.img_mirror_1_2_press);
                    } else {
                        itemClickListener.onItemClick(null, 16, null);
                        selectedMode = 16;
                        updateIcons();
                        mirrorBtn1.setImageResource(R.drawable.img_mirror_1_1_press);
                    }
                }
            }
        });
        mirrorBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    if (selectedMode == 17) {
                        itemClickListener.onItemClick(null, 33,null);
                        selectedMode = 33;
                        updateIcons();
                        mirrorBtn2.setImageResource(R.drawable.img_mirror_2_2_press);
                    } else {
                        itemClickListener.onItemClick(null, 17, null);
                        selectedMode = 17;
                        updateIcons();
                        mirrorBtn2.setImageResource(R.drawable.img_mirror_2_1_press);
                    }
                }
            }
        });
        mirrorBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    if (selectedMode == 18) {
                        itemClickListener.onItemClick(null, 34,null);
                        selectedMode = 34;
                        updateIcons();
                        mirrorBtn3.setImageResource(R.drawable.img_mirror_3_2_press);
                    } else {
                        itemClickListener.onItemClick(null, 18, null);
                        selectedMode = 18;
                        updateIcons();
                        mirrorBtn3.setImageResource(R.drawable.img_mirror_3_1_press);
                    }
                }
            }
        });

        // Runs after the listeners are attached, and only sets the state and icons, so no callback
        // fires during construction.
        resetSelection();
    }
    
    public void setItemClickListener(ResImageLayout.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private void updateIcons() {
        mirrorBtn1.setImageResource(R.drawable.img_mirror_1);
        mirrorBtn2.setImageResource(R.drawable.img_mirror_2);
        mirrorBtn3.setImageResource(R.drawable.img_mirror_3);
    }

    /**
     * Marks button 2's first variant as selected without telling the listener; the layout actually
     * shown depends on the owner.
     */
    public void resetSelection() {
        selectedMode = 17;
        updateIcons();
        mirrorBtn2.setImageResource(R.drawable.img_mirror_2_1_press);
    }
    
    public void release() {
        
    }
    
}
