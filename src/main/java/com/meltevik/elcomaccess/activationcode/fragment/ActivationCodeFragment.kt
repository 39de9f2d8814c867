/*
 * Drives a six-box activation-code entry screen: each box's watcher moves focus to the next box
 * once that box's view-model value is non-empty, and each box from the second to the sixth returns
 * focus to the previous box when delete is pressed. After the sixth box is filled the soft
 * keyboard is hidden, and the activate button asks the view model to verify the code. If the
 * fragment opens with an invitation code and no signed-in user, it starts a sign-in flow through
 * loginLauncher. A successful sign-in updates the session, emits an update intent and verifies the
 * code automatically; otherwise the view model's result screen is opened.
 */
package com.meltevik.elcomaccess.activationcode.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.meltevik.elcomaccess.activationcode.BR
import com.meltevik.elcomaccess.activationcode.R
import com.meltevik.elcomaccess.activationcode.databinding.FragmentActivationCodeBinding
import com.meltevik.elcomaccess.activationcode.viewmodel.ActivationCodeFragmentViewModel
import com.meltevik.elcomaccess.core.app.AnalyticsTagLoggerAnnotation
import com.meltevik.elcomaccess.core.app.AnalyticsWrapper
import com.meltevik.elcomaccess.core.fragment.VNextElcomAccessFragment
import com.meltevik.sweetmyhager.SweetMyWelveraSession
import com.meltevik.sweetpotato.content.LocalSharedFlowManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The fragment is itself the View.OnClickListener, registered only on the activate button, so
 * onClick needs no check of which view was tapped.
 */
