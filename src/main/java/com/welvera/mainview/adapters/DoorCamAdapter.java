/*
 * Lists CalledElements as rows with a camera or door icon and a name, and lets the user reorder
 * them by long-pressing a drag handle and dropping it on another row. onTouch stores the finger
 * position inside the handle in the row's ViewHolder. The long-click listener turns that position
 * into the drag shadow's touch point and starts a platform drag, with the row view as local state.
 * Each row's drag listener highlights rows as the drag passes over them. On drop it swaps the two
 * elements' order values, rebuilds the list sorted by order and saves the provisioning as JSON in
 * settings.
 */
package com.welvera.mainview.adapters;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.welvera.CalledElement;
import com.welvera.Provisioning;
import com.welvera.ProvisionningSearcher;
import com.welvera.mainview.R;
import com.welvera.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class DoorCamAdapter extends BaseAdapter implements View.OnTouchListener {

    private List<CalledElement> src;
    private final Context context;

    /**
     * Builds screen-space bounds from the view's on-screen position plus its measured size; a view
     * at (40, 300) measured 100x50 gives (40, 300, 140, 350).
     */
    public static RectF calculeRectOnScreen(View v) {
        int[] location = new int[2];
        // Get the x, y location and store it in the location[] array
        // location[0] = x, location[1] = y.
        v.getLocationOnScreen(location);
        //Initialize the Rect with these values
        return new RectF(location[0], location[1],
                location[0] + v.getMeasuredWidth(),
                location[1] + v.getMeasuredHeight());
    }

    /**
     * lastTouchedX and lastTouchedY are written by onTouch, calledElement is reassigned on every
     * bind, and shadowBuilder is stored when a drag starts.
     */
    private static class ViewHolder {
        public float lastTouchedY;
        public float lastTouchedX;
        TextView calledElementName;
        ImageView icon;
        ImageButton draggableButton;
        CalledElement calledElement;
        View.DragShadowBuilder shadowBuilder;
    }

    public DoorCamAdapter(Context context, List<CalledElement> src) {
        this.src = src;
        this.context = context;
    }

    @Override
    public int getCount() {
        return src.size();
    }

    @Override
    public Object getItem(int position) {
        return src.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final CalledElement calledElement = src.get(position);
        View view = convertView;
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_door_cam, null);
            holder.icon = (ImageView) view.findViewById(R.id.image);
            holder.calledElementName = (TextView) view.findViewById(R.id.name);
            holder.draggableButton = (ImageButton) view.findViewById(R.id.drag_button);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // recycled rows must point to the element they currently display
        holder.calledElement = calledElement;
        // A null element leaves the row showing whatever it showed before, with no listeners
        // attached on this bind.
        if (calledElement != null) {
            if ("video-unit".equals(calledElement.getCategory())) {
                holder.icon.setImageResource(R.drawable.camera);
            } else {
                holder.icon.setImageResource(R.drawable.door);
            }
            holder.calledElementName.setText(calledElement.getName());
            // The adapter itself records the touch point; onTouch returns false so the long-click
            // listener still fires.
            holder.draggableButton.setOnTouchListener(this);
            final View finalView = view;
            final ViewHolder finalHolder = holder;
            holder.draggableButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {


                    // get the coords of the view in the listview
                    View listItemView = (View) v.getParent().getParent();
                    // The row root is taken to be the handle's grandparent, whose tag holds the
                    // ViewHolder set in getView; onTouch uses the same lookup.
                    ViewHolder listItemHolder = (ViewHolder) listItemView.getTag();

                    RectF listItemRect = calculeRectOnScreen(listItemView);
                    RectF draggableRect = calculeRectOnScreen(v);

                    // These are the handle's offsets inside the row; with the row at (0, 300) and
                    // the handle at (220, 320), top is 20 and left is 220.
                    float top = Math.abs(listItemRect.top - draggableRect.top);
                    float left = Math.abs(listItemRect.left - draggableRect.left);

                    // Adding 0.5 before the int cast rounds to nearest: a touch at (10.4, 5.6) in
                    // that handle gives (int) 230.9 = 230 and (int) 26.1 = 26.
                    final int touchedX = (int) (left + listItemHolder.lastTouchedX + 0.5f);
                    final int touchedY = (int) (top + listItemHolder.lastTouchedY + 0.5f);

                    // The clip carries nothing; the drop handler finds the dragged row through the
                    // local state passed to startDrag.
                    final ClipData data = ClipData.newPlainText("", "");

                    /*
                     * This DragShadowBuilder creates the View that is dragged around
                     * with the touch.
                     */
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(finalView) {

                        @Override
                        public void onProvideShadowMetrics(Point outShadowSize,
                                                           Point outShadowTouchPoint) {
                            // The base call sets the shadow size and a centred touch point; the
                            // override moves the touch point so the row stays under the finger
                            // where it was grabbed.
                            super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);
                            outShadowTouchPoint.set(touchedX, touchedY);
                        }

                        @Override
                        public void onDrawShadow(Canvas canvas) {
                            super.onDrawShadow(canvas);
                        }
                    };
                    finalHolder.shadowBuilder = shadowBuilder;

                    // Passes the row view as local state so every drag listener can read it in
                    // ACTION_DRAG_STARTED.
                    finalView.startDrag(data, shadowBuilder, finalView, 0);
                    return true;
                }
            });

            view.setOnDragListener(new View.OnDragListener() {
                // Holds the dragged row; each row's listener stores it on ACTION_DRAG_STARTED,
                // which reaches every row because onDrag returns true.
                View view;

                @Override
                public boolean onDrag(View v, DragEvent event) {

                    int action = event.getAction();
                    switch (action) {
                        case DragEvent.ACTION_DRAG_STARTED:
                            view = (View) event.getLocalState();
                            view.setBackgroundColor(ContextCompat.getColor(context, R.color.reorder_switch));
                            break;
                        case DragEvent.ACTION_DROP:

                            view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                            v.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                            v.invalidate();
                            // The dragged row and the row it was dropped on.
                            ViewHolder dragged = (ViewHolder) view.getTag();
                            ViewHolder dropTarget = (ViewHolder) v.getTag();

                            List<CalledElement> srcTmp = src;
                            // The two elements trade order values; dragging order 2 onto order 0
                            // gives the dragged element 0 and the target 2.
                            int draggedOrder = dragged.calledElement.getOrder();
                            int targetOrder = dropTarget.calledElement.getOrder();

                            srcTmp.get(srcTmp.indexOf(dragged.calledElement)).setOrder(targetOrder);
                            srcTmp.get(srcTmp.indexOf(dropTarget.calledElement)).setOrder(draggedOrder);

                            dropTarget.calledElement.setOrder(draggedOrder);
                            dragged.calledElement.setOrder(targetOrder);
                            // src is swapped for an empty list before the refresh, so getCount
                            // returns 0 until the delayed task fills that same list.
                            final List<CalledElement> newList = new ArrayList<>();
                            src = newList;
                            notifyDataSetChanged();

                            new Handler().postDelayed(() -> {
                                // add elements in order
                                for (int i = 0; i < srcTmp.size(); i++) {
                                    for (CalledElement calledElement1 : srcTmp) {
                                        if (calledElement1.getOrder() == i) {
                                            newList.add(calledElement1);
                                        }
                                    }
                                }
                                Provisioning prov = ProvisionningSearcher.getProvisioning();
                                prov.setCalledElements(newList);

                                Gson gson = new Gson();
                                // Saves the whole provisioning, with its new called-element list,
                                // as JSON under the "provisioning" setting.
                                SettingsManager.getInstance().setSettingStringValue("provisioning", gson.toJson(prov));

                                src = newList;
                                notifyDataSetChanged();

                            }, 100);


                            break;
                        case DragEvent.ACTION_DRAG_ENTERED:
                            // Only rows other than the dragged one are highlighted while the drag
                            // passes over them.
                            if (this.view != v) {
                                v.setBackgroundColor(ContextCompat.getColor(context, R.color.reorder_switch));
                                v.invalidate();
                            }
                            break;
                        case DragEvent.ACTION_DRAG_ENDED:
                            // Clears the dragged row's highlight at the end of every drag, whether
                            // or not it was dropped on a row.
                            view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            if (this.view != v) {
                                v.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                                v.invalidate();
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        }
        return view;
    }

    // to handle right moment of dragging(long click), get coords from touch
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Uses the same grandparent lookup as the long-click listener, so both reach the same
        // ViewHolder.
        View listItemView = (View) view.getParent().getParent();
        ViewHolder finalHolder = (ViewHolder) listItemView.getTag();
        finalHolder.lastTouchedX = event.getX();
        finalHolder.lastTouchedY = event.getY();
        return false;
    }

    /**
     * Returns the list currently shown, which is the empty placeholder during the 100 ms after a
     * drop.
     */
    public List<CalledElement> getList() {
        return src;
    }

}
