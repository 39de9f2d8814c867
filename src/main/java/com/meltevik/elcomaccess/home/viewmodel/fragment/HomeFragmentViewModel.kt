/*
 * Builds the state for a home screen that lists gateways from two sources: local ones, merged from
 * a network scan and a saved database list, and remote installations plus pending invitations
 * fetched from a web service when the user is signed in. computeViewModel clears errors, posts the
 * scan result and then loads remote items. localGateways is recomputed whenever either local
 * source emits, and most display values are derived from it or from remoteItems through
 * Transformations.map. A Selection/Deletion mode decides which rows can be dismissed. Rows are
 * refreshed in place by sending payload strings to them on the main thread.
 */
package com.meltevik.elcomaccess.home.viewmodel.fragment

import android.app.Application
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.Transformations
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.welvera.mainview.R
import com.meltevik.domovea.bo.Installation
import com.meltevik.domovea.bo.Installation.AuthorizationGroup
import com.meltevik.domovea.ws.DomoveaWebServiceCaller
import com.meltevik.elcomaccess.core.GatewayDisplayType
import com.meltevik.elcomaccess.core.app.AnalyticsWrapper
import com.meltevik.elcomaccess.core.db.GatewayDatabase
import com.meltevik.elcomaccess.core.db.bo.GatewayEntity
import com.meltevik.elcomaccess.home.bo.toGateway
import com.meltevik.elcomaccess.home.item.GatewayHomeItem
import com.meltevik.elcomaccess.home.item.PendingInvitationsItem
import com.meltevik.elcomaccess.home.viewmodel.item.GatewayItemViewModel
import com.meltevik.elcomaccess.home.viewmodel.item.PendingInvitationsItemViewModel
import com.meltevik.sweetdiscover.SweetGatewayDiscoverService
import com.meltevik.sweetdiscover.SweetGatewayDiscoverService.DiscoveryDuration
import com.meltevik.sweetdiscover.SweetGatewayDiscoverService.ServiceTypes
import com.meltevik.sweetdiscover.bo.Gateway
import com.meltevik.sweetdiscover.bo.GatewaysWishlist
import com.meltevik.sweetmyhager.SweetMyWelveraSession
import com.xwray.groupie.Group
import com.xwray.groupie.viewbinding.BindableItem
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber
import com.meltevik.elcomaccess.home.R as HomeR

/**
 * The dispatcher defaults to IO and is used to collect the database flow and to run the background
 * work launched below; the scan service, wishlist and database come from Koin.
 */