@AnalyticsTagLoggerAnnotation(screenName = "accept_invitation_code_view")
class ActivationCodeFragment
	: VNextElcomAccessFragment<FragmentActivationCodeBinding, ActivationCodeFragmentViewModel>(), View.OnClickListener {
	
	override fun layoutId() = R.layout.fragment_activation_code
	
	override fun fragmentTitleId() = com.welvera.mainview.R.string.servers_myhager_activation_title_actionbar
	
	// Data binding variable id of the view model
	override fun getBindingVariable() = BR.model
	
	override fun getViewModelClass() = ActivationCodeFragmentViewModel::class.java
	override fun getRetryView(): View? = null
	
	@SuppressLint("ClickableViewAccessibility")
	@Suppress("LongMethod")
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Request Focus
		viewDatabinding?.activationCode1?.requestFocus()
		viewDatabinding?.activationCode1?.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				// This checks the view model's LiveData rather than s, so focus moves only while
				// that bound value is non-empty.
				if (!viewModel?.activationCode1?.value.isNullOrEmpty()) {
					viewDatabinding?.activationCode2?.requestFocus()
				}
			}
			
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
			}
			
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
			}
		})
		
		// Activation code Second
		viewDatabinding?.activationCode2?.setOnKeyListener { _, keyCode, event ->
			Timber.d("activationCode2 keycode")
			// Matching only ACTION_DOWN moves focus once per delete press instead of again on
			// key-up.
			if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
				viewDatabinding?.activationCode1?.requestFocus()
			}
			// Returning false leaves the event unconsumed, so the box still handles the delete key
			// itself after focus is requested on the previous box.
			false
		}
		viewDatabinding?.activationCode2?.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				if (!viewModel?.activationCode2?.value.isNullOrEmpty()) {
					viewDatabinding?.activationCode3?.requestFocus()
				}
			}
			
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
			}
			
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
			}
		})
		
		// Activation code 3
		viewDatabinding?.activationCode3?.setOnKeyListener { _, keyCode, event ->
			Timber.d("activationCode3 keycode")
			if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
				viewDatabinding?.activationCode2?.requestFocus()
			}
			false
		}
		viewDatabinding?.activationCode3?.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				if (!viewModel?.activationCode3?.value.isNullOrEmpty()) {
					viewDatabinding?.activationCode4?.requestFocus()
				}
			}
			
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
			}
			
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
			}
		})
		
		// Activation code 4
		viewDatabinding?.activationCode4?.setOnKeyListener { _, keyCode, event ->
			Timber.d("activationCode4 keycode")
			if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
				viewDatabinding?.activationCode3?.requestFocus()
			}
			false
		}
		viewDatabinding?.activationCode4?.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				if (!viewModel?.activationCode4?.value.isNullOrEmpty()) {
					viewDatabinding?.activationCode5?.requestFocus()
				}
			}
			
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
			}
			
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
			}
		})
		
		// Activation code 5
		viewDatabinding?.activationCode5?.setOnKeyListener { _, keyCode, event ->
			Timber.d("activationCode5 keycode")
			if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
				viewDatabinding?.activationCode4?.requestFocus()
			}
			false
		}
		
		viewDatabinding?.activationCode5?.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				if (!viewModel?.activationCode5?.value.isNullOrEmpty()) {
					viewDatabinding?.activationCode6?.requestFocus()
				}
			}
			
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
			}
			
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
			}
		})
		
		// Activation code 6
		viewDatabinding?.activationCode6?.setOnKeyListener { _, keyCode, event ->
			Timber.d("activationCode6 keycode")
			if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
				viewDatabinding?.activationCode5?.requestFocus()
			}
			false
		}
		
		
		viewDatabinding?.activationCode6?.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				// The sixth box has no next box, so filling it hides the keyboard instead of
				// moving focus.
				if (!viewModel?.activationCode6?.value.isNullOrEmpty()) {
					// Hide soft keyboard
					val windowInsetController = ViewCompat.getWindowInsetsController(requireView())
					// If no insets controller is found for the view, the keyboard is left as it
					// is.
					windowInsetController?.hide(WindowInsetsCompat.Type.ime())
				}
			}
			
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
			}
			
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
			}
		})
		
		// Set onClick Listener
		viewDatabinding?.activate?.setOnClickListener(this)
	}
	
	override fun onLoadedState() {
		super.onLoadedState()
		
		// The code arrives as a fragment argument, and the sign-in flow runs only when it is
		// non-empty and the session reports no authenticated user.
		val invitationCode = arguments?.getString("ACTIVATION_CODE_EXTRA", null)
		if (!invitationCode.isNullOrEmpty() && !SweetMyWelveraSession.isUserAuthenticated()) {
			// The button is enabled before sign-in starts and is disabled again only if no auth
			// intent can be built.
			viewModel?.isButtonEnabled?.postValue(true)
			// createAuthIntent runs on the IO dispatcher, and the launcher is started from within
			// that coroutine.
			lifecycleScope.launch(Dispatchers.IO) {
				val intent = SweetMyWelveraSession.createAuthIntent()
				if (intent != null) {
					loginLauncher.launch(intent)
				} else {
					viewModel?.run {
						isButtonEnabled.postValue(false)
						// When no auth intent is available, the result screen opens with the same
						// arguments used for a cancelled sign-in.
						openResultActivity(false, true)
					}
				}
			}
		}
	}
	
	override fun onClick(v: View?) {
		// A manual tap passes false, while the automatic check after sign-in passes true.
		viewModel?.verifyActivationCode(false)
		
		// Analytics
		AnalyticsWrapper.selectContentButton("activation_code", null, "activate")
	}

	// Registering as a property initializer happens when the fragment is constructed, which the
	// Activity Result API needs because registration must come before the fragment reaches
	// STARTED.
	private val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
		if (result.resultCode == Activity.RESULT_OK) {
			Timber.d("A user has been login")
			// NonCancellable keeps the session update, the broadcast and the verification running
			// even if lifecycleScope is cancelled while they run.
			lifecycleScope.launch(Dispatchers.IO + NonCancellable) {
				SweetMyWelveraSession.updateUserAuthorization(result.data)
				// The update intent is emitted only after updateUserAuthorization finishes, so any
				// listener sees the new authorization state.
				LocalSharedFlowManager.emit(lifecycleScope, Intent("UPDATE_USER_ACTION"))
				viewModel?.verifyActivationCode(true)
			}
		} else {
			// Every result other than RESULT_OK, including a cancelled sign-in, opens the result
			// screen.
			viewModel?.openResultActivity(false, true)
		}
	}
}
