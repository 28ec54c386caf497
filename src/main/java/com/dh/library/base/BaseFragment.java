package com.dh.library.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dh.library.R;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;

/**
 * Base of all fragments. context is the host, set when the fragment is attached, so it is
 * available from onCreate on.
 */
public class BaseFragment extends Fragment {

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Shows a short custom toast. It may be called from any thread.
     */
    public void showToastShort(Context context, String msg) {
        CustomToast.showShortToastSafe(context, StringUtil.getValue(msg), R.layout.custom_view_custom_toast);
    }
}
