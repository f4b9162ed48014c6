/*
 * Builds a fragment's view either as a shared title-bar layout wrapping the subclass body, or as
 * the bare body alone, chosen by isShowTitle. The title container gpTitle is looked up lazily from
 * root by whichever title helper runs first. Every helper then hands gpTitle to LayoutBuilder to
 * add text, a back image or right-side items. These helpers are therefore meant for the titled
 * layout, after onCreateView has set root.
 */
package com.belrefen.util.framework.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.util.framework.LayoutBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import belrefen.common.R;

public abstract class AbsTitledFragment extends AbsPureFragment {

    protected RelativeLayout gpTitle;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        // The super call runs first; in the untitled branch with a zero body, root is not
        // reassigned here, so it keeps whatever value it had after this call.
        super.onCreateView(inflater, container, savedInstanceState);

        if (isShowTitle()) {
            // show custom title bar
            root = (RelativeLayout) inflater.inflate(R.layout.fm_gen_tilte,
                    container, false);

            if (!isShowShadow()) {
                root.findViewById(R.id.v_shadow).setVisibility(View.GONE);
            }

            int body = getBody();
            if (body != 0) {
                // Attaching to gp_body places the body inside the title wrapper; the inflate
                // result is not kept, so root stays the title wrapper.
                inflater.inflate(body, (ViewGroup) root.findViewById(R.id.gp_body), true);
            }
        } else {
            // show origin status bar
            int body = getBody();
            if (body != 0) {
                root = (ViewGroup) inflater.inflate(body, container, false);
            }
        }

        return root;
    }

    /**
     * 默认显示shadow，如果不需要重写
     */
    public boolean isShowShadow() {
        return true;
    }

    /**
     * 默认显示标题，如果不需要则覆盖
     */
    public boolean isShowTitle() {
        return true;
    }

    /**
     * 初始化通用标题栏
     */
    protected TextView initTitleAndBack(int res, String title) {
        addBackImage();
        // addBackImage runs first and is what fills gpTitle, which the title text helper then
        // needs. A nonzero resource id wins over the string; with res 0 and a null title no text
        // is added and null is returned.
        return res != 0 ? LayoutBuilder.addTextInTitle(res, getActivity(),
                gpTitle) : title != null ? LayoutBuilder.addTextInTitle(title,
                gpTitle) : null;
    }

    protected final TextView addTitle(int res, String title) {
        if (gpTitle == null) {
            gpTitle = (RelativeLayout) root.findViewById(R.id.gp_titleview);
        }
        return res != 0 ? LayoutBuilder.addTextInTitle(res, getActivity(),
                gpTitle) : title != null ? LayoutBuilder.addTextInTitle(title,
                gpTitle) : null;
    }

    /**
     * 展示返回按钮
     * <br/>
     * 可通过重写canBack方法控制返回按钮是否生效
     */
    protected final View addBackImage() {
        if (gpTitle == null) {
            gpTitle = (RelativeLayout) root.findViewById(R.id.gp_titleview);
        }
        View view = LayoutBuilder.addLeftTopImg(getActivity(), gpTitle,
                R.drawable.btn_back_black_intitle);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // The click is tracked first; canBack decides whether to close, so a subclass
                    // returning false keeps the screen open and handles back itself.
                    if (canBack()) {
                        finish();
                    }
                }
            });
        }

        return view;
    }

    protected final View addRightText(int res) {
        // Resolves the resource to a string and reuses the string overload, so both share the lazy
        // gpTitle lookup.
        return addRightText(getString(res));
    }

    protected final View addRightText(String title) {
        if (gpTitle == null) {
            gpTitle = (RelativeLayout) root.findViewById(R.id.gp_titleview);
        }
        return LayoutBuilder.addRightTopTxt(getActivity(),
                gpTitle, title);
    }

    protected final View addRightImg(int res) {
        if (gpTitle == null) {
            gpTitle = (RelativeLayout) root.findViewById(R.id.gp_titleview);
        }
        return LayoutBuilder.addRightTopImg(getActivity(), gpTitle, res);
    }
}
