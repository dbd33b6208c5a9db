// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer.PDFView): a plain View that draws
// nothing; fromUri(uri).load() keeps the document's Uri.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

public class PDFView extends View {
    private Uri uri;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    /** The document passed to the last load(). */
    public Uri getUri() {
        return uri;
    }

    public class Configurator {
        private final Uri documentUri;

        Configurator(Uri documentUri) {
            this.documentUri = documentUri;
        }

        public void load() {
            uri = documentUri;
            invalidate();
        }
    }
}
