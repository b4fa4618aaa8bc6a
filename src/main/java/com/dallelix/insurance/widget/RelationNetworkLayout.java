/*
 * Lays out RelationDraweeView children: an optional centre node, and a ring of relation nodes
 * placed clockwise from the top at equal angles. It draws the connecting lines and the names
 * itself, around the children. setRelations replaces only the ring, while addRelation sets the
 * centre, so each can change without rebuilding the other. Every node gets the same fixed size
 * from a dimension resource, and clicks on any node go to one listener with that node's model.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.cybelor.fosunhealth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Relation network: the customer's node in the centre and the relation nodes evenly on a circle
 * around it, each joined to the centre by a line in its relation colour and named below. A tap on
 * any node reports its model.
 */
public class RelationNetworkLayout extends ViewGroup implements View.OnClickListener {

    private RelationDraweeView centerView;
    private List<RelationDraweeView> nodes = new ArrayList<>();
    private RelationNodeClickListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int nodeSize;

    public RelationNetworkLayout(Context context) {
        super(context);
        init();
    }

    public RelationNetworkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        nodeSize = getResources().getDimensionPixelSize(R.dimen.dimen64);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(2);
    }

    public void setNodeClickListener(RelationNodeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the centre node's model; the node is made on the first call.
     */
    public void addRelation(RelationDraweeView.RelationModel model) {
        // The centre node is created once and reused, so repeated calls only swap its model.
        if (centerView == null) {
            centerView = createNode();
        }
        centerView.setModel(model);
    }

    public void setRelations(List<RelationDraweeView.RelationModel> relations) {
        // Only ring nodes are removed; the centre node stays a child.
        for (RelationDraweeView node : nodes) {
            removeView(node);
        }
        nodes.clear();
        if (relations != null) {
            for (RelationDraweeView.RelationModel model : relations) {
                RelationDraweeView node = createNode();
                node.setModel(model);
                nodes.add(node);
            }
        }
        // The children changed, so both layout and the drawn lines must be redone.
        requestLayout();
        invalidate();
    }

    private RelationDraweeView createNode() {
        RelationDraweeView node = new RelationDraweeView(getContext());
        node.setOnClickListener(this);
        addView(node, new LayoutParams(nodeSize, nodeSize));
        return node;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Height defaults to the width, making the view square unless the parent constrains it.
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
        int spec = MeasureSpec.makeMeasureSpec(nodeSize, MeasureSpec.EXACTLY);
        measureChildren(spec, spec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cx = (r - l) / 2;
        int cy = (b - t) / 2;
        // The ring leaves room for half a node and its name inside the smaller side.
        float radius = Math.min(cx, cy) - nodeSize / 2f - paint.getTextSize() * 2;
        if (centerView != null) {
            centerView.layout(cx - nodeSize / 2, cy - nodeSize / 2, cx + nodeSize / 2, cy + nodeSize / 2);
        }
        // For a 720 by 720 view with nodeSize 128 and 24-pixel text, the ring radius is 360 - 64 -
        // 48 = 248. Four nodes then sit 248 pixels above, right of, below and left of the centre.
        int count = nodes.size();
        for (int i = 0; i < count; i++) {
            // Angles start at -90 degrees, which is straight up on the screen's downward y axis,
            // and step clockwise by 360 / count degrees; four nodes get -90, 0, 90 and 180.
            double angle = Math.toRadians(-90 + 360.0 * i / count);
            int x = cx + (int) (radius * Math.cos(angle));
            int y = cy + (int) (radius * Math.sin(angle));
            nodes.get(i).layout(x - nodeSize / 2, y - nodeSize / 2, x + nodeSize / 2, y + nodeSize / 2);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Lines are drawn before the children, so each node covers the ends of its line.
        for (RelationDraweeView node : nodes) {
            paint.setColor(colorOf(node));
            canvas.drawLine(cx, cy, (node.getLeft() + node.getRight()) / 2f, (node.getTop() + node.getBottom()) / 2f, paint);
        }
        super.dispatchDraw(canvas);
        // Names are drawn after the children so they sit on top, with the baseline one and a half
        // text sizes below each node, the centre node included.
        paint.setColor(getResources().getColor(R.color.colorTitle));
        for (int i = 0; i < getChildCount(); i++) {
            RelationDraweeView node = (RelationDraweeView) getChildAt(i);
            if (node.getModel() != null && node.getModel().subtitle != null) {
                canvas.drawText(node.getModel().subtitle, (node.getLeft() + node.getRight()) / 2f, node.getBottom() + paint.getTextSize() * 1.5f, paint);
            }
        }
    }

    private int colorOf(RelationDraweeView node) {
        RelationDraweeView.RelationModel model = node.getModel();
        // A node whose model, info or type is missing gets a grey line.
        if (model == null || model.info == null || model.info.type == null) {
            return getResources().getColor(R.color.grey_1);
        }
        return model.info.type.color;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Only nodes made by createNode have this listener, so the cast holds.
            listener.openDetail(v, ((RelationDraweeView) v).getModel());
        }
    }

    public interface RelationNodeClickListener {
        void openDetail(View view, RelationDraweeView.RelationModel model);
    }
}
