// Stand-in for the PDF viewer: Android's PdfRenderer draws one page at a time, fitted to the width; drag scrolls, fling turns the page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.IOException;

/**
 * Only one page is shown at a time and a fling turns it, while the library lays all pages out in
 * one continuous scroll.
 */
public class PDFView extends View {
    private final GestureDetector gestures;
    private Configurator config;
    private ParcelFileDescriptor fd;
    private PdfRenderer renderer;
    private int page;
    private int bitmapPage = -1;
    private Bitmap bitmap;

    public interface OnTapListener {
        boolean onTap(MotionEvent e);
    }

    public interface OnLoadCompleteListener {
        void loadComplete(int pageCount);
    }

    public interface OnErrorListener {
        void onError(Throwable t);
    }

    public interface OnPageErrorListener {
        void onPageError(int page, Throwable t);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No zoom gesture is handled here, while the library zooms by pinch and double tap.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return config != null && config.onTap != null && config.onTap.onTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (bitmap == null || config == null || !config.enableSwipe) {
                    return false;
                }
                int max = Math.max(0, bitmap.getHeight() + 2 * config.spacing - getHeight());
                scrollTo(0, (int) Math.max(0, Math.min(max, getScrollY() + distanceY)));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (config == null || !config.enableSwipe) {
                    return false;
                }
                int target = page + ((config.swipeHorizontal ? velocityX : velocityY) < 0 ? 1 : -1);
                if (renderer == null || target < 0 || target >= renderer.getPageCount()) {
                    return false;
                }
                showPage(target);
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnPageChangeListener onPageChange;
        private boolean swipeHorizontal;
        private boolean enableSwipe = true;
        private int spacing;
        private OnTapListener onTap;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;
        private OnPageErrorListener onPageError;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            swipeHorizontal = horizontal;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            enableSwipe = enable;
            return this;
        }

        // PdfRenderer draws annotations with the page.
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        // No scroll handle is drawn.
        public Configurator scrollHandle(View handle) {
            return this;
        }

        public Configurator spacing(int px) {
            spacing = px;
            return this;
        }

        public Configurator onTap(OnTapListener listener) {
            onTap = listener;
            return this;
        }

        // Pages are always fitted to the width.
        public Configurator pageFitPolicy(FitPolicy policy) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageError = listener;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }

    /**
     * Loading runs on the calling thread, so onLoad and the first onPageChange fire before load
     * returns, while the library decodes in a background task and calls back later.
     */
    private void load(Configurator configurator) {
        close();
        config = configurator;
        try {
            if (Build.VERSION.SDK_INT < 21) {
                throw new IOException("PdfRenderer needs Android 5.0");
            }
            fd = ParcelFileDescriptor.open(config.file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fd);
        } catch (IOException | RuntimeException e) {
            close();
            if (config.onError != null) {
                config.onError.onError(e);
            }
            return;
        }
        if (config.onLoad != null) {
            config.onLoad.loadComplete(renderer.getPageCount());
        }
        showPage(config.defaultPage);
    }

    private void showPage(int index) {
        if (renderer == null || renderer.getPageCount() == 0) {
            return;
        }
        page = Math.max(0, Math.min(renderer.getPageCount() - 1, index));
        bitmapPage = -1;
        scrollTo(0, 0);
        if (config.onPageChange != null) {
            config.onPageChange.onPageChanged(page, renderer.getPageCount());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer == null || getWidth() == 0) {
            return;
        }
        if (bitmapPage != page) {
            bitmapPage = page;
            bitmap = null;
            try {
                PdfRenderer.Page pdfPage = renderer.openPage(page);
                bitmap = Bitmap.createBitmap(getWidth(), getWidth() * pdfPage.getHeight() / pdfPage.getWidth(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                pdfPage.close();
            } catch (RuntimeException e) {
                if (config.onPageError != null) {
                    config.onPageError.onPageError(page, e);
                }
            }
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, config.spacing, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bitmapPage = -1;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        close();
    }

    private void close() {
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (fd != null) {
                fd.close();
            }
        } catch (IOException ignored) {
        }
        renderer = null;
        fd = null;
        bitmap = null;
    }
}
