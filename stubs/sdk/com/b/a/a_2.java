// Stand-in for the obfuscated image loader com.b.a.a_2 (an outside library no registry serves under this
// name): a(imageView, url) fetches the URL in the background and sets the decoded bitmap on the view.
package com.b.a;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

public class a_2 {

    public a_2(Context context) {
    }

    /** Loads the image at url into imageView. */
    public void a(ImageView imageView, String url) {
        new ImageLoadTask(imageView, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