class HomeFragmentViewModel(
        application: Application,
        savedStateHandle: SavedStateHandle,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseHomeViewModel(application, savedStateHandle, dispatcher), KoinComponent {


    // region Attributes
    enum class Mode {
        /**
         * Selection is the starting mode; toggleMode switches to the first value that is not
         * current, which with two values is always the other one.
         */
        Selection,
        Deletion
    }
    private val sweetGatewayDiscoverService: SweetGatewayDiscoverService by inject()
    private val gatewaysWhishlist: GatewaysWishlist by inject()
    private val database: GatewayDatabase by inject()
    /**
     * asLiveData collects only while this LiveData is observed, here through localGateways, so
     * mergeGateway treats saved gateways as absent until the first emission.
     */
    private val savedGatewayEntities: LiveData<List<GatewayEntity>> = database.gatewayDao().getGateways().asLiveData(dispatcher)
    private val scannedGateways: MutableLiveData<List<Gateway>> = MutableLiveData()
    /**
     * Rebuilt in full from the latest values of both sources whenever either one emits.
     */
    private val localGateways: MediatorLiveData<List<Gateway>> = MediatorLiveData<List<Gateway>>().apply {
        addSource(savedGatewayEntities) { value = mergeGateway() }
        addSource(scannedGateways) { value = mergeGateway() }
    }
    /**
     * True only while computeRemoteItems is between its two web service calls; it drives
     * remoteLoadingVisibility.
     */
    private val isRemoteLoading = MutableLiveData(false)
    private val currentMode = MutableLiveData<Mode>(Mode.Selection)

    val isMyWelveraButtonLoading = MutableLiveData(false)
    val isActivationCodeButtonLoading = MutableLiveData(false)
    /**
     * Each flag holds a View visibility constant; each display method below sets exactly one of
     * the three to VISIBLE and the other two to GONE.
     */
    val myWelveraErrorVisibility = MutableLiveData(View.GONE)
    val serverVersionErrorVisibility = MutableLiveData(View.GONE)
    val gatewayStatusErrorVisibility = MutableLiveData(View.GONE)

    /**
     * Set by computeRemoteItems and read by isInstallationAuthorized; it is null until a fetch
     * returns, and a fetch that throws keeps the previous value.
     */
    var installations: List<Installation>? = null
        private set

    /**
     * Passed to every item view model when it is built, so items that already exist keep the value
     * they were built with.
     */
    var category: String = ""
    // endregion

    // region Computed Attributes
    val remoteItems: MutableLiveData<List<Group>> = MutableLiveData()
    /**
     * Read once at construction; updateUserState refreshes it after sign-in changes.
     */
    val isUserConnected = MutableLiveData<Boolean>(SweetMyWelveraSession.isUserAuthenticated())

    /**
     * Both buttons are disabled while either one is loading; there is no value until the mediator
     * is observed, and then true is posted because both sources start false.
     */
    val isMyWelveraButtonEnabled = MediatorLiveData<Boolean>().apply {
        addSource(isMyWelveraButtonLoading) { checkMyWelveraButtonEnabled() }
        addSource(isActivationCodeButtonLoading) { checkMyWelveraButtonEnabled() }
    }

    val isActivationCodeButtonEnabled = MediatorLiveData<Boolean>().apply {
        addSource(isMyWelveraButtonLoading) { checkActivationCodeButtonEnabled() }
        addSource(isActivationCodeButtonLoading) { checkActivationCodeButtonEnabled() }
    }
    /**
     * Re-evaluated only when isRemoteLoading changes; isUserConnected is read at that moment, not
     * observed.
     */
    val remoteLoadingVisibility: LiveData<Int> = Transformations.map(isRemoteLoading) {
        if (it == true && isUserConnected.value == true) View.VISIBLE else View.GONE
    }
    val connectionBtnVisibility: LiveData<Int> = Transformations.map(isUserConnected) {
        if (it == true) View.GONE else View.VISIBLE
    }
    val myWelveraServerCaption: LiveData<Int> = Transformations.map(isUserConnected) {
        if (it == true) R.string.servers_myhager_server_connected_subtitle else R.string.servers_myhager_server_notconnected_subtitle
    }
    val remoteItemsVisibility: LiveData<Int> = Transformations.map(isUserConnected) {
        if (it == true) View.VISIBLE else View.GONE
    }
    /**
     * The trash icon shows in Selection, for entering Deletion, and the tick shows in Deletion.
     */
    val currentModeDrawableRes: LiveData<Int> = Transformations.map(currentMode) {
        if (it == Mode.Selection) HomeR.drawable.ic_trash else HomeR.drawable.ic_tick
    }
    /**
     * Every merge builds new item view models with Unknown status, so statuses set earlier by
     * updateGatewayStatus are lost when the scan or the database changes.
     */
    val localItems: LiveData<List<GatewayHomeItem>> = Transformations.map(localGateways) {
        computeGatewayItems(it)
    }
    val myWelveraSectionEnable: LiveData<Boolean> = Transformations.map(remoteItems) { list -> list.isNotEmpty() }
    val localSectionEnable: LiveData<Boolean> = Transformations.map(localItems) { it.isNotEmpty() }
    /**
     * The `?: 0` lets a null list use the zero plural form.
     */
    val myWelveraSectionTitle: LiveData<String> = Transformations.map(remoteItems) { list ->
        getApplication<Application>().resources.getQuantityString(
                R.plurals.servers_myhager_server_sectiontitle,
                list?.size ?: 0
        )
    }

    val localSectionTitle: LiveData<String> = Transformations.map(localItems) { list ->
        getApplication<Application>().resources.getQuantityString(
                R.plurals.servers_local_server_sectiontitle,
                list.size
        )
    }
    val itemsActionVisibility: LiveData<Int> = Transformations.map(localItems) {
        if (it.isNotEmpty()) View.VISIBLE else View.GONE
    }
    /**
     * The placeholder shows exactly when there are no local items.
     */
    val placeholderVisibility: LiveData<Int> = Transformations.map(itemsActionVisibility) {
        if (it == View.VISIBLE) View.GONE else View.VISIBLE
    }
    // endregion


    // region BaseViewModel override
    override suspend fun computeViewModel() {
        // The scan result is posted before remote items are computed, so local rows can update
        // without waiting for the web service.
        hideErrors()
        scannedGateways.postValue(sweetGatewayDiscoverService.scan(
                getApplication(),
                ServiceTypes.values().toList(),
                DiscoveryDuration(2, TimeUnit.SECONDS),
                gatewaysWhishlist
        ))
        computeRemoteItems()
    }
    // endregion

    private fun mergeGateway(): List<Gateway> {
        // Scanned gateways come first, skipping serials already in the list or already saved, and
        // all saved gateways are then appended. Example: scanned A, B, A with B saved gives [A,
        // saved B].
        val list: MutableList<Gateway> = mutableListOf()
        scannedGateways.value?.forEach { gateway ->
            if (!list.any { it.deviceSerialNumber == gateway.deviceSerialNumber }) {
                // The empty let yields Unit, so the elvis adds the gateway only when no saved
                // entity has the same serial.
                savedGatewayEntities.value?.find { it.serialNumber == gateway.deviceSerialNumber }?.let {
                } ?: list.add(gateway)
            }
        }
        savedGatewayEntities.value?.let {
            list.addAll(it.map { gatewayEntity -> gatewayEntity.gateway })
        }
        return list
    }

    private suspend fun computeRemoteItems() {
        // When signed out, an empty list is posted and the loading flag is left untouched.
        if (isUserConnected.value != true) {
            remoteItems.postValue(emptyList())
            return
        }

        isRemoteLoading.postValue(true)
        val items: MutableList<Group> = mutableListOf()
        // Invitations and installations are fetched in separate try blocks, so a failed invitation
        // call still lets installations load; if an invitation item is added, it comes before the
        // gateway rows.
        try {
            DomoveaWebServiceCaller.invitations(DomoveaWebServiceCaller.AppFilter.Access)?.let { invitations ->
                AnalyticsWrapper.setUserProperty("pending_invitation_number", invitations.size.toString())
                if (invitations.isNotEmpty())
                    items.add(PendingInvitationsItem(PendingInvitationsItemViewModel(invitations.toMutableList(), getApplication(), category, viewModelScope)))
            } ?: Timber.e("Cannot retrieve invitations")
        } catch (e: Exception) {
            Timber.e(e, "Cannot retrieve invitations")
            remoteItems.postValue(emptyList())
        }

        try {
            // A null response sets installations to null and posts only the invitation item, if
            // any; an exception posts an empty list, which also drops the invitation item.
            installations = DomoveaWebServiceCaller.installations(DomoveaWebServiceCaller.AppFilter.Access)?.toMutableList()
            AnalyticsWrapper.setUserProperty("myhager_server_number",
                    installations?.size?.toString() ?: "0")

            installations?.forEach { installation ->
                val gateway = installation.toGateway()
                // Remote rows always start in Selection mode with Unknown status; dismissible is
                // taken from the current mode.
                items.add(GatewayHomeItem(GatewayItemViewModel(gateway, Mode.Selection, Gateway.GatewayStatus.Unknown, false, false, false, category, viewModelScope,
                        isDismissable(gateway),
                        GatewayDisplayType.myWelvera)))
            }

         remoteItems.postValue(items)
        } catch (e: Exception) {
            Timber.d(e, "Cannot retrieve remote installations")
            remoteItems.postValue(emptyList())
        }
        // Reached after either outcome, because both blocks catch Exception.
        isRemoteLoading.postValue(false)
    }

    private fun checkMyWelveraButtonEnabled() {
        // postValue is used, so the enabled state changes only once the main thread runs the
        // posted update.
        val disabled = isMyWelveraButtonLoading.value == true || isActivationCodeButtonLoading.value == true
        isMyWelveraButtonEnabled.postValue(!disabled)
    }

    private fun checkActivationCodeButtonEnabled() {
        val disabled = isMyWelveraButtonLoading.value == true || isActivationCodeButtonLoading.value == true
        isActivationCodeButtonEnabled.postValue(!disabled)
    }

    fun deleteGateway(gateway: Gateway): Int {
        // Returns the index from before removal, or -1 when there is no list. The in-memory
        // removal works because mergeGateway returns a MutableList, and the database delete then
        // makes localGateways rebuild.
        val position = localGateways.value?.indexOf(gateway)
        (localGateways.value as? MutableList<Gateway>)?.remove(gateway)
        // NonCancellable replaces viewModelScope's job as parent, so clearing the view model does
        // not stop the delete.
        viewModelScope.launch(dispatcher + NonCancellable) {
            database.gatewayDao().deleteBySerialNumber(gateway.deviceSerialNumber)
        }
        return position ?: -1
    }

    // region Selection / Deletion actions
    fun toggleMode() {
        // Existing rows are updated in place with DELETE_PAYLOAD rather than rebuilt;
        // isDismissable makes only saved gateways dismissible, and only in Deletion.
        currentMode.value = Mode.values().first { it != currentMode.value }
        localItems.value?.forEach { item ->
            item.viewModel.dismissible = isDismissable(item.viewModel.gateway)
            notifyItem(item, "DELETE_PAYLOAD")
        }
        // The analytics event is sent only when entering Deletion.
        if (currentMode.value == Mode.Deletion) AnalyticsWrapper.selectContentButton("discovery_view", null, "forget_server_from_home")
    }
    // endregion

    // region GatewayHomeItem
    private fun computeGatewayItems(list: List<Gateway>): List<GatewayHomeItem> = list.map { gateway ->
        GatewayHomeItem(GatewayItemViewModel(gateway, Mode.Selection, Gateway.GatewayStatus.Unknown, false, false, false, category, viewModelScope, isDismissable(gateway), GatewayDisplayType.Local))

    }

    /**
     * Matches saved gateways by Gateway equality, not by serial number as mergeGateway does.
     */
    private fun isDismissable(gateway: Gateway): Boolean = currentMode.value == Mode.Deletion && savedGatewayEntities.value?.map { gatewayEntity -> gatewayEntity.gateway }?.contains(gateway) == true

    fun updateGatewayStatus(gateway: Gateway, displayType: GatewayDisplayType) {
        viewModelScope.launch(dispatcher) {
            // Runs on dispatcher and maps the isAlive result to Live or Unlive. All rows with a
            // matching serial in the chosen list are updated, and filterIsInstance skips the
            // invitation item in the remote list.
            val status = if (isAlive(gateway)) Gateway.GatewayStatus.Live else Gateway.GatewayStatus.Unlive
            val allItems = if (displayType == GatewayDisplayType.Local) localItems.value.orEmpty() else remoteItems.value.orEmpty().filterIsInstance<GatewayHomeItem>()
            allItems.filter { it.viewModel.gateway.deviceSerialNumber == gateway.deviceSerialNumber }.forEach {
                it.viewModel.status = status
                notifyItem(it, "IS_ALIVE_PAYLOAD")
            }
        }
    }

    private fun notifyItem(item: BindableItem<*>, payload: String) {
        // notifyChanged updates the bound RecyclerView item, so it is sent to the main thread even
        // when called from background coroutines such as updateGatewayStatus.
        viewModelScope.launch(Dispatchers.Main) {
            item.notifyChanged(payload)
        }
    }
    // endregion

    // region UserState
    fun updateUserState() {
        // Assigning value requires the main thread, so this must be called from it.
        isUserConnected.value = SweetMyWelveraSession.isUserAuthenticated()
        isActivationCodeButtonLoading.postValue(false)
        isMyWelveraButtonLoading.postValue(false)
        // When signed out, remoteItems keeps its old list and only remoteItemsVisibility hides it;
        // when signed in, the list is cleared before the reload.
        if (isUserConnected.value == true) {
            remoteItems.postValue(ArrayList())
            viewModelScope.launch(dispatcher) { computeRemoteItems() }
        }
    }
    // endregion

    fun getGatewaysExtra(gatewayFragmentType: GatewayDisplayType): List<Gateway>? {
        // For myWelvera, only gateway rows are returned, not invitations. The result is null before
        // the first load.
        return if (gatewayFragmentType == GatewayDisplayType.myWelvera) remoteItems.value?.filterIsInstance<GatewayHomeItem>()?.map { it.viewModel.gateway }
        else localItems.value?.map { it.viewModel.gateway }
    }

    // region Errors
    fun displayMyWelveraError() {
        myWelveraErrorVisibility.postValue(View.VISIBLE)
        serverVersionErrorVisibility.postValue(View.GONE)
        gatewayStatusErrorVisibility.postValue(View.GONE)
    }

    fun displayServerVersionError() {
        myWelveraErrorVisibility.postValue(View.GONE)
        serverVersionErrorVisibility.postValue(View.VISIBLE)
        gatewayStatusErrorVisibility.postValue(View.GONE)
    }

    fun displayGatewayStatusError() {
        myWelveraErrorVisibility.postValue(View.GONE)
        serverVersionErrorVisibility.postValue(View.GONE)
        gatewayStatusErrorVisibility.postValue(View.VISIBLE)
    }

    fun hideErrors() {
        myWelveraErrorVisibility.postValue(View.GONE)
        serverVersionErrorVisibility.postValue(View.GONE)
        gatewayStatusErrorVisibility.postValue(View.GONE)
    }
    // endregion

    fun isInstallationAuthorized(gateway: Gateway):Boolean {
        // Returns false before installations are loaded. A gateway with no matching installation
        // or no groups counts as authorized; only the three inactive groups deny it.
        val installation = this.installations?: return false
        val authorizationGroups: List<AuthorizationGroup>? = installation.firstOrNull {  it.serialNumber == gateway.deviceSerialNumber }?.authorizationGroups
        return authorizationGroups?.contains(AuthorizationGroup.INSTALLER_INACTIVE) != true && authorizationGroups?.contains(AuthorizationGroup.REFERENT_INACTIVE) != true && authorizationGroups?.contains(AuthorizationGroup.RESTRICTED_INACTIVE) != true
    }
}
