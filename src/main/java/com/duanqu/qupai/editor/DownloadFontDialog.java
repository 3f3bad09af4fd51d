/*
 * Shows a frameless, fixed-size overlay dialog that offers to download a font item, with the
 * item's banner and title read from a VideoEditBean stored in the fragment arguments. newInstance
 * must create the dialog, because onCreateView and the download click read that bean back from the
 * arguments. The caller sets an OnDownloadClick listener. The download button returns the bean
 * through it. The cancel button, a touch outside or a back press reports onCancelClick instead.
 * Both buttons then dismiss the dialog.
 */
package com.duanqu.qupai.editor;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duanqu.qupai.bean.VideoEditBean;
import com.duanqu.qupai.recorder.R;
import com.duanqu.qupai.uil.UILOptions;
import com.duanqu.qupai.utils.FontUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DownloadFontDialog extends DialogFragment
{
    private static final String KEY_DATA = "data";
    /**
     * The listener is not kept in the arguments, so a fragment that the system recreates has no
     * listener until one is set again, and every use checks for null.
     */
    private OnDownloadClick listener;

    public static DownloadFontDialog newInstance(VideoEditBean data)
    {
        DownloadFontDialog dialog = new DownloadFontDialog();

        Bundle bundle = new Bundle();
        // The bean is stored as a Serializable so it survives fragment recreation with the
        // arguments.
        bundle.putSerializable(KEY_DATA, data);

        dialog.setArguments(bundle);

        return dialog;
    }

    public void setOnImmediatelyDownloadClickListener(OnDownloadClick listener)
    {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Uses a full-screen mask theme without a frame; onResume later narrows the window itself.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dialog_Overlay_Fullscreen_Mask);
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        // This path covers touch-outside and back-press cancellation; the cancel button calls
        // dismiss, which does not reach onCancel, so it notifies the listener itself.
        if (listener != null) listener.onCancelClick();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View main = FontUtil.applyFontByInflate(getActivity(),
                R.layout.qupai_layout_overlay_font_download, container, false);

        TextView downloadView = (TextView) main.findViewById(R.id.download_immediately);
        downloadView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reads the bean again from the arguments when clicked, rather than using the copy
                // read below.
                if (listener != null)
                    listener.onDownloadClick((VideoEditBean) getArguments().getSerializable(KEY_DATA));
                dismiss();
            }
        });
        TextView cancel = (TextView) main.findViewById(R.id.download_cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                    listener.onCancelClick();
                dismiss();
            }
        });
        ImageView banner = (ImageView) main.findViewById(R.id.banner);
        TextView title = (TextView) main.findViewById(R.id.font_item_name);

        // With no bean in the arguments, data is null and the banner call throws.
        VideoEditBean data = (VideoEditBean) getArguments().getSerializable(KEY_DATA);
        ImageLoader.getInstance().displayImage(data.getBannerURIString(),
                banner, UILOptions.LOCAL);
        title.setText(data.getTitle());
        return main;
    }

    @Override
    public void onResume()
    {
        // Converts 315 by 250 dp to pixels for the current density, for example 315 × 2.0 = 630 px
        // wide. This runs in onResume because the window has been created by then.
        getDialog().getWindow().setLayout(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 315, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics()));
        super.onResume();
    }

    /**
     * Both callbacks come from the buttons, and onCancelClick also comes from outside touches and
     * back presses.
     */
    public interface OnDownloadClick
    {
        public void onDownloadClick(VideoEditBean data);

        public void onCancelClick();
    }
}
