package com.welvera.videomanager;

import com.welvera.CalledElement;
import com.welvera.Provisioning;
import com.welvera.ProvisionningSearcher;
import com.welvera.ServerSearcher;
import com.welvera.connector.Connector;
import com.welvera.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class VideoManager
{
    private VideoManager(){}

    /**
     * get the current calledElement associated to the current synch of the server
     *
     * @return the matching called element, or null if there is none
     */
    public static CalledElement getCurrentOutDoorAudioVideo()
    {
        CalledElement calledElementForOutdoorCamera = null;
        int currentCameraSynch = 0;

        // obtain synch information from the server
        Connector connector = new Connector(ServerSearcher.getServer());

        currentCameraSynch = connector.rest().getCurrentCameraSynch(SettingsManager.getInstance().getSettingStringValue("uuid"),ServerSearcher.getServer().getSerialNumber());
        // -1 means the server has no current sync, so the provisioning lookup is skipped.
        if (currentCameraSynch == -1)
        {
            return null;
        }

        // get stored provisioning information to find the outdoor camera associated to the current synch.
        Provisioning myProvisioning = ProvisionningSearcher.getProvisioning();
        List<CalledElement> calledElements = null;

        if (myProvisioning != null)
        {
            calledElements = myProvisioning.getCalledElements();
        }
        else
        {
            // Without provisioning, the empty list makes the loop find nothing, and null is
            // returned.
            calledElements = new ArrayList<CalledElement>();
        }

        //get current CalledElement  corresponding the current Synch
        for(int i = 0; i < calledElements.size(); i++)
        {
            // Elements with a null order are skipped, and the first element whose order matches
            // wins.
            if (calledElements.get(i).getOrder() != null && (calledElements.get(i).getOrder().intValue() == currentCameraSynch))
            {
                calledElementForOutdoorCamera = calledElements.get(i);
                break;
            }
        }

        return calledElementForOutdoorCamera;
    }
}
