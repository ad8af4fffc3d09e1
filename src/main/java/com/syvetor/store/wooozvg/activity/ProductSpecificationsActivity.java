/*
 * Shows a product's attributes as a two-column table of names and values. The intent carries a
 * parcelable list of attributes plus the title, which onCreate puts on the toolbar and on a page
 * title view. It then builds one row per attribute, URL-decoding the name into the left cell and
 * joining the options into the right cell. Attributes whose options join to an empty string
 * produce no row.
 */
package com.syvetor.store.wooozvg.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.model.ProductAttribute;
import com.syvetor.store.wooozvg.widgets.StyledTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ProductSpecificationsActivity extends BaseActivity {

    public static final String TAG = "ProductSpActivity";
    public static String EXTRA_PRODUCT_ATTRIBUTES = "com.syvetor.product_attributes";
    public static String EXTRA_PRODUCT_TITLE = "com.syvetor.product_title";
    TableLayout mSpecificationsTable;
    List<ProductAttribute> mProductAttributes;
    String mProductTitle;
    public Toolbar mToolbar;

    public static Intent newIntent(Context context, ArrayList<ProductAttribute> productAttributes, String productTitle) {
        Intent intent = new Intent(context, ProductSpecificationsActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_PRODUCT_ATTRIBUTES, productAttributes);
        intent.putExtra(EXTRA_PRODUCT_TITLE, productTitle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_specifications);
        Intent intent = getIntent();
        mProductAttributes = intent.getParcelableArrayListExtra(EXTRA_PRODUCT_ATTRIBUTES);
        Log.d(TAG, mProductAttributes.toString());
        mProductTitle = intent.getStringExtra(EXTRA_PRODUCT_TITLE);
        mSpecificationsTable = (TableLayout) findViewById(R.id.specifications_table);

        // Column 1 holds the values, so long option lists shrink and wrap instead of pushing the
        // table wider than the screen.
        mSpecificationsTable.setColumnShrinkable(1, true);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(mProductTitle);
        ((TextView)findViewById(R.id.pageTitle)).setText(mProductTitle);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title is shown in the pageTitle view, so the action bar's own title is hidden.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Converts 20 dp to pixels with rounding: density 2.0 gives 40.5, truncated to 40. Each
        // cell is padded by half of that, about 10 dp.
        int margin = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        for (int i = 0; i < mProductAttributes.size(); ++i) {
            ProductAttribute attribute = mProductAttributes.get(i);
            TableRow row = new TableRow(this);
            row.setBackgroundColor(Color.WHITE);
            row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            StyledTextView keyField = new StyledTextView(this);
            keyField.setTextColor(getResources().getColor(R.color.text_black));
            keyField.setPadding(margin / 2, margin / 2, margin / 2, margin / 2);
            keyField.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_16sp));

            // Only the name cell switches to the bold Persian typeface when the language is fa;
            // the value cell keeps its default.
            if (mDefaultLang.equals("fa")) {
                keyField.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            }


            keyField.setSingleLine(false);
            // Both branches apply the same cell drawable; only the lookup call differs by platform
            // version.
            if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                keyField.setBackground(ContextCompat.getDrawable(this, R.drawable.product_specification_cell_shape));
            } else {
                keyField.setBackground(getResources().getDrawable(R.drawable.product_specification_cell_shape));
            }
            try {
                // Names are URL-decoded, so Screen+Size becomes Screen Size; if decoding throws,
                // the error is logged and the key cell is left without text.
                keyField.setText(URLDecoder.decode(attribute.getName(), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                Log.e(TAG, e.toString(), e);
            }
            StyledTextView valueField = new StyledTextView(this);
            valueField.setTextColor(getResources().getColor(R.color.text_black));
            valueField.setPadding(margin / 2, margin / 2, margin / 2, margin / 2);
            valueField.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_16sp));
            valueField.setSingleLine(false);

            if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                valueField.setBackground(ContextCompat.getDrawable(this, R.drawable.product_specification_cell_shape));
            } else {
                valueField.setBackground(getResources().getDrawable(R.drawable.product_specification_cell_shape));
            }
            // Options are joined with an Arabic comma and a space, so Red and Blue become Red،
            // Blue; an empty option list gives an empty string.
            String options = TextUtils.join("، ", attribute.getOptions());
            valueField.setText(options.trim());
            // The row is added only when the joined string is non-empty. Both cells get width 0
            // and weight 1, so each takes half the row.
            if(options.length() > 0) {
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.addView(keyField, new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f));
                row.addView(valueField, new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f));
                mSpecificationsTable.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the base activity's login check each time the screen returns to the foreground.
        checkForLogin();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu stays empty.
        return true;
    }
}
