/*
 * Dialog that lets the user pick a weight for a product and hands it to a listener when OK is
 * pressed. onCreateView restores the product if needed, then shows a seek-bar form for free-form
 * products and a spinner form for limited-form products. Both forms write into one shared value
 * text view, and the OK button parses that text as the chosen Float. The listener comes from
 * SetOnWeightSelectedListener called before the dialog attaches, or else from a host context that
 * implements OnWeightSelectedListener.
 */
package com.syvetor.store.wooozvg.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.DialogFragment;

import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.model.Product;
import com.syvetor.store.wooozvg.widgets.StyledTextView;

import java.util.List;

public class SelectWeightFragment extends DialogFragment {
    /**
     * Product whose title, range, step and limited values drive both forms; set directly by
     * newInstance, and restored from the arguments if it is still null when the view is built.
     */
    private Product mProduct;
    /**
     * Receives the chosen weight; cleared in onDetach, so it only holds a value while the fragment
     * is attached.
     */
    private OnWeightSelectedListener mListener;

    /**
     * Shared output of both forms; whatever text it holds when OK is pressed becomes the weight
     * sent to the listener.
     */
    private TextView mSelectedWeightText;
    private Spinner mSpinner;
    /**
     * The product also travels in the arguments, so a dialog the system recreates still has it.
     */
    public static SelectWeightFragment newInstance(Product product) {
        SelectWeightFragment fragment = new SelectWeightFragment();
        fragment.setProduct(product);
        Bundle args = new Bundle();
        args.putSerializable("product", product);
        fragment.setArguments(args);

        return fragment;
    }

    public void setProduct(Product product) {
        mProduct = product;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.dialog_select_weight, container, false);
        // Covers any path that skipped setProduct; the serialized copy stored under the "product"
        // key is read back.
        if (mProduct == null) {
            mProduct = (Product) getArguments().getSerializable("product");
        }

        LinearLayout mFreeFormSearchLayout = rootView.findViewById(R.id.dialog_select_weight_free_form_linear_layout);
        LinearLayout mLimitedFormLayout = rootView.findViewById(R.id.dialog_select_weight_limited_form_layout);

        Button mCancelBtn = rootView.findViewById(R.id.dialog_select_weight_cancel_btn);
        Button mOkBtn = rootView.findViewById(R.id.dialog_select_weight_ok_btn);

        mSpinner = rootView.findViewById(R.id.dialog_select_weight_limited_form_spinner);
        mSelectedWeightText = rootView.findViewById(R.id.dialog_select_weight_value);

        final TextView mWeightMeasuringUnit = rootView.findViewById(R.id.dialog_select_weight_title);

        mWeightMeasuringUnit.setText(mProduct.getTitle());

        // The free-form and limited-form checks are independent, so both layouts can be visible
        // together; in that case the later write to the value text decides what OK sends.
        if (mProduct.isFreeFormType()) {
            // Setup Free Form Layout
            createQuantityBasedView(rootView);

            mFreeFormSearchLayout.setVisibility(View.VISIBLE);
        } else {
            mFreeFormSearchLayout.setVisibility(View.GONE);
        }

        if (mProduct.isLimitedFormType()) {
            // Setup Limited form layout
            createUserDefinedView();

            mLimitedFormLayout.setVisibility(View.VISIBLE);
        } else {
            mLimitedFormLayout.setVisibility(View.GONE);
        }

        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When either form was set up, this text came from a Float's toString, so it
                // parses back to the number on screen.
                Float selectedWeight = Float.parseFloat(mSelectedWeightText.getText().toString());

                onWeightSelected(selectedWeight);

