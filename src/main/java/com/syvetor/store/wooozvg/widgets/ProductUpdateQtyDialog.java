/*
 * Shows a dialog for picking a quantity from 0 up to a maximum in fixed steps, and passes the
 * chosen value to a listener when OK is pressed. The constructor inflates the layout, wires a seek
 * bar and the increment and decrement buttons, then shows the dialog at once, so creating the
 * object is all a caller does. The seek bar, the buttons and the text all work on one shared
 * field, mQty. The seek bar counts steps rather than units, so its position is kept at mQty
 * divided by the step. Each user change goes through updateQtyText and enableDisableButtons so the
 * display keeps up.
 */
package com.syvetor.store.wooozvg.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.interfaces.UpdateQtyDialogUpdateListener;

public class ProductUpdateQtyDialog {

    private TextView mQuickBuyQtyText;
    private AppCompatImageButton mQuickBuyDecBtn;
    private AppCompatImageButton mQuickBuyIncBtn;
    /**
     * Current quantity; it starts as the passed qty, which nothing here requires to be a multiple
     * of the step.
     */
    private int mQty;
    private int mMax;
    private int mStep;
    private MaterialDialog mDialog;


    /**
     * Uses a step of 1, so every whole quantity from 0 to max can be chosen.
     */
    public ProductUpdateQtyDialog(Context context, String lang, int max, int qty, final UpdateQtyDialogUpdateListener qtyChangeListener) {
        this(context, lang, 1, max, qty, qtyChangeListener);
    }

    public ProductUpdateQtyDialog(Context context, String lang, final int step, int max, int qty, final UpdateQtyDialogUpdateListener qtyChangeListener) {
        MaterialDialog.Builder dialogBuilder;
        mMax = max;
        mQty = qty;
        mStep = step;
        final AppCompatSeekBar seekBar;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.dialog_select_product_qty, null);

        ((TextView) dialogLayout.findViewById(R.id.quick_buy_max)).setText(String.valueOf(mMax));
        ((ProgressBar) dialogLayout.findViewById(R.id.quick_buy_progressbar)).setVisibility(View.GONE);

        mQuickBuyQtyText = dialogLayout.findViewById(R.id.quick_buy_qty);
        mQuickBuyDecBtn = dialogLayout.findViewById(R.id.quick_buy_decrement_btn);
        mQuickBuyIncBtn = dialogLayout.findViewById(R.id.quick_buy_increment_btn);
        seekBar = dialogLayout.findViewById(R.id.quick_buy_seekbar);

        // Seek bar positions are step counts: with step 5 and max 23 the bar runs from 0 to 4
        // (23/5 rounds down), and qty 10 sits at position 2.
        seekBar.setMax(mMax/step);
        seekBar.setProgress(mQty/step);
        seekBar.jumpDrawablesToCurrentState();

        updateQtyText();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by the button handlers arrives with fromUser false, and returning
                // here keeps mQty as the buttons left it instead of recomputing it from the bar.
                if (!fromUser)
                    return;
                // Dragging snaps the quantity to a multiple of the step; for example, position 3
                // with step 5 gives 15.
                mQty = progress*step;
                updateQtyText();
                enableDisableButtons();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mQuickBuyIncBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops below the max: with step 5 and max 23, 20 cannot become 25, so 20 is the
                // highest value the buttons reach.
                if(mQty+step <= mMax) {
                    mQty = mQty+step;
                    updateQtyText();
                    enableDisableButtons();
                    seekBar.setProgress(mQty/step);
                }
            }
        });

        mQuickBuyDecBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Never goes below 0; from 3 with step 5 nothing changes.
                if(mQty-step >= 0) {
                    mQty = mQty-step;
                    updateQtyText();
                    enableDisableButtons();
                    seekBar.setProgress(mQty/step);
                }
            }
        });


        dialogLayout.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDialog is assigned at the end of the constructor, before the dialog can receive
                // clicks, so it is set by the time this runs.
                qtyChangeListener.onUpdate(mQty);
                mDialog.dismiss();
            }
        });

        dialogBuilder = new MaterialDialog.Builder(context)
                .autoDismiss(true)
                .customView(dialogLayout, true);

        mDialog = dialogBuilder.show();
        // A null language, or "fa" in any letter case, lays the dialog out right to left.
        if (lang == null || lang.equalsIgnoreCase("fa")) {
            mDialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }


    /**
     * Disables increment at or above the max and decrement at 0 or below; it is called only after
     * user changes, so the buttons' first state comes from the layout.
     */
    private void enableDisableButtons() {
        if (mQty >= mMax) {
            mQuickBuyIncBtn.setEnabled(false);
        } else {
            mQuickBuyIncBtn.setEnabled(true);
        }

        if (mQty > 0) {
            mQuickBuyDecBtn.setEnabled(true);
        } else {
            mQuickBuyDecBtn.setEnabled(false);
        }
    }

    private void updateQtyText() {
        mQuickBuyQtyText.setText(String.valueOf(mQty));
    }
}
