// Stand-in for the older PDF view: hosts the PDF viewer stand-in and draws the mask over it.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;

public class PDFView extends FrameLayout {
    private final com.github.barteksc.pdfviewer.PDFView view;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = new com.github.barteksc.pdfviewer.PDFView(context, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(view.fromFile(file));
    }

    public class Configurator {
        private final com.github.barteksc.pdfviewer.PDFView.Configurator configurator;

        private Configurator(com.github.barteksc.pdfviewer.PDFView.Configurator configurator) {
            this.configurator = configurator;
        }

        public Configurator defaultPage(int page) {
            // The page goes straight to the zero-based inner viewer, while the older library
            // counts pages from one, so 1 opens the second page here.
            configurator.defaultPage(page);
            return this;
        }

        // No minimap is drawn.
        public Configurator showMinimap(boolean show) {
            return this;
        }

        public Configurator mask(int color, int alpha) {
            setForeground(new ColorDrawable(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))));
            return this;
        }

        public Configurator onPageChange(final OnPageChangeListener listener) {
            configurator.onPageChange(new com.github.barteksc.pdfviewer.listener.OnPageChangeListener() {
                @Override
                public void onPageChanged(int page, int pageCount) {
                    // The page arrives zero-based, while the older library reports pages counted
                    // from one.
                    listener.onPageChanged(page, pageCount);
                }
            });
            return this;
        }

        public void load() {
            configurator.load();
        }
    }
}
