/*
 * Bottom sheet that asks the user to grant a permission, showing an image chosen from the type
 * argument and the message as its subtitle. getInstance packs both strings into the fragment
 * arguments; onCreateView reads them back and initView binds the views and buttons. onStart makes
 * the sheet wrap its content and, after layout, opens it to full display height and watches for it
 * being hidden. The DismissListener receives true from the positive button and false from the
 * negative button or a swipe-away, each followed by dismiss.
 */
package com.fenlavia.safefolder.wifitransfer.activity;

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

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.fenlavia.safefolder.wifitransfer.R;

public class PermissionBottomDialog extends BottomSheetDialogFragment {
    TextView txt_sub_title;
    TextView btn_negative;
    TextView btn_positive;
    ImageView img_view;
    String type;
    String message;
    private Context context;
    DismissListener dismissListener;

    public PermissionBottomDialog() {
    }

    /**
     * Fragment arguments survive re-creation of the fragment, unlike constructor parameters, so
     * both strings travel in the Bundle; either may be null.
     */
    public static PermissionBottomDialog getInstance(String type,String message) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("message", message);
        PermissionBottomDialog fragment = new PermissionBottomDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottom_sheet_permission, container, false);
        context = getActivity();
        // A missing or null argument leaves its field null, and initView then keeps the layout's
        // default image or text.
        if (getArguments() != null && getArguments().getString("type") != null) {
            type = getArguments().getString("type");
        }
        if (getArguments() != null && getArguments().getString("message") != null) {
            message = getArguments().getString("message");
        }
        initView(v);
        return v;
    }

    public void initView(View v) {
        txt_sub_title = (TextView) v.findViewById(R.id.txt_sub_title);

        btn_negative=v.findViewById(R.id.btn_negaive);
        btn_positive=v.findViewById(R.id.btn_positive);
        img_view=v.findViewById(R.id.img_view);

        if (type != null) {
            // The type check ignores case, so "location" or "LOCATION" shows the location image;
            // any other non-null type shows the settings image.
            if(type.equalsIgnoreCase("Location")){
                img_view.setImageDrawable(getResources().getDrawable(R.drawable.location_permission));
            }else {
                img_view.setImageDrawable(getResources().getDrawable(R.drawable.write_setiing));
            }
        }

        if (message != null) {
            txt_sub_title.setText(message);
        }
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setDismissListener must be called before the dialog is shown, or these callbacks
                // only dismiss the sheet.
                if (dismissListener != null) {
                    dismissListener.onDismiss(true);
                }
                dismiss();
            }
        });
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(false);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            Dialog dialog = getDialog();
            if (dialog != null) {
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // WRAP_CONTENT on the sheet container lets it size to its content.
                dialog.findViewById(R.id.design_bottom_sheet).getLayoutParams().height = height;
            }
            final View view = getView();
            // Posting defers the behavior lookup until the view is attached and laid out, when its
            // parent carries the CoordinatorLayout params holding the BottomSheetBehavior. The
            // surrounding try covers only the scheduling; run executes later, outside it.
            view.post(new Runnable() {
                @Override
                public void run() {
                    View parent = (View) view.getParent();
                    BottomSheetBehavior behavior = (BottomSheetBehavior) ((CoordinatorLayout.LayoutParams) parent.getLayoutParams()).getBehavior();
                    Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    // A peek height equal to the full display height makes the sheet open fully
                    // expanded rather than at a partial peek.
                    behavior.setPeekHeight(display.getHeight());
                    behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                        @Override
                        public void onStateChanged(@NonNull View bottomSheet, int newState) {
                            if (newState == BottomSheetBehavior.STATE_EXPANDED) {

                            } else {
                                // Swiping the sheet away ends in STATE_HIDDEN, which is reported
                                // as false before dismissing; all other states are ignored.
                                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                                    if (dismissListener != null) {
                                        dismissListener.onDismiss(false);
                                    }
                                    dismiss();
                                }
                            }
                        }

                        @Override
                        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                        }
                    });
                    // Colour 0 is fully transparent, so only the inflated layout's own background
                    // is visible.
                    parent.setBackgroundColor(0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isOk is true only for the positive button; the negative button and hide-by-swipe both pass
     * false.
     */
    public interface DismissListener {
        void onDismiss(boolean isOk);
    }

    public void setDismissListener(DismissListener dismissListener){
        this.dismissListener = dismissListener;
    }
}
