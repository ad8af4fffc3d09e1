/*
 * Lists a product's downloadable files by name, each with a button that opens the file's address
 * through an ACTION_VIEW intent for whatever app can handle it. Each holder gets one click
 * listener when it is created, and binding only moves that listener's position. The app language
 * is read once from the application at construction, and for "fa" the button gets the bold Iran
 * Sans typeface.
 */
package com.syvetor.store.wooozvg.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.model.ProductDownloadFile;

import java.util.List;

public class ProductDownloadLinksAdapter extends RecyclerView.Adapter<ProductDownloadLinksAdapter.ViewHolder> {
    private List<ProductDownloadFile> mProductDownloadFiles;
    private Context mContext;
    private AppContainer mAppContainer;
    private String mDefaultLang;

    public ProductDownloadLinksAdapter(Context context, List<ProductDownloadFile> productDownloadFiles) {
        mContext = context;
        mProductDownloadFiles = productDownloadFiles;
        // The application context must be an AppContainer, or this cast throws ClassCastException.
        mAppContainer = (AppContainer) mContext.getApplicationContext();
        mDefaultLang = mAppContainer.getDefaultLang();
    }

    @Override
    public int getItemCount() {
        return mProductDownloadFiles.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductDownloadFile file = mProductDownloadFiles.get(position);
        holder.mFileName.setText(file.getName());
        // The position stored here is what the button's listener uses to look up the file when it
        // is clicked.
        holder.mDownloadButtonOnClickListener.setPosition(position);
        // With 2 files, row 0 shows its separator and row 1, the last, hides it; both branches are
        // set because holders are reused.
        if (position<mProductDownloadFiles.size()-1){
            holder.mSeparator.setVisibility(View.VISIBLE);
        }else {
            holder.mSeparator.setVisibility(View.GONE);
        }
    }

    @Override
    public ProductDownloadLinksAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prodcut_download_item, parent, false);
        ViewHolder vh = new ViewHolder(v, new DownloadButtonOnClickListener());
        return vh;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        DownloadButtonOnClickListener mDownloadButtonOnClickListener;
        TextView mFileName;
        Button mDownloadBtn;
        View mSeparator;

        public ViewHolder(View v, DownloadButtonOnClickListener downloadButtonOnClickListener) {
            super(v);
            mDownloadButtonOnClickListener = downloadButtonOnClickListener;
            mFileName = (TextView) v.findViewById(R.id.fileName);
            mDownloadBtn = (Button) v.findViewById(R.id.downloadBtn);
            mSeparator = (View) v.findViewById(R.id.separator);

            mDownloadBtn.setOnClickListener(mDownloadButtonOnClickListener);
            // Uses the language captured in the constructor, so a language change later on does
            // not affect holders this adapter creates.
            if (mDefaultLang.equals("fa"))
                mDownloadBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
    }

    private class DownloadButtonOnClickListener implements View.OnClickListener {
        int mPosition;

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            ProductDownloadFile productDownloadFile = mProductDownloadFiles.get(mPosition);
            // The file value is parsed as a URI and sent with ACTION_VIEW, so the system decides
            // which app opens or downloads it.
            Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(productDownloadFile.getFile()));
            mContext.startActivity(urlIntent);
        }
    }
}
