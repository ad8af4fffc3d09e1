/*
 * Serves images for Html-parsed text through Picasso. getDrawable returns an empty placeholder at
 * once and starts a background task that loads the image. On the main thread, that task then puts
 * the bitmap into the placeholder and re-sets the TextView's text so the image appears.
 */
package com.syvetor.store.wooozvg;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class PicassoImageGetter implements Html.ImageGetter {

    final TextView textView;
    final Resources resources;
    final Picasso picasso;

    public PicassoImageGetter(TextView textView, Resources resources, Picasso picasso) {
        this.textView = textView;
        this.resources = resources;
        this.picasso = picasso;
    }

    @Override
    public Drawable getDrawable(final String source) {
        // The placeholder starts with empty bounds, so the text is laid out without the image
        // until the task fills it in.
        final BitmapDrawablePlaceHolder result = new BitmapDrawablePlaceHolder();

        (new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... meh) {
                try {
                    // get() loads synchronously, so it runs here on the background thread; any
                    // failure becomes a null bitmap.
                    return picasso.load(source).get();
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                try {
                    BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    result.setDrawable(drawable);
                    // The TextView measures the placeholder, not the inner drawable, so its bounds
                    // must match the image before the text is re-set.
                    result.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    // re-set the text so the loaded image gets drawn
                    textView.setText(textView.getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).execute((Void) null);
        return result;
    }

    class BitmapDrawablePlaceHolder extends BitmapDrawable {

        protected Drawable drawable;

        @Override
        public void draw(final Canvas canvas) {
            // Draws nothing until onPostExecute supplies the loaded image.
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }
}
