/*
 * Shows each CalledElement as a row with its name and an image button whose icon follows the
 * element's type, and makes that button send a REST request through Connector. Row views are
 * reused through a ViewHolder kept in the view's tag. The parent list's tag picks blue or white
 * styling. MAINLIGHT elements trigger light control and an analytics event, with the request form
 * chosen by the current server's type. Every other element switches a relay by its id. The click
 * handlers look up the server and provisioning again each time the button is pressed.
 */
package com.welvera.mainview.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welvera.CalledElement;
import com.welvera.Provisioning;
import com.welvera.ProvisionningSearcher;
import com.welvera.Server;
import com.welvera.ServerSearcher;
import com.welvera.connector.Connector;
import com.welvera.mainview.R;
import com.welvera.mainview.ui.BackgroundOfButton;
import com.welvera.mainview.ui.UIButton;
import com.meltevik.elcomaccess.core.app.AnalyticsWrapper;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import timber.log.Timber;

public class ActionListAdapter extends BaseAdapter {

    /**
     * Shared by all rows and overwritten on every bind, while the click lambdas read it only when
     * pressed, so they see the value left by the most recent getView call.
     */
    private BackgroundOfButton colorButton;

    private static class ViewHolder {
        TextView calledElementName;
        ImageButton calledElementType;
    }

    private final List<CalledElement> calledElementList;
    private final Context context;

    public ActionListAdapter(Context context, List<CalledElement> calledElementList) {
        this.calledElementList = calledElementList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return calledElementList.size();
    }

    @Override
    public Object getItem(int position) {
        return calledElementList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflation and view lookups happen only for a fresh row; a recycled row gets its
            // holder back from the tag.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_action_list, null);
            holder.calledElementName = (TextView) view.findViewById(R.id.nameTextView);
            holder.calledElementType = (ImageButton) view.findViewById(R.id.actionButton);
            holder.calledElementName.setTextColor(ContextCompat.getColor(context, R.color.white));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.calledElementName.setText(calledElementList.get(position).getName());
        colorButton = BackgroundOfButton.BLUE;
        // Reset on every bind because a recycled row may still carry the grey text set for white
        // styling.
        holder.calledElementName.setTextColor(ContextCompat.getColor(context, R.color.white));
        // The parent must carry a String tag, since a null tag makes this call throw; any value
        // other than "WHITE" keeps the blue button and white text.
        if (((String) parent.getTag()).equals("WHITE")) {
            colorButton = BackgroundOfButton.WHITE;
            holder.calledElementName.setTextColor(ContextCompat.getColor(context, R.color.doorphone_grey_tab));
        }

        CalledElement calledElement = null;
        // The type must not be null, since a switch on a null String throws; unknown types get the
        // same icon as OTHER.
        switch (calledElementList.get(position).getType()) {
            case "MAINLIGHT":
            case "LIGHT":
                holder.calledElementType.setImageResource(R.drawable.light);
                break;
            case "STRIKE":
                holder.calledElementType.setImageResource(R.drawable.key);
                break;
            case "OTHER":
                holder.calledElementType.setImageResource(R.drawable.other);
                break;
            default:
                holder.calledElementType.setImageResource(R.drawable.other);
        }

        // Only MAINLIGHT goes to light control; LIGHT, STRIKE, OTHER and unknown types all switch
        // a relay.
        if (!"MAINLIGHT".equals(calledElementList.get(position).getType())) {
            calledElement = calledElementList.get(position);
            final CalledElement finalCalledElement = calledElement;


            holder.calledElementType.setOnClickListener(v -> {
                UIButton.clickOnImageButtonAction(parent.getContext(), holder.calledElementType, colorButton);
                Server server = ServerSearcher.getServer();
                Provisioning provisioning = ProvisionningSearcher.getProvisioning();
                // Sends the provisioning SIP id, the server serial number and the element id
                // narrowed to int; a failure is only logged.
                new Connector(server).rest().switchRelay(provisioning.getSipId(), server.getSerialNumber(), finalCalledElement.getId().intValue(), new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Timber.w(e, "onFailure: switch relay id: %s", finalCalledElement.getId());
                            }

                            @Override
                            public void onResponse(Call call, final Response response) {
                                Timber.d("onResponse: switch relay sipid %s", response.code());
                                Timber.d("switch relay: switch relay id: %s", finalCalledElement.getId());
                                // Closing the response releases its body, which is never read
                                // here.
                                response.close();
                            }
                        }
                );
            });
        } else {
            calledElement = calledElementList.get(position);
            final CalledElement finalCalledElement = calledElement;

            Server server = ServerSearcher.getServer();
            // The server type is checked once, when the row is bound, not when the button is
            // pressed.
            if (!server.getServerType().equals("urn:schemas-elcom-de:device:iss-300:1")) {
                holder.calledElementType.setOnClickListener(view1 -> {
                    UIButton.clickOnImageButtonAction(parent.getContext(), holder.calledElementType, colorButton);

                    Server currentServer = ServerSearcher.getServer();
                    Provisioning provisioning = ProvisionningSearcher.getProvisioning();

                    sendSelectContentLightAnalytics();

                    // The Connector is built from the server fetched at click time, but the serial
                    // number comes from the server captured when the row was bound.
                    new Connector(currentServer).rest().lightControl(provisioning.getSipId().intValue(), server.getSerialNumber(), new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Timber.w(e, "onFailure: lightControl sipid");
                                }

                                @Override
                                public void onResponse(Call call, final Response response) {
                                    Timber.d("onResponse: lightControl sipid %s", response.code());
                                    Timber.d("light up: lightControl is light up ");
                                    response.close();
                                }
                            }
                    );
                });
            } else {
                holder.calledElementType.setOnClickListener(view1 -> {
                    UIButton.clickOnImageButtonAction(parent.getContext(), holder.calledElementType, colorButton);

                    sendSelectContentLightAnalytics();

                    Server currentServer = ServerSearcher.getServer();
                    // For that server type the request takes the serial and the element itself,
                    // and no callback is passed here.
                    new Connector(currentServer).rest().lightControl(server.getSerialNumber(), finalCalledElement);
                });
            }
        }
        // Applied on every bind after the listener is set, using the colour chosen above.
        UIButton.disableImageButtonAction(parent.getContext(), holder.calledElementType, colorButton);

        return view;
    }

    /**
     * Sends the same fixed analytics values for both light-control paths.
     */
    private void sendSelectContentLightAnalytics() {
        AnalyticsWrapper.INSTANCE.selectContentButton("call", null, "call_light");
    }
}
