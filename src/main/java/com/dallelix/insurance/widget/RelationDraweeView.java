/*
 * Draws an image from a URI as a circle with an optional relation badge: a colored band across the
 * bottom quarter, white caption text centered in that band, and a colored ring at the edge. The
 * badge color comes from the model's RelationTypeEnum. The view is kept square by measuring its
 * height with the width spec. Each overlay step skips itself when the model, its info or the part
 * it needs is absent.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class RelationDraweeView extends SimpleDraweeView {

    private Paint         paint;
    private RelationModel model;

    public RelationDraweeView(Context context) {
        super(context);
        initPaint();
    }

    public RelationDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RelationDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public RelationModel getModel() {
        return model;
    }

    public void setModel(RelationModel model) {
        this.model = model;
        // A null model only clears the field; the image already loaded stays, and the overlays
        // stop drawing.
        if (model != null) {
            this.setImageURI(model.imageUri);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is clipped to a circle one pixel inside the edge. That clip is then restored
        // and a full-radius circle is applied for the overlays, so the band is rounded at the
        // bottom and the ring reaches the rim. The draw filter smooths the clipped bitmap edge.
        canvas.save();
        PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(paintFlagsDrawFilter);
        // Width alone sets the radius, which works because onMeasure makes the view square.
        int radius = getWidth() / 2;
        Path mPath = new Path();
        mPath.addCircle(radius, radius, radius - 1, Path.Direction.CW);
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
        canvas.save();
        mPath.reset();
        mPath.addCircle(radius, radius, radius, Path.Direction.CW);
        canvas.clipPath(mPath);
        drawBackground(canvas);
        drawText(canvas);
        drawBorder(canvas);
        canvas.restore();
    }

    private void drawBackground(Canvas canvas) {
        if (model == null || model.info == null || model.info.type == null) {
            return;
        }
        // The band covers the bottom quarter of the height; in a 120 px view it spans y 90 to 120
        // and is clipped to the circle's curve.
        int radius = getHeight() / 4;
        Rect rect = new Rect(0, getHeight() - radius, getWidth(), getHeight());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(model.info.type.color);
        canvas.drawRect(rect, paint);
    }

    private void drawBorder(Canvas canvas) {
        if (model == null || model.info == null || model.info.type == null) {
            return;
        }
        float radius = getWidth() / 2;
        paint.setColor(model.info.type.color);
        // A 6 px stroke centered 3 px inside the radius fills exactly the outer 6 px ring without
        // crossing the clip.
        paint.setStrokeWidth(6);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        canvas.drawCircle(radius, radius, radius - 3, paint);
    }

    private void drawText(Canvas canvas) {
        if (model == null || model.info == null || TextUtils.isEmpty(model.info.text)) {
            return;
        }
        // Integer division sets the sizes: at a height of 120 px the text is 20 px and the band 30
        // px. The baseline sits half the band's spare height above the bottom and is raised 5 px
        // more, which keeps the text inside the band.
        float    textSize = getHeight() / 6;
        float    rectY    = getHeight() / 4;
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        Rect bounds = new Rect();
        paint.getTextBounds(model.info.text, 0, model.info.text.length(), bounds);
        float x = (getWidth() - bounds.width()) / 2;
        float y = getHeight() - (rectY - bounds.height()) / 2 - 5;
        canvas.drawText(model.info.text, x, y, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Passing the width spec for both dimensions makes the height match the width, which keeps
        // the circle math valid.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public static class RelationInfo {
        public String          text;
        public RelationTypeEnum type;

        public RelationInfo() {
        }

        public RelationInfo(String text, RelationTypeEnum type) {
            this.text = text;
            this.type = type;
        }

        /**
         * Two infos match when their types are equal; the text is not compared.
         */
        public boolean isSameType(RelationInfo info) {
            return info != null && type == info.type;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            // equals therefore treats infos with the same type and different text as equal.
            if (obj instanceof RelationInfo) {
                return isSameType((RelationInfo) obj);
            } else {
                return super.equals(obj);
            }
        }
    }

    public static class RelationModel {
        public String       subtitle;
        public Uri          imageUri;
        public Object       extra;
        public RelationInfo info;
    }

    public enum RelationTypeEnum {
        /**
         * Each relation type carries a display label, the badge color, and the code that
         * getRelationTypeEnum matches.
         */
        FRIEND("朋友", Color.rgb(66, 210, 128), "2"), RELATIVE("亲属", Color.rgb(250, 80, 90), "1"), SELF("自己", Color.rgb(0, 160, 250), "0");
        public String type;
        public int    color;
        public String code;

        RelationTypeEnum(String type, int color, String code) {
            this.type = type;
            this.color = color;
            this.code = code;
        }

        public static RelationTypeEnum getRelationTypeEnum(String code) {
            for (RelationTypeEnum item : RelationTypeEnum.values()) {
                // item.code is never null, so a null argument is handled here and falls through;
                // any unmatched code yields FRIEND.
                if (item.code.equals(code)) {
                    return item;
                }
            }
            return FRIEND;
        }

    }
}
