/*
 * Shows the organization list with a letter sidebar and lets a logged-in user add or remove
 * organizations. onCreateView binds the views and hides the sidebar. onActivityCreated then adds a
 * floating letter overlay, wires the sidebar to LetterSelectListener and starts OrgLoadTask, which
 * fills orgItems and letterIndex and reveals the list. Checkbox changes reach onCheckedChanged,
 * which starts an OrgUpdateTask. The package-private fields are state that these helper classes
 * read and write directly.
 */
package com.pelralio.android.fragments;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralio.android.R;
import com.pelralio.android.bean.OrgItem;
import com.pelralio.android.db.NewsDao;
import com.pelralio.android.ui.MyLetterListView;
import com.pelralio.android.util.NetworkUtil;
import com.pelralio.android.util.UserStore;

import java.util.ArrayList;
import java.util.HashMap;

public final class OrgListFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    ListView listView;
    LinearLayout loadingView;
    MyLetterListView letterListView;
    /**
     * Maps each header letter to that header's row in orgItems. It is null until OrgLoadTask
     * builds it, and the letter listener checks for that.
     */
    HashMap letterIndex;
    TextView overlayText;
    Handler handler;
    HideOverlayTask hideTask;
    UserStore session;
    NewsDao subscriptionStore;
    /**
     * Holds letter header Strings and OrgItem rows interleaved, as built by OrgLoadTask.
     */
    public ArrayList orgItems;
    private OrgLoadTask loadTask;
    private WindowManager windowManager;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        overlayText = (TextView) LayoutInflater.from(getActivity()).inflate(
                R.layout.list_position, null);
        overlayText.setVisibility(View.INVISIBLE);
        // The overlay is its own translucent window that is centered, not touchable and not
        // focusable, so it floats over the list without taking input. onDestroy removes it.
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowParams.gravity = Gravity.CENTER;
        windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlayText, windowParams);
        // The Handler is created on the main thread here, so the delayed hide runs there too.
        handler = new Handler();
        hideTask = new HideOverlayTask(this);
        letterListView.setOnTouchingLetterChangedListener(new LetterSelectListener(this));
        session = new UserStore(getActivity());
        subscriptionStore = new NewsDao(getActivity());
        loadTask = new OrgLoadTask(this);
        loadTask.execute();
    }

    @Override
    public final void onCheckedChanged(CompoundButton cbButton, boolean isChecked) {
        // Checkboxes without a tag are ignored. The tag is used as a row index into orgItems, and
        // that row is cast to OrgItem.
        if (cbButton != null && cbButton.getTag() != null) {
            int position = (Integer) cbButton.getTag();
            OrgItem organization = (OrgItem) orgItems.get(position);
            // Login is checked first, then network. Only when both pass is the change sent:
            // isChecked true adds the organization and false removes it.
            if (session.isLoggedIn()) {
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    new OrgUpdateTask(this, session.getUid(), organization, isChecked).execute();
                } else {
                    Toast errorToast = Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT);
                    errorToast.setGravity(Gravity.CENTER, 0, 150);
                    errorToast.show();
                }
            } else {
                String toastText = isChecked ? "您还未登录，不能添加机构" : "您还未登录，不能删除机构";
                Toast warningToast = Toast.makeText(getActivity(), toastText, Toast.LENGTH_SHORT);
                warningToast.setGravity(Gravity.CENTER, 0, 150);
                warningToast.show();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle savedInstanceState) {
        View fragmentLayout = layoutInflater.inflate(R.layout.fragment_org_list, null);
        listView = (ListView) fragmentLayout.findViewById(R.id.list);
        loadingView = (LinearLayout) fragmentLayout.findViewById(R.id.loadingLayout);
        letterListView = (MyLetterListView) fragmentLayout.findViewById(R.id.letterListView);
        // The sidebar stays hidden until OrgLoadTask has attached the adapter.
        letterListView.setVisibility(View.GONE);
        return fragmentLayout;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // These guards cover a fragment destroyed before onActivityCreated created the overlay.
        if (windowManager != null && overlayText != null) {
            windowManager.removeView(overlayText);
        }
    }

}