                dismiss();
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return rootView;
    }

    private void createQuantityBasedView(View rootView) {
        final SeekBar mSeekBar = rootView.findViewById(R.id.dialog_select_weight_seek_bar);
        AppCompatImageButton mPlusBtn = rootView.findViewById(R.id.dialog_select_weight_plus_btn);
        AppCompatImageButton mMinusBtn = rootView.findViewById(R.id.dialog_select_weight_minus_btn);

        StyledTextView mMaxValueText = rootView.findViewById(R.id.dialog_select_weight_max_weight_text);
        StyledTextView mMinValueText = rootView.findViewById(R.id.dialog_select_weight_min_weight_text);

        // Counts whole steps between minimum and maximum, rounded up so the top is reachable; e.g.
        // min 1, max 2.5, step 0.4 gives 1.5 / 0.4 = 3.75, so 4 steps.
        int maxSeekValue = (int) Math.ceil((mProduct.getMaxValue() - mProduct.getMinValue()) / mProduct.getStepValue());

        // Progress is a step count from the minimum, so progress 0 shows the minimum value.
        mSeekBar.setMax(maxSeekValue);

        // Set Block Text
        setQuantityBasedValue(0);

        // Set min and max text
        mMinValueText.setText(mProduct.getMinValue().toString());
        mMaxValueText.setText(mProduct.getMaxValue().toString());

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Mirrors the latest progress only so it can be passed on to setQuantityBasedValue.
            int currentValue = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentValue = progress;

                setQuantityBasedValue(currentValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // SeekBar clamps progress to 0..max, so plus at the top or minus at zero changes nothing;
        // any real change goes through onProgressChanged, which updates the value text.
        mPlusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int progress = mSeekBar.getProgress();

                mSeekBar.setProgress(progress + 1);
            }
        });
        mMinusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int progress = mSeekBar.getProgress();

                mSeekBar.setProgress(progress - 1);
            }
        });
    }

    /**
     * Turns a step count into a weight and writes it to the shared value text.
     */
    private void setQuantityBasedValue(int progress) {
        Float value = getSeekValueByStep(progress, mProduct.getMinValue(), mProduct.getMaxValue(), mProduct.getStepValue());
        mSelectedWeightText.setText(value.toString());
    }

    /**
     * Adds whole steps to the minimum and caps the result at the maximum; with min 1, step 0.4 and
     * max 2.5, progress 4 gives 2.6, which is capped to 2.5.
     */
    private Float getSeekValueByStep(int progress, Float minValue, Float maxValue, Float step) {
        return (float) Math.min(minValue + step * ((float)progress), maxValue);
    }
    /**
     * Fills the spinner with the product's limited values; an empty list returns early, leaving
     * the spinner without an adapter and the value text unchanged.
     */
    private void createUserDefinedView() {
        final List<Float> limitedFormNumbers = mProduct.getLimitedFormNumbers();
        if (limitedFormNumbers.isEmpty())
            return;

        ArrayAdapter<Float> dataAdapter = new ArrayAdapter<Float>(getContext(),
                android.R.layout.simple_spinner_item, limitedFormNumbers);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        mSpinner.setAdapter(dataAdapter);
        // set selection on first item
        mSpinner.setSelection(0);

        // attaching on item selected listener
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Copies the selected Float's text into the value view, so OK sends that number.
                mSelectedWeightText.setText(adapterView.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Forwards to whichever listener the setter or onAttach supplied.
     */
    public void onWeightSelected(Float weight) {
        mListener.onWeightSelected(weight);
    }

    /**
     * For a host that does not implement OnWeightSelectedListener, this must be called before the
     * dialog attaches; onDetach clears the value, so it must be set again after a reattach.
     */
    public void SetOnWeightSelectedListener(OnWeightSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener already given through the setter takes precedence over the host context; if
        // there is neither, attaching throws a RuntimeException.
        if ((mListener == null) && (context instanceof OnWeightSelectedListener)) {
            mListener = (OnWeightSelectedListener) context;
        } else if (mListener == null) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
    /**
     * Implemented by whoever receives the weight chosen when OK is pressed.
     */
    public interface OnWeightSelectedListener {
        void onWeightSelected(Float weight);
    }
}
