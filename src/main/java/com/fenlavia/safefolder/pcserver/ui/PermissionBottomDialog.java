/*
 * Shows a bottom sheet that asks the user about a permission, with an image chosen by the
 * permission type and a message from the caller. getInstance stores both strings in the fragment
 * arguments, and onCreateView reads them back before initView binds the views and buttons. onStart
 * then sizes the sheet to the screen height and watches for it being swiped away. Each way of
 * closing reports one boolean to the optional DismissListener: true only from the positive button,
 * and false from the negative button or a hide.
 */
package com.fenlavia.safefolder.pcserver.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.fenlavia.safefolder.pcserver.serv.R;

public class PermissionBottomDialog extends BottomSheetDialogFragment {

    private Context context;
    String type, message;
    ImageView img_view;
    TextView txt_sub_title, btn_negative, btn_positive;

    DismissListener dismissListener;

    public PermissionBottomDialog(){

    }

    /**
     * Values go into the arguments bundle rather than fields so they survive the system recreating
     * the fragment, which relies on the empty constructor above.
     */
    public static PermissionBottomDialog getInstance(String type, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("message", message);
        PermissionBottomDialog fragment = new PermissionBottomDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottom_sheet_permission, container, false);


        context = getActivity();
        // Missing arguments or keys leave type and message null, so initView keeps the image and
        // text from the layout itself.
        if (getArguments() != null && getArguments().getString("type") != null) {
            type = getArguments().getString("type");
        }
        if (getArguments() != null && getArguments().getString("message") != null) {
            message = getArguments().getString("message");
        }
        initView(v);
        return v;
    }

    public void initView(View view) {
        txt_sub_title = view.findViewById(R.id.txt_sub_title);
        btn_negative = view.findViewById(R.id.btn_negaive);
        btn_positive = view.findViewById(R.id.btn_positive);
        img_view = view.findViewById(R.id.img_view);

        if (type != null) {
            // Matching ignores case, so "location" or "LOCATION" also picks the location image;
            // any other non-null type falls back to the settings image.
            if (type.equalsIgnoreCase("Location")) {
                img_view.setImageDrawable(getResources().getDrawable(R.drawable.location_permission));
            }else{
                img_view.setImageDrawable(getResources().getDrawable(R.drawable.write_setiing));
            }
        }
        if(message !=null){
            txt_sub_title.setText(message);
        }

        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dismissListener != null) dismissListener.onDismiss(true);
                PermissionBottomDialog.this.dismiss();
            }
        });

        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dismissListener != null) dismissListener.onDismiss(false);
                PermissionBottomDialog.this.dismiss();
            }
        });


    }


    @Override
    public void onStart() {
        try {
            // super.onStart must run first, because the dialog and its design_bottom_sheet
            // container are shown there; the container is then made to wrap its content.
            super.onStart();
            Dialog dialog = getDialog();
            if (dialog != null) {
                View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            View view = getView();
            // Posting defers the work until the view is laid out and attached, when its parent
            // carries the CoordinatorLayout params that hold the BottomSheetBehavior.
            view.post(new Runnable() {
                @Override
                public void run() {
                    View parent = (View) view.getParent();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
                    CoordinatorLayout.Behavior behavior = params.getBehavior();
                    BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;

                    // peek height of the full screen shows the whole sheet at once
                    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int height = display.getHeight();

                    bottomSheetBehavior.setPeekHeight(height);
                    bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                        @Override
                        public void onStateChanged(View view, int i) {
                            // Dragging the sheet down until it is hidden counts as a refusal and
                            // is reported as false, the same as the negative button.
                            if (i == BottomSheetBehavior.STATE_HIDDEN) {
                                if (dismissListener != null) dismissListener.onDismiss(false);
                                PermissionBottomDialog.this.dismiss();
                            }
                        }

                        @Override
                        public void onSlide(View view, float v) {
                        }
                    });

                    // Zero is a fully transparent color, so only the inflated layout's own
                    // background shows.
                    parent.setBackgroundColor(0);
                }
            });
        } catch (Exception e) {
            // This try covers only the work done directly in onStart; the posted Runnable runs
            // later, outside it.
            e.printStackTrace();
        }
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one, and null stops any result
     * from being reported.
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismiss(boolean success);
    }
}
