package com.meltevik.elcomaccess.core.app

import androidx.appcompat.app.AppCompatActivity
import com.meltevik.sweetpotato.appcompat.app.SweetActionBarConfigurable
import com.meltevik.sweetpotato.appcompat.app.SweetActivityAggregate
import com.meltevik.sweetpotato.appcompat.app.SweetActivityConfigurable

/**
 *  The activity aggregate.
 */
class ElcomAccessActivityAggregate(
        activity: AppCompatActivity,
        activityConfigurable: SweetActivityConfigurable?,
        actionBarConfigurable: SweetActionBarConfigurable?
) : SweetActivityAggregate(activity, activityConfigurable, actionBarConfigurable) {

}
