/*
 * Shows the filter-style grid in a popup and reports picks to a listener. The constructor inflates
 * the layout and wires the shared FilterStyleManager into a FilterStyleAdapter, whose clicks come
 * back to OnItemClick. Clicking an unlocked item forwards it to the listener; clicking an item in
 * the WATCHAD state only records the position and sets needUnLock. unLockItem or
 * unLockItemWithoutTime later unlock that stored position through the manager and refresh the
 * grid, while dismiss clears the flag and disposes the adapter and manager.
 */
package com.miribex.instagrid.main.newfilter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.miribex.instagrid.R;

public class FilterPopupWindow extends PopupWindow implements OnItemClickListener {
    private Activity mActivity;
    private Context mContext;

    private int request_code;
    private FilterStyleAdapter adapter;
    private FilterStyleManager mManager;
    private OnFilterStyleItemClickListener mListener;

    public interface OnFilterStyleItemClickListener {
        void onFilterStyleItemClick(String name, boolean isShowSeekBar);

    }

    public FilterPopupWindow(int width, int height, Context context) {
        super(context);
        setWidth(width);
        setHeight(height);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.popupwindow_filter, null, true);
        setContentView(v);
        GridView ly_filter_style = (GridView) v.findViewById(R.id.ly_filter_style);
        // getSelf returns the process-wide instance, so popups share one list and an unlock made
        // here is seen by any other user of the manager.
        mManager = FilterStyleManager.getSelf(mContext);
        adapter = (FilterStyleAdapter) new FilterStyleAdapter().setContext(mContext).setManager(mManager);
        adapter.setOnItemClickListener(this);
        ly_filter_style.setAdapter(adapter);

    }

    private static final long SHARE_TIME = 10000;
    private AlertDialog dialog;

    /**
     * Sends a plain-text ACTION_SEND intent, limited to packageName when that is not null, and
     * starts it for result with the code from setRequest_code. Returns false if starting it
     * throws, for example when no activity can handle it.
     */
    private boolean shareToOtherApp(Activity activity, String packageName, String subject, String content) {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(android.content.Intent.EXTRA_TEXT, content);
            if (packageName != null) {
                intent.setPackage(packageName);
            }
            activity.startActivityForResult(intent, request_code);

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private int mPosition;

    @Override
    public void OnItemClick(final int position) {
        // The position is recorded even when the item turns out to be unlocked, so a later unlock
        // call acts on the most recently clicked item.
        mPosition = position;
        if (mManager != null) {
            WBImageLockRes mCurrRes = (WBImageLockRes) mManager.getRes(position);
            if (mCurrRes != null && mListener != null) {
                // Lock states other than UNLOCK and WATCHAD are ignored, and nothing happens when
                // no listener has been set.
                switch (mCurrRes.getFuncLockState()) {
                    case UNLOCK:
                        mListener.onFilterStyleItemClick(mCurrRes.getName(), mCurrRes.getIsShowSeekBar());
                        break;
                    case WATCHAD:
                        needUnLock = true;
                        break;
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // needUnLock is reset so that unlock calls made after dismissal do nothing.
        super.dismiss();
        needUnLock = false;
        if (adapter != null) {
            adapter.dispose();
            adapter = null;
        }
        if (mManager != null) {
            mManager.dispose();
        }

    }

    public boolean needUnLock = false;

    public FilterPopupWindow setActivity(Activity activity) {
        this.mActivity = activity;
        return this;
    }

    public void setOnFilterStyleItemClickListener(
            OnFilterStyleItemClickListener listener) {
        // A null listener is ignored, so this cannot clear a listener already set.
        if (listener != null) {
            this.mListener = listener;
        }
    }

    public FilterPopupWindow setRequest_code(int request_code) {
        this.request_code = request_code;
        return this;
    }

    public synchronized void unLockItem() {
        if (needUnLock) {
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, such as the main thread. The runnable reads mPosition when it
            // runs, SHARE_TIME (10000 ms) later, so a click in between changes which item is
            // unlocked.
            Handler handler = new Handler();
            synchronized (mManager) {
                handler.postDelayed(new java.lang.Runnable() {
                    @Override
                    public void run() {
                        mManager.unLock(mPosition);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, SHARE_TIME);
            }
        }
    }

    public synchronized void unLockItemWithoutTime() {
        // Same as unLockItem, but applied at once on the calling thread rather than after
        // SHARE_TIME.
        if (needUnLock) {
            synchronized (mManager) {
                mManager.unLock(mPosition);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
